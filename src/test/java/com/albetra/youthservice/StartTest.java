/*
 * Robolectric tests of the start path that drive the real screens through the AppHost helpers.
 * Each test starts from AppHost.reset(), then launches or logs in, taps, types and swipes views,
 * and checks what the app shows or which screen it starts. Results that arrive later are awaited
 * with waitFor and a named condition, and started screens are checked in order through nextStarted
 * or follow. The private helpers at the end check a started Intent, find the slider's visible page
 * by its scroll position, and fake a left drag with touch events followed by a second of
 * main-looper time.
 */
package com.albetra.youthservice;

import static com.albetra.youthservice.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.albetra.youthservice.activity.HomeActivity;
import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.activity.consultation.FreeConsultationActivity;
import com.albetra.youthservice.activity.funnyMental.BannerDetailActivity;
import com.albetra.youthservice.activity.funnyMental.EvaListActivity;
import com.albetra.youthservice.activity.funnyMental.FunnyMentalActivity;
import com.albetra.youthservice.activity.guide.SplashActivity;
import com.albetra.youthservice.activity.order.OnlineOrderActivity;
import com.albetra.youthservice.activity.userInfo.AboutActivity;
import com.albetra.youthservice.activity.userInfo.LoginActivity;
import com.albetra.youthservice.activity.userInfo.ZoneActivity;
import com.albetra.youthservice.host.AppHost;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.PreTool;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start path: guide pages, login, the tab screen and the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// Runs before each test, so no token, login or started screen carries over; a later launch
		// inside one test relies only on what that test stored itself.
		AppHost.reset();
	}

	@Test
	public void firstLaunchShowsTheGuideAndAsksForADeviceTokenLaterLaunchesGoToLogin() {
		SplashActivity splash = launch();
		// The guide pager of the first launch; its adapter holds four pages.
		ViewPager pages = (ViewPager) splash.findViewById(R.id.mViewPager);
		assertEquals(4, pages.getAdapter().getCount());
		// The token is set only after the launch's request is answered, so the test waits for it
		// and then checks that the same value is stored under "token" in the "user_info"
		// preferences.
		waitFor("the device token", () -> GlobalVar.USER_INFO_USER_TOKEN != null);
		assertEquals(GlobalVar.USER_INFO_USER_TOKEN, PreTool.getString("token", "", "user_info", splash));

		// Four swipes against four pages: the index stops at the last page, 3, and by then the
		// guide has started the login screen that follow expects.
		for (int page = 0; page < 4; page++) {
			swipeLeft(pages);
		}
		assertEquals(3, pages.getCurrentItem());
		follow(LoginActivity.class);

		// A second launch, with the token now stored, skips the guide and goes straight to login.
		launch();
		follow(LoginActivity.class);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordsThenOpensTheHomeTabAndIsRemembered() {
		LoginActivity login = toLogin();
		// With both fields empty, only the user-name tip is shown, so the name is checked before
		// the password.
		tap(login, R.id.loginBtn);
		assertEquals(login.getString(R.string.user_name_empty_tips), ShadowToast.getTextOfLatestToast());
		type(login, R.id.userNameEdtTxt, "zhangsan");
		tap(login, R.id.loginBtn);
		assertEquals(login.getString(R.string.password_empty_tips), ShadowToast.getTextOfLatestToast());
		type(login, R.id.pwdEdtTxt, "wrong1");
		tap(login, R.id.loginBtn);
		// The wrong-password reply comes back later from the backend replacement, so the test
		// waits for the toast instead of reading the latest one at once.
		waitForToast("用户名或密码错误");

		MainActivity main = logIn(login, "zhangsan", "123456", MainActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("1001", GlobalVar.USER_INFO_USER_ID);
		assertTrue(currentTab(main) instanceof HomeActivity);

		// After a login, a relaunch still opens the login screen, but it finishes itself at once
		// and forwards to the main screen, so the login is remembered.
		launch();
		LoginActivity again = follow(LoginActivity.class);
		assertTrue(again.isFinishing());
		follow(MainActivity.class);
	}

	@Test
	public void theBottomButtonsSwitchTabsAndTheBadgesShowWhatIsNew() {
		MainActivity main = startLoggedIn();
		waitFor("the badges", () -> main.findViewById(R.id.consultNewIv).getVisibility() == View.VISIBLE);
		// Read without its own wait, so this badge must already be set by the time the consult
		// badge shows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.funnyNewIv).getVisibility());

		// buttons and tabs are parallel arrays: button i must show tab i.
		int[] buttons = {R.id.freeConsulRdoBtn, R.id.onlineOrderRdoBtn, R.id.funnyRdoBtn, R.id.zoneRdoBtn};
		Class<?>[] tabs = {FreeConsultationActivity.class, OnlineOrderActivity.class, FunnyMentalActivity.class,
				ZoneActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			tap(main, buttons[i]);
			assertEquals(tabs[i], currentTab(main).getClass());
		}
		// The zone tab fills its text later, so the test waits for the user's name in it.
		waitFor("the zone", () -> visibleText(currentTab(main).getWindow().getDecorView()).contains("小张"));
	}

	@Test
	public void homeShowsBannersAndMessagesAndOpensItsEntries() {
		MainActivity main = startLoggedIn();
		HomeActivity home = (HomeActivity) currentTab(main);
		// The message icon is the sign that the home data has arrived.
		waitFor("the message icon", () -> home.findViewById(R.id.messageIv).getVisibility() == View.VISIBLE);

		// The order tile and the more-services tile both pass "2", under the keys "typeId" and
		// "type".
		assertEquals("2", opens(home, R.id.zwrsLayout, OnlineOrderActivity.class).getStringExtra("typeId"));
		opens(home, R.id.xljkzc, EvaListActivity.class);
		opens(home, R.id.phscznx, PhotoUploadActivity.class);
		opens(home, R.id.bannerIv, PhotoUploadActivity.class);
		assertEquals("2", opens(home, R.id.gdfw, AboutActivity.class).getStringExtra("type"));

		SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
		// The first slide opens the upload screen; after one left swipe the next slide opens the
		// banner detail with bid 402.
		currentSlide(slider).performClick();
		started(PhotoUploadActivity.class);
		swipeLeft(slider);
		currentSlide(slider).performClick();
		assertEquals("402", started(BannerDetailActivity.class).getStringExtra("bid"));
	}


	/** Taps the view and checks the screen it opens; returns the Intent. */
	private static Intent opens(HomeActivity home, int id, Class<?> screen) {
		tap(home, id);
		return started(screen);
	}

	/** Checks the screen that the app started last; returns the Intent. */
	private static Intent started(Class<?> screen) {
		Intent started = nextStarted();
		// Only the component's class name is compared, so the started screen is identified by
		// class alone.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	/** The page that the slider shows now. */
	private static View currentSlide(SliderLayout slider) {
		// The pager is taken as the first child of the slider's first child; a change in the
		// slider's layout breaks this lookup.
		ViewGroup pager = (ViewGroup) ((ViewGroup) slider.getChildAt(0)).getChildAt(0);
		pager.computeScroll(); // the frame that finishes a swipe's scroll
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page in view is the one whose left edge equals the scroll offset; for example,
			// with pages 320 px wide and scrollX 320, the child at left 320 is returned.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no slide shows");
	}

	/** A finger dragging the pages to the left. */
	private static void swipeLeft(View pages) { // touching the slider also pauses its cycling
		// All events share the down time t, which makes them one gesture.
		long t = SystemClock.uptimeMillis();
		float y = pages.getHeight() / 2f;
		// The drag starts 10 px from the right edge at mid height.
		float x = pages.getWidth() - 10;
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves of 40 px, 10 ms apart, then the up event at x - 200 after 60 ms: a 200 px
		// leftward drag.
		for (int i = 1; i <= 5; i++) {
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		}
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
		// A second of main-looper time lets the settle scroll and the pager's page callbacks run
		// before the caller reads the position.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}
}
