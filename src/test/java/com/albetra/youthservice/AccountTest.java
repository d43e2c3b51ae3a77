/*
 * Drives the account screens under Robolectric through the helpers imported from AppHost:
 * registering, recovering and resetting a password, changing it from the zone tab or after it
 * expired, and replaying the guide. Codes come from BACKEND.issuedCode after the screen asks for
 * one. Each test checks the toasts, the next screen reached with follow, and the stored login. The
 * private helpers fill and submit the forms that several tests share.
 */
package com.albetra.youthservice;

import static com.albetra.youthservice.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.TextView;

import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.activity.guide.GuideActivity;
import com.albetra.youthservice.activity.userInfo.AboutSoftwareActivity;
import com.albetra.youthservice.activity.userInfo.AccountSettingActivity;
import com.albetra.youthservice.activity.userInfo.AlterPasswordActivity;
import com.albetra.youthservice.activity.userInfo.FindPasswordActivity;
import com.albetra.youthservice.activity.userInfo.LoginActivity;
import com.albetra.youthservice.activity.userInfo.RegisterActivity;
import com.albetra.youthservice.activity.userInfo.ResetPasswordActivity;
import com.albetra.youthservice.host.AppHost;
import com.albetra.youthservice.tools.PreTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}


	/** Asks for a code for the phone and returns the one the SMS would bring. */
	private static String code(Activity screen, String phone) {
		type(screen, R.id.mobileEdtTxt, phone);
		tap(screen, R.id.getCodeBtn);
		// A disabled button marks the countdown, so the request has been made before the backend
		// is asked for the code.
		waitFor("the countdown", () -> !screen.findViewById(R.id.getCodeBtn).isEnabled());
		return BACKEND.issuedCode(phone);
	}

	private static RegisterActivity register(String name, String pwd, String repeat) {
		// Registration is reached through the link on the login screen; the form is filled but not
		// submitted.
		tap(toLogin(), R.id.registerTv);
		RegisterActivity register = follow(RegisterActivity.class);
		type(register, R.id.userNameEdtTxt, name);
		type(register, R.id.pwdEdtTxt, pwd);
		type(register, R.id.pwdConfirmEdtTxt, repeat);
		return register;
	}

	private static void alter(Activity alter, String oldPwd, String newPwd, String repeat) {
		type(alter, R.id.oldPwdEdtTxt, oldPwd);
		type(alter, R.id.newPwdEdtTxt, newPwd);
		type(alter, R.id.confirmPwdEdtTxt, repeat);
		tap(alter, R.id.confirmBtn);
	}

	/** Confirms the "log in again" dialog; the stored login is cleared and login opens. */
	private static LoginActivity confirmReLogin() {
		// The latest dialog may be an earlier one, so the wait also checks its message.
		waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && "密码已更改，请重新登录"
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginActivity login = follow(LoginActivity.class);
		// The defaults differ from the expected values (true for islogin, x for userID), so a
		// missing key fails these assertions.
		assertFalse(PreTool.getBoolean("islogin", true, "user_info", login));
		assertEquals("", PreTool.getString("userID", "x", "user_info", login));
		return login;
	}

	/** The zone tab, once its row with the view is there. */
	private static Activity zone(MainActivity main, int view) {
		tap(main, R.id.zoneRdoBtn);
		Activity zone = currentTab(main);
		// The tab's rows may come later than the tap, so the wait is on the requested view.
		waitFor("the zone", () -> zone.findViewById(view) != null);
		return zone;
	}

	@Test
	public void registerLogsInWithTheNewAccount() {
		RegisterActivity register = register("wangwu01", "abc123", "abc123");
		String code = code(register, "13800000009");
		Button codeBtn = (Button) register.findViewById(R.id.getCodeBtn);
		assertTrue(codeBtn.getText().toString().matches("等待\\d+秒"));
		// Idling the main looper for 60 seconds lets the countdown end; the button then shows its
		// retry label and is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取", codeBtn.getText().toString());
		assertTrue(codeBtn.isEnabled());
		type(register, R.id.codeEdtTxt, code);
		tap(register, R.id.registerBtn);
		MainActivity main = follow(MainActivity.class);
		// The register screen finishes once main opens.
		assertTrue(register.isFinishing());
		zone(main, R.id.nickNameTv);
		waitFor("the new account", () -> visibleText(main.getWindow().getDecorView()).contains("wangwu01"));
	}

	@Test
	public void registerChecksTheRepeatTheCodeAndTheName() {
		RegisterActivity register = register("wangwu01", "abc123", "abc124");
		tap(register, R.id.registerBtn);
		waitForToast("两次输入的密码不一致");
		type(register, R.id.pwdConfirmEdtTxt, "abc123");
		String code = code(register, "13800000009");
		// Any code other than the issued one: 111111 if the issued code is 000000, else 000000.
		type(register, R.id.codeEdtTxt, code.equals("000000") ? "111111" : "000000");
		tap(register, R.id.registerBtn);
		waitForToast("验证码错误");
		// The repeat and the code are now right, so the last toast comes from the name alone.
		type(register, R.id.userNameEdtTxt, "zhangsan");
		type(register, R.id.codeEdtTxt, code);
		tap(register, R.id.registerBtn);
		waitForToast("用户名已存在");
		// the "direct login" link: characters 20-22 of the tips
		Spanned tips = (Spanned) ((TextView) register.findViewById(R.id.directLoginTipsTv)).getText();
		// Takes the first clickable span of the tips and clicks it directly, then checks that the
		// started intent carries exactly FLAG_ACTIVITY_CLEAR_TOP.
		ClickableSpan link = tips.getSpans(0, tips.length(), ClickableSpan.class)[0];
		assertEquals("登录", tips.subSequence(tips.getSpanStart(link), tips.getSpanEnd(link)).toString());
		link.onClick(register.findViewById(R.id.directLoginTipsTv));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
		assertTrue(register.isFinishing());
	}

	@Test
	public void findAndResetPassword() {
		tap(toLogin(), R.id.forgetPwdTv);
		FindPasswordActivity find = follow(FindPasswordActivity.class);
		String code = code(find, "13800000001");
		type(find, R.id.codeEdtTxt, code.equals("000000") ? "111111" : "000000");
		tap(find, R.id.findPwdBtn);
		waitForToast("验证码错误");
		type(find, R.id.codeEdtTxt, code);
		tap(find, R.id.findPwdBtn);
		ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
		// The reset screen is given the phone and the account it resets.
		assertEquals("13800000001", reset.getIntent().getStringExtra("phone"));
		assertEquals("1001", reset.getIntent().getStringExtra("acctId"));
		type(reset, R.id.pwdEdtTxt, "abc123");
		type(reset, R.id.pwdConfirmEdtTxt, "abc123");
		tap(reset, R.id.resetBtn);
		waitForToast("密码重置成功");
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.userNameEdtTxt, "zhangsan");
		// The old password no longer works after the reset.
		type(login, R.id.pwdEdtTxt, "123456");
		tap(login, R.id.loginBtn);
		waitForToast("用户名或密码错误");
		logIn(login, "zhangsan", "abc123", MainActivity.class);
	}

	@Test
	public void alterPasswordFromTheZone() {
		MainActivity main = startLoggedIn();
		Activity zone = zone(main, R.id.accountSetLayout);
		tap(zone, R.id.accountSetLayout);
		AccountSettingActivity settings = follow(AccountSettingActivity.class);
		tap(settings, R.id.alterPwdTv);
		AlterPasswordActivity alter = follow(AlterPasswordActivity.class);
		// A wrong old password leaves the screen open; the right one leads to the re-login dialog.
		alter(alter, "111111", "abc123", "abc123");
		waitForToast("原密码错误");
		alter(alter, "123456", "abc123", "abc123");
		LoginActivity login = confirmReLogin();
		// Changing the password finishes every screen opened on the way, main included.
		assertTrue(main.isFinishing() && zone.isFinishing() && settings.isFinishing() && alter.isFinishing());
		logIn(login, "zhangsan", "abc123", MainActivity.class);
	}

	@Test
	public void expiredPasswordIsChangedBeforeLogin() {
		// The expired account lands on the change screen instead of main.
		AlterPasswordActivity alter = logIn(toLogin(), "lisi2020", "654321", AlterPasswordActivity.class);
		waitForToast("密码已过期，请修改密码");
		// A mismatched repeat is checked before the real change.
		alter(alter, "654321", "abc123", "abc124");
		waitForToast("两次输入的新密码不一致");
		alter(alter, "654321", "abc123", "abc123");
		logIn(confirmReLogin(), "lisi2020", "abc123", MainActivity.class);
	}

	@Test
	public void functionBriefReplaysTheGuide() {
		MainActivity main = startLoggedIn();
		tap(zone(main, R.id.aboutSoftLayout), R.id.aboutSoftLayout);
		AboutSoftwareActivity about = follow(AboutSoftwareActivity.class);
		tap(about, R.id.functionBriefLayoutLayout);
		// The about screen finishes when it opens the guide, and the guide stays open.
		assertTrue(about.isFinishing());
		GuideActivity guide = follow(GuideActivity.class);
		assertFalse(guide.isFinishing());
		// The guide has four slides; its visible text starts with the first slide's title and ends
		// with the skip label.
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.view_pager)).getAdapter().getCount());
		waitFor("the first slide", () -> visibleText(guide.getWindow().getDecorView()).startsWith("在线咨询\n"));
		assertTrue(visibleText(guide.getWindow().getDecorView()).endsWith("跳过\n"));
	}
}
