// Stand-in for xUtils 2's ViewUtils: fills @ViewInject fields and binds @OnClick methods.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Injection of views and click listeners. Only the members declared in the target's own class are
 * looked at, not those of its superclasses.
 */
public class ViewUtils {

	/**
	 * Injects an activity from its content view (call it after setContentView).
	 */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Injects a holder from a view tree: each @ViewInject field gets root.findViewById(value) (a
	 * missing view leaves null), each @OnClick method becomes the click listener of each of its
	 * views that exists.
	 */
	public static void inject(Object holder, View root) {
		Class<?> type = holder.getClass();
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject != null) {
				field.setAccessible(true);
				try {
					field.set(holder, root.findViewById(viewInject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		for (Method method : type.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				View.OnClickListener listener = new MethodClickListener(holder, method);
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(listener);
					}
				}
			}
		}
	}

	/**
	 * Calls an @OnClick method with the clicked view.
	 */
	private static class MethodClickListener implements View.OnClickListener {

		private final Object holder;
		private final Method method;

		MethodClickListener(Object holder, Method method) {
			this.holder = holder;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(holder, v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}
}
