package com.albetra.youthservice.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.activity.guide.SplashActivity;
import com.albetra.youthservice.activity.userInfo.LoginActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import backend.Backend;
import de.greenrobot.event.EventBus;

/**
 * The app's host in Robolectric, shared by the tests and the start example: one backend replacement
 * (stubs/server) on a free loopback port for the whole JVM, which the app reaches through the
 * youthservice.api setting, and the steps a user takes from the launcher on.
 */
public final class AppHost {

	/** The backend; the app reads its address once, when InterfaceConstants loads. */
	public static final Backend BACKEND = Backend.start(0);

	static {
		System.setProperty("youthservice.api", BACKEND.baseUrl());
	}

	private AppHost() {
	}

	/**
	 * Puts the backend back to its seed and drops what an earlier test left in the app's static
	 * state (subscribers of finished screens, the login in memory, the slider's Picasso, whose stats
	 * thread dies on a message that the reset of the last test's loopers left without its pair);
	 * lets LocalActivityManager start the tab activities for real.
	 */
	public static void reset() {
		BACKEND.reset();
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
		GlobalVar.USER_INFO_USER_TOKEN = null;
		GlobalVar.USER_INFO_USER_ID = null;
		Object activityThread = ReflectionHelpers.callStaticMethod(
				ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), "android.app.ActivityThread"),
				"currentActivityThread");
		ReflectionHelpers.setField(activityThread, "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
	}

	/** Idles the main looper, where the HTTP callbacks arrive, until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits until the latest toast says the text. */
	public static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts the manifest's launcher as the user's tap on the app icon does. */
	public static SplashActivity launch() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Waits for the screen that the app starts next, then creates and resumes it. */
	public static <T extends Activity> T follow(Class<T> screen) {
		final Intent[] started = new Intent[1];
		waitFor(screen.getSimpleName() + " to start", () -> (started[0] = nextStarted()) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** Starts the app and logs in as the seeded user with a history, as a user does: the tab screen. */
	public static MainActivity startLoggedIn() {
		return logIn(toLogin(), "zhangsan", "123456", MainActivity.class);
	}

	/**
	 * Starts the app and, once the guide has its device token (a user looks at the pages meanwhile;
	 * login needs the token), leaves the guide with Back: the login screen.
	 */
	public static LoginActivity toLogin() {
		SplashActivity splash = launch();
		waitFor("the device token", () -> GlobalVar.USER_INFO_USER_TOKEN != null);
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return follow(LoginActivity.class);
	}

	/** The Intent of the screen that the app started last, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The text of a TextView. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The activity that the tab screen shows now. Robolectric's shadow answers getParent() from a
	 * field of its own, so it is told the tab's parent, on which the tab builds its dialogs.
	 */
	public static Activity currentTab(MainActivity main) {
		LocalActivityManager tabs = ReflectionHelpers.getField(main, "activityGroup");
		Activity tab = tabs.getCurrentActivity();
		shadowOf(tab).setParent(main);
		return tab;
	}

	/** Taps a row of a list. */
	public static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getItemIdAtPosition(position));
	}

	/**
	 * Pulls a pull-to-refresh view down (true) or up (false) past its threshold, as a finger does,
	 * from the middle of the view (below a banner slider at its top, which could take the finger).
	 */
	public static void pull(View view, boolean down) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		float dy = down ? 300 : -300;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/**
	 * Answers the screen's latest request for a result (a camera, an album, a crop) with OK and the
	 * data, as that app does; returns the request. The request is also taken off the started list,
	 * so that follow() waits for the screen that the app starts next.
	 */
	public static Intent answer(Activity screen, Intent data) {
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
		return asked;
	}

	/** Types into an edit field. */
	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps a view. */
	public static void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("no view " + screen.getResources().getResourceEntryName(id), view);
		view.performClick();
	}

	/** Logs in from the login screen and waits for the tab screen that opens. */
	public static <T extends Activity> T logIn(LoginActivity login, String userName, String password,
			Class<T> next) {
		type(login, R.id.userNameEdtTxt, userName);
		type(login, R.id.pwdEdtTxt, password);
		tap(login, R.id.loginBtn);
		return follow(next);
	}

	/** The texts a user sees on the screen, one per line. */
	public static String visibleText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}
}
