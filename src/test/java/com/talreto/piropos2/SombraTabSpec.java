package com.talreto.piropos2;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Takes the place of Robolectric's ShadowTabSpec, so the real TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class SombraTabSpec {
}
