package com.albetra.youthservice.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's TabSpec shadow so that the real TabSpec keeps the tab's Intent content. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
