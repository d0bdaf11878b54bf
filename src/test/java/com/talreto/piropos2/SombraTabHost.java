package com.talreto.piropos2;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Takes the place of Robolectric's ShadowTabHost, which adds no tabs, so the real TabHost runs. */
@Implements(TabHost.class)
public class SombraTabHost extends ShadowViewGroup {
}
