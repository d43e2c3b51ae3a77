// Stand-in for xUtils 2's @OnClick: marks a method that ViewUtils.inject binds as click listener.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The method, of the form public void m(View v), is called with the clicked view when one of the
 * views with these ids is clicked.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {

	/** Ids of the views */
	int[] value();
}
