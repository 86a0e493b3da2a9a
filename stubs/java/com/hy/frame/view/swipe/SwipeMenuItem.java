// Stand-in for the com.hy.frame library (not served by any registry here): one button of a swipe menu
// (width, background, icon), written from the app's callers.
package com.hy.frame.view.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private int width;
    private Drawable background;
    private int icon;

    public SwipeMenuItem(Context context) {
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getIcon() {
        return icon;
    }

    /** 图标资源id */
    public void setIcon(int icon) {
        this.icon = icon;
    }
}
