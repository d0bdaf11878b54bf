package com.talreto.piropos2;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty view: the visible content comes from the fragments in realtabcontent.
 */
public class TabContent implements TabHost.TabContentFactory {

	private Context context;

	public TabContent(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		// A fresh empty View per tab keeps the tab area blank under the fragments.
		return new View(context);
	}
}
