package com.albetra.youthservice.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's TabHost shadow, which never starts a tab's Intent content, so that the real
 * TabHost runs and LocalActivityManager starts the tab activities of MainActivity.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
