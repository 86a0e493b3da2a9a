// Stand-in for the com.hy.frame library (not served by any registry here): builds the swipe menu of a
// RefreshSwipeMenuListView row, written from the app's callers.
package com.hy.frame.view.swipe;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
