/*
 * Selection flows from the main bar through showMainTab to the sub bar and then to switchToTab,
 * which asks the subclass for a view; tabSwitchedByCode stops the flow after the bars are marked,
 * and switchToTab clears it.
 */
package obnonia.qlmobile.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.config.MenuConfig;
import obnonia.qlmobile.config.MenuItem;

/**
 * A host of trade tabs. Its tabs come from the menu data: the menu of the host's function id
 * ("function_id") gives the main tabs; the menu of a main tab's function id gives its sub tabs.
 * Selecting a tab shows the view that createTabView builds for its function id.
 */
public abstract class TradeTabHost_Base extends Activity {
	protected QLMobile app;
	protected Context context;
	/** Set while a tab is selected from code: the bars then only mark the buttons. */
	public boolean tabSwitchedByCode;
	public TabBar mainTabBar;
	public TabBar subTabBar;
	protected FrameLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (QLMobile) getApplication();
		context = this;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mainTabBar = new TabBar(this);
		subTabBar = new TabBar(this);
		contentLayout = new FrameLayout(this);
		root.addView(mainTabBar);
		root.addView(subTabBar);
		// Height 0 with weight 1 gives the content frame all space left under the two bars.
		root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// A missing function_id extra reads as 0; with an empty menu the bar is hidden and
		// selecting index 0 reports nothing.
		final List<MenuItem> mainItems = app.menuConfig.getMenuItems(getIntent().getIntExtra("function_id", 0));
		mainTabBar.setTabs(titles(mainItems), new TabBar.OnTabSelected() {
			public void onTabSelected(int index) {
				showMainTab(MenuConfig.functionId(mainItems.get(index).action));
			}
		});
		mainTabBar.setSelectedButtonByIndex(0);
	}

	private void showMainTab(int functionId) {
		final List<MenuItem> subItems = app.menuConfig.getMenuItems(functionId);
		subTabBar.setTabs(titles(subItems), new TabBar.OnTabSelected() {
			public void onTabSelected(int index) {
				// While the flag is set, a sub tab selection only marks its button and shows no
				// view.
				if (!tabSwitchedByCode) {
					switchToTab(MenuConfig.functionId(subItems.get(index).action));
				}
			}
		});
		// The sub bar is rebuilt even for a switch from code, so its buttons match the new main
		// tab.
		if (tabSwitchedByCode) {
			return;
		}
		// A main tab without sub tabs shows its own view; otherwise selecting sub tab 0 leads to
		// switchToTab with that sub tab's function id.
		if (subItems.isEmpty()) {
			switchToTab(functionId);
		} else {
			subTabBar.setSelectedButtonByIndex(0);
		}
	}

	/** Shows the view of the tab's function id in the content area. */
	public void switchToTab(int functionId) {
		// Clearing the flag ends a switch from code, so later taps show views again.
		tabSwitchedByCode = false;
		View view = createTabView(functionId);
		// A null view leaves the content area empty.
		contentLayout.removeAllViews();
		if (view != null) {
			// A view still attached elsewhere is detached first, since addView rejects a child
			// that has a parent.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			contentLayout.addView(view);
		}
	}

	private static List<String> titles(List<MenuItem> items) {
		List<String> titles = new ArrayList<String>();
		for (MenuItem item : items) {
			titles.add(item.title);
		}
		return titles;
	}

	public abstract View createTabView(int functionId);
}
