/*
 * Robolectric tests of the logged-in app's zone tab, run against the seeded backend through the
 * AppHost helpers. Each test starts from a reset backend and a fresh login, opens a screen from
 * the zone menu, and acts as a user would. It then idles the main looper until server answers,
 * toasts or list rows appear. zone(), open() and rows() chain together: switch to the tab and wait
 * for the header, tap a menu row and build the screen it starts, then wait until a pull-to-refresh
 * list holds the expected rows.
 */
package com.albetra.youthservice;

import static com.albetra.youthservice.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.activity.consultation.FreeConsultationActivity;
import com.albetra.youthservice.activity.consultation.ConsultationChatActivity;
import com.albetra.youthservice.activity.funnyMental.ReadDetailActivity;
import com.albetra.youthservice.activity.funnyMental.SingleEvalActivity;
import com.albetra.youthservice.activity.order.CounselorDetailActivity;
import com.albetra.youthservice.activity.userInfo.*;
import com.albetra.youthservice.host.AppHost;
import com.albetra.youthservice.pub.Constants;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the real activities on Robolectric, so every server answer is only seen after the main
 * looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest {

	/**
	 * The tab screen from setUp; currentTab reads the shown tab activity from it, and the logout
	 * test expects it to finish.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// The reset must come before the login, or EventBus subscribers and the in-memory login of
		// an earlier test would reach this one.
		AppHost.reset();
		main = startLoggedIn();
	}

	/** Switches to the zone tab and waits for the profile header. */
	private ZoneActivity zone() {
		tap(main, R.id.zoneRdoBtn);
		ZoneActivity zone = (ZoneActivity) currentTab(main);
		// The header is filled from a server answer, so the wait covers both the layout and the
		// seeded nickname.
		waitFor("zone", () -> zone.findViewById(R.id.editLayout) != null
				&& visibleText(zone.getWindow().getDecorView()).contains("小张"));
		return zone;
	}

	/** Taps a row of the zone menu and follows the screen it opens. */
	private <T extends Activity> T open(int row, Class<T> screen) {
		// Calls zone() each time, so the tab is tapped again even when it is already shown.
		tap(zone(), row);
		return follow(screen);
	}

	private static String text(Activity screen) {
		return visibleText(screen.getWindow().getDecorView());
	}


	private static ListView rows(Activity screen, int count) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.mPullToRefresh)).getRefreshableView();
		// The adapter counts one row more than the data, and the tests address data rows from
		// position 1; rows(center, 5) waits for a count of 6.
		waitFor(count + " rows", () -> list.getAdapter().getCount() == count + 1);
		return list;
	}

	@Test
	public void zoneShowsProfileAndOpensEachScreen() {
		ZoneActivity zone = zone();
		assertTrue(text(zone).contains("1001"));
		int[] rows = {R.id.editLayout, R.id.myOrderLayout, R.id.myEvalLayout, R.id.collectLayout,
				R.id.messageCenterLayout, R.id.accountSetLayout, R.id.about12355Layout, R.id.aboutSoftLayout};
		Class<?>[] screens = {UserInfoDetailActivity.class, MyOrderActivity.class, MyEvalActivity.class,
				MyCollectionsActivity.class, MessageCenterActivity.class, AccountSettingActivity.class,
				AboutActivity.class, AboutSoftwareActivity.class};
		// rows and screens are parallel arrays; nextStarted takes each started Intent off the
		// list, so every check sees only its own tap.
		for (int i = 0; i < rows.length; i++) {
			tap(zone, rows[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		// only Back is the zone's own; other keys (the volume) keep their default
		assertFalse(zone.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// This row starts no screen; it switches the tab screen to the free consultation tab.
		tap(zone, R.id.myConsultLayout);
		assertTrue(((RadioButton) main.findViewById(R.id.freeConsulRdoBtn)).isChecked());
		assertTrue(currentTab(main) instanceof FreeConsultationActivity);
		// Back is handled: it starts a screen with isShowHome set and finishes the zone.
		assertTrue(zone.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(nextStarted().getBooleanExtra("isShowHome", false) && zone.isFinishing());
	}

	@Test
	public void profileChangesInPlaceAndThroughAlterScreen() throws Exception {
		UserInfoDetailActivity detail = open(R.id.editLayout, UserInfoDetailActivity.class);
		// The seeded birthday shows that the profile answer has arrived before anything is edited.
		waitFor("profile", () -> text(detail).contains("2000-05-01"));
		tap(detail, R.id.sexlayout);
		// Item 1 of the sex dialog is the one that leads the screen to show 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor("sex", () -> text(detail).contains("女"));
		tap(detail, R.id.birthdayLayout);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 1999, 2, 5 is shown as 1999-03-05.
		picker.updateDate(1999, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("birthday", () -> text(detail).contains("1999-03-05"));

		tap(detail, R.id.nickNameLayout);
		AlterUserInfoActivity alter = follow(AlterUserInfoActivity.class);
		// The alter screen opens prefilled with the current nickname.
		assertEquals("小张", ((TextView) alter.findViewById(R.id.newVaueEdtTxt)).getText().toString());
		type(alter, R.id.newVaueEdtTxt, "大张");
		tap(alter, R.id.saveBtn);
		waitFor("nickname", () -> alter.isFinishing() && text(detail).contains("大张"));
		ZoneActivity zone = (ZoneActivity) currentTab(main);
		// The new nickname must also reach the zone tab, not only the detail screen.
		waitFor("zone nickname", () -> text(zone).contains("大张"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(detail, R.id.photoLayout);
		AlterUserInfoActivity photo = follow(AlterUserInfoActivity.class);
		tap(photo, R.id.photoIv);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Writes the 20×20 JPEG that a camera would have left where the app looks for it, before
		// the capture request is answered.
		File picture = new File(Constants.SD_CARD_PIC_DIR, "image_.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A null answer completes the capture; the app then asks for a crop, which is answered
		// with the decoded bitmap under "data".
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(photo, null).getAction());
		assertEquals("com.android.camera.action.CROP", answer(photo,
				new Intent().putExtra("data", BitmapFactory.decodeFile(picture.getPath()))).getAction());
		tap(photo, R.id.saveBtn);
		// The avatar is checked through the screen's private bean, since its img_url must hold the
		// backend's upload name.
		waitFor("avatar", () -> photo.isFinishing() && ((String) ReflectionHelpers.getField(
				ReflectionHelpers.getField(detail, "userInfoBean"), "img_url")).contains("upload-"));
	}

	@Test
	public void alterScreenRefusesEmojiLongOrEmptyNicknameAndNoPhoto() {
		UserInfoDetailActivity detail = open(R.id.editLayout, UserInfoDetailActivity.class);
		waitFor("profile", () -> text(detail).contains("2000-05-01"));
		tap(detail, R.id.nickNameLayout);
		AlterUserInfoActivity alter = follow(AlterUserInfoActivity.class);
		// The surrogate pair is one emoji after the nickname.
		type(alter, R.id.newVaueEdtTxt, "小张\uD83D\uDE00");
		tap(alter, R.id.saveBtn);
		waitForToast("输入内容不能含有表情！");
		// Twenty-one characters, one past what the screen accepts.
		type(alter, R.id.newVaueEdtTxt, "一二三四五六七八九十一二三四五六七八九十一");
		tap(alter, R.id.saveBtn);
		waitForToast("输入的太长！");
		// an emptied nickname goes to the server as the value, which refuses it
		type(alter, R.id.newVaueEdtTxt, "");
		tap(alter, R.id.saveBtn);
		waitForToast("缺少参数newValue");
		assertFalse(alter.isFinishing());
		tap(detail, R.id.photoLayout);
		AlterUserInfoActivity photo = follow(AlterUserInfoActivity.class);
		// Saving with no picture chosen keeps the screen open.
		tap(photo, R.id.saveBtn);
		waitForToast("您还没有选择任何照片");
		assertFalse(photo.isFinishing());
	}

	@Test
	public void settingsSwitchPushClearCacheAndLogOut() throws Exception {
		AccountSettingActivity settings = open(R.id.accountSetLayout, AccountSettingActivity.class);
		// Two taps turn the push switch back to where it started; the test only needs them to run
		// without failing.
		tap(settings, R.id.toggleBtn);
		tap(settings, R.id.toggleBtn);

		tap(settings, R.id.alterPwdTv);
		assertEquals(AlterPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());

		File cached = new File(settings.getCacheDir(), "old.tmp");
		File download = new File(Constants.SAVE_DIR, "old.apk");
		// The non-short-circuit | makes createNewFile run even when mkdirs returns false because
		// the folder already exists.
		assertTrue(cached.createNewFile() && (download.getParentFile().mkdirs() | download.createNewFile()));
		tap(settings, R.id.clearCacheTv);
		waitForToast("清除成功!");
		// Clearing must remove both the app's cache file and the downloaded package.
		assertFalse(cached.exists() || download.exists());

		tap(settings, R.id.quictAccountTv);
		// Logout finishes both the settings screen and the tab screen before the login screen
		// starts.
		assertTrue(settings.isFinishing() && main.isFinishing());
		assertFalse(follow(LoginActivity.class).isFinishing());
	}

	@Test
	public void aboutPagesVersionNotesAndUpdate() {
		AboutActivity about = open(R.id.about12355Layout, AboutActivity.class);
		WebView web = about.findViewById(R.id.webView);
		// String.valueOf turns a null URL from before the first load into text, so the wait keeps
		// polling instead of failing.
		waitFor("page 1", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("about/1.html"));
		assertTrue(text(about).contains("关于12355"));
		// The link opens another About screen on page 2, where the link itself is hidden.
		tap(about, R.id.tvgd);
		AboutActivity other = follow(AboutActivity.class);
		WebView otherWeb = other.findViewById(R.id.webView);
		waitFor("page 2", () -> String.valueOf(shadowOf(otherWeb).getLastLoadedUrl()).endsWith("about/2.html"));
		assertEquals(View.GONE, other.findViewById(R.id.tvgd).getVisibility());

		AboutSoftwareActivity soft = open(R.id.aboutSoftLayout, AboutSoftwareActivity.class);
		tap(soft, R.id.versionDesLayout);
		assertTrue(text(follow(VersionInstructionActivity.class)).contains("1.0"));
		tap(soft, R.id.versionCheckLayout);
		// The title carries the version offered by the backend.
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现新版本 1.1".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("download dialog", () -> "正在下载".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		// The one-slot array lets the lambda keep the Intent it took off the started list.
		Intent[] install = new Intent[1];
		waitFor("installer", () -> (install[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The package is saved in SAVE_DIR under the app name and the new version, and it must not
		// be empty.
		assertEquals(new File(Constants.SAVE_DIR, "youthservice-1.1.apk"), apk);
		assertTrue(apk.length() > 0);
	}

	@Test
	public void updateCheckWhenNewestSaysSo() {
		AboutSoftwareActivity soft = open(R.id.aboutSoftLayout, AboutSoftwareActivity.class);
		// Setting the installed versionCode to 2 makes the backend's version count as not newer.
		shadowOf(soft.getPackageManager()).getInternalMutablePackageInfo(soft.getPackageName()).versionCode = 2;
		tap(soft, R.id.versionCheckLayout);
		waitForToast("当前已是最新版本");
		// only the request's progress dialog was shown, and it is closed
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void messagesShowReadStateAndOpenChatOrDetail() {
		MessageCenterActivity center = open(R.id.messageCenterLayout, MessageCenterActivity.class);
		// Five messages, so the adapter count reaches 6.
		ListView list = rows(center, 5);
		// newest first: 李明's offline message, 603 (unread), 602, 王芳's, 601
		View row = list.getAdapter().getView(2, null, list);
		assertTrue(visibleText(row).contains("你的预约已审核通过"));
		// Message 603 at position 2 is unread, so its new marker is shown.
		assertEquals(View.VISIBLE, row.findViewById(R.id.messageNewIv).getVisibility());
		// Position 1 is the offline chat message; it opens the chat with the counsellor's id and
		// name.
		tapRow(list, 1);
		Intent chat = nextStarted();
		assertEquals(ConsultationChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("101", chat.getStringExtra("counId"));
		assertEquals("李明", chat.getStringExtra("counName"));

		tapRow(list, 2);
		MessageDetailActivity detail = follow(MessageDetailActivity.class);
		waitFor("message", () -> text(detail).contains("你的预约已审核通过，请按时参加咨询。"));
		tap(detail, R.id.backBtn);
		// Coming back reloads the list; the same row now shows as read.
		waitFor("read", () -> list.getAdapter().getCount() == 6
				&& list.getAdapter().getView(2, null, list).findViewById(R.id.messageNewIv).getVisibility() == View.GONE);
	}

	@Test
	public void collectionsOpenCounsellorArticleAndTest() {
		MyCollectionsActivity collections = open(R.id.collectLayout, MyCollectionsActivity.class);
		ListView list = rows(collections, 3);
		// newest first: the test, the article, the counsellor
		assertTrue(visibleText(list.getAdapter().getView(2, null, list)).contains("心理中心"));
		assertTrue(visibleText(list.getAdapter().getView(3, null, list)).contains("心理咨询师"));
		tapRow(list, 1);
		Intent test = nextStarted();
		assertEquals(SingleEvalActivity.class.getName(), test.getComponent().getClassName());
		// The test's id travels as a string under EvaluationBean_INFO.
		assertEquals("203", test.getStringExtra("EvaluationBean_INFO"));
		tapRow(list, 2);
		Intent article = nextStarted();
		assertEquals(ReadDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("301", article.getStringExtra("inforId"));
		assertEquals("如何与焦虑和平相处", article.getStringExtra("title"));
		tapRow(list, 3);
		Intent counsellor = nextStarted();
		assertEquals(CounselorDetailActivity.class.getName(), counsellor.getComponent().getClassName());
		assertEquals("102", counsellor.getStringExtra("cid"));
	}

	/**
	 * A pull-down empties the list and tells the list view at once (a tap on a row before the answer
	 * finds no stale row), and the refresh completes when the server refuses (it forgot the login).
	 */
	@Test
	public void listsCompleteTheirRefreshWhenTheServerRefuses() {
		MyCollectionsActivity collections = open(R.id.collectLayout, MyCollectionsActivity.class);
		rows(collections, 3);
		MyEvalActivity results = open(R.id.myEvalLayout, MyEvalActivity.class);
		rows(results, 2);
		// Forgets the logins while the lists are open, so every later request is refused.
		BACKEND.reset();
		for (Activity screen : new Activity[] {collections, results}) {
			PullToRefreshListView view = screen.findViewById(R.id.mPullToRefresh);
			pull(view, true);
			ListView list = view.getRefreshableView();
			// Child 1 is the first data row, under the header child, and it is tapped through raw
			// touch events at its middle.
			View row = list.getChildAt(1);
			float y = row.getTop() + row.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
			// The header must close even though the answer is a refusal.
			waitFor("the refresh to complete", () -> !view.isHeaderShown());
		}
		waitForToast("登录已失效，请重新登录");
	}

	@Test
	public void resultsOpenResultInfo() {
		MyEvalActivity results = open(R.id.myEvalLayout, MyEvalActivity.class);
		ListView list = rows(results, 2);
		// newest first: the drawing (type 2, with age and sex), the test
		assertTrue(visibleText(list.getAdapter().getView(1, null, list)).contains("我的年龄：22"));
		assertFalse(visibleText(list.getAdapter().getView(2, null, list)).contains("我的年龄"));
		for (int i = 1; i <= 2; i++) {
			tapRow(list, i);
			Intent info = nextStarted();
			assertEquals(ResultInfo.class.getName(), info.getComponent().getClassName());
			// Position 1 is the drawing (type 2, id 502) and position 2 is the test (type 1, id
			// 501), so each expected value is 3 - i.
			assertEquals(String.valueOf(3 - i), info.getStringExtra("type"));
			assertEquals("50" + (3 - i), info.getStringExtra("MEVALID"));
		}
	}
}
