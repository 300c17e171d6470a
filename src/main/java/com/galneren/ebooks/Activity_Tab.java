/*
 * Hosts a TabHost whose tab bodies are empty zero-size views; each tab's real content is a
 * fragment kept in the tabs map by tag. The second tab depends on the device: phones get the top
 * tab (Tab4) and tablets the category tab (Tab2). StaticUtils.isBackQuote decides whether the
 * screen starts on the quote tab.
 */
package com.galneren.ebooks;

import java.util.HashMap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import com.galneren.ebooks.utils.StaticUtils;

/**
 * The tab screen. Each tab's fragment goes into realtabcontent; a tab change detaches the last
 * tab's fragment and attaches (or first adds) the new one. mLastTab is the tab on show.
 */
public class Activity_Tab extends FragmentActivity implements TabHost.OnTabChangeListener {

	static final class TabInfo {
		final String tag;
		private final Class<?> clss;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss) {
			this.tag = tag;
			this.clss = clss;
		}
	}

	/**
	 * Static, so it outlives the activity. onCreate clears it so that the first onTabChanged
	 * neither skips the new tab nor detaches a fragment from an earlier instance.
	 */
	static TabInfo mLastTab;

	private TabHost tabHost;
	private final HashMap<String, TabInfo> tabs = new HashMap<String, TabInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		Shared_Object.mainTabHost = tabHost;
		mLastTab = null;

		addTab("Tab1", R.string.tab_home, Fragment_Ebook.class);
		if (!AppMain.isphone) {
			addTab("Tab2", R.string.tab_category, Fragment_CategoryTab.class);
		} else {
			addTab("Tab4", R.string.tab_top, Fragment_Top.class);
		}
		addTab("Tab3", R.string.tab_quote, Fragment_Quote.class);
		addTab("Tab5", R.string.tab_shelf, Fragment_BookShelf.class);

		tabHost.setOnTabChangedListener(this);
		// a quote notification opens the quote feed
		if (StaticUtils.isBackQuote()) {
			tabHost.setCurrentTabByTag("Tab3");
		}
		// Runs the first switch by hand, because the first tab became current before the listener
		// was set. When Tab3 was chosen just above, the listener has already run and this call
		// returns at once, since mLastTab is already that tab.
		onTabChanged(tabHost.getCurrentTabTag());
	}

	private void addTab(String tag, int label, Class<?> clss) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(getString(label));
		spec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				View v = new View(Activity_Tab.this);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		});
		TabInfo info = new TabInfo(tag, clss);
		// A fragment kept from an earlier instance of this screen is detached until its tab shows.
		info.fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.detach(info.fragment);
			ft.commit();
		}
		tabs.put(tag, info);
		tabHost.addTab(spec);
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = tabs.get(tabId);
		if (mLastTab == newTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mLastTab != null && mLastTab.fragment != null) {
			ft.detach(mLastTab.fragment);
		}
		if (newTab.fragment == null) {
			// The fragment is added under its tab tag, which is how addTab finds it again after
			// the activity is recreated.
			newTab.fragment = Fragment.instantiate(this, newTab.clss.getName());
			ft.add(R.id.realtabcontent, newTab.fragment, newTab.tag);
		} else {
			ft.attach(newTab.fragment);
		}
		mLastTab = newTab;
		ft.commit();
		// Runs the commit now, so the new fragment is attached before this method returns.
		getSupportFragmentManager().executePendingTransactions();
	}
}
