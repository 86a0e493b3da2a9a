// Stand-in for the com.hy.frame library (not served by any registry here): the menu items of one
// RefreshSwipeMenuListView row, written from the app's callers.
package com.hy.frame.view.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
