/*
 * Checks that PickerViewHelper builds a CharacterPickerWindow whose wheels and submit button
 * report the chosen rows as id-to-title maps. helper sets up two provinces, with cities keyed by
 * province id, and show opens the window on a fresh Activity. The window's callback appends the
 * province, city and area maps to picked, which each test compares and clears. Levels a mode does
 * not use come back as empty maps.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralnozo.framework.uikit.pickerview.CharacterPickerWindow;
import ralnozo.framework.uikit.pickerview.PickerViewHelper;

/** L3: options of one and two levels → CharacterPickerWindow → the picked rows' ids. */
public class PickerViewHelperTest extends JobTestBase {

    /**
     * JUnit creates a new instance for each test, so this list starts empty each time. Inside a
     * test it is cleared by hand between windows.
     */
    private final List<Map<String, String>> picked = new ArrayList<>();

    @Test
    public void wheelsPickProvinceAndCity() {
        // Dragging each wheel one row moves from the first rows to the next ones: province 22,
        // then its second city, 2202.
        CharacterPickerWindow window = show(helper(2));
        ViewGroup wheels = window.getPickerView();
        dragOneRowUp(wheels.getChildAt(0));
        dragOneRowUp(wheels.getChildAt(1));
        submit(window);
        assertEquals(Arrays.asList(map("22", "吉林省"), map("2202", "吉林市"), map()), picked);
        assertFalse(window.isShowing());
    }

    @Test
    public void repeatedTitlesKeepTheirOwnIds() {
        // With no drag, the first rows of both wheels are reported. Both carry the same title, but
        // each keeps its own id.
        submit(show(helper(2)));   // 北京市 / 北京市
        assertEquals(Arrays.asList(map("11", "北京市"), map("1101", "北京市"), map()), picked);
        picked.clear();
        PickerViewHelper one = helper(1);
        // In mode 1 the cities are ignored, so the city level comes back empty.
        one.setOptions(rows("11", "北京市", "22", "吉林省"));
        submit(show(one));
        assertEquals(Arrays.asList(map("11", "北京市"), map(), map()), picked);
        picked.clear();
        PickerViewHelper bare = helper(2);   // 没有下级的省
        HashMap<String, List<HashMap<String, String>>> none = new HashMap<>();
        // A province whose city list is empty gives an empty map for the city level.
        none.put("71", rows());
        bare.setOptions(rows("71", "台湾省"), none);
        submit(show(bare));
        assertEquals(Arrays.asList(map("71", "台湾省"), map(), map()), picked);
    }

    private PickerViewHelper helper(int mode) {
        PickerViewHelper h = new PickerViewHelper();
        h.setOptionsMode(mode);
        // These name the row keys that rows() writes.
        h.IdField = "id";
        h.TitleField = "name";
        HashMap<String, List<HashMap<String, String>>> cities = new HashMap<>();
        cities.put("11", rows("1101", "北京市"));
        cities.put("22", rows("2201", "长春市", "2202", "吉林市"));
        h.setOptions(rows("11", "北京市", "22", "吉林省"), cities);
        return h;
    }

    private CharacterPickerWindow show(PickerViewHelper h) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback gets the three levels in order, and all three are kept.
        CharacterPickerWindow w = h.builder(a, (province, city, area) -> picked.addAll(Arrays.asList(province, city, area)));
        w.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        idle(100);
        return w;
    }

    /** 把滚轮往上拖一行，停一下再松手（不甩动）：滚轮对齐并报告选中项 */
    private static void dragOneRowUp(View wheel) {
        // A row is taken as one seventh of the wheel's height, its visible row count.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y - row / 2, y - row, y - row, y - row};
        // The finger holds still from 200 to 1500 ms, so it releases with no speed. The wheel then
        // only settles on the row and does not fling.
        long[] at = {0, 100, 200, 1500, 1600};
        for (int i = 0; i < actions.length; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + at[i], actions[i], x, ys[i], 0));
        }
        idle(10);
    }

    private static void submit(CharacterPickerWindow w) {
        // The bar is the content view's first child, and its second child is the submit button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) w.getContentView()).getChildAt(0);
        bar.getChildAt(1).performClick();
    }

    private static HashMap<String, String> map(String... idTitle) {
        HashMap<String, String> m = new HashMap<>();
        // Pairs run id then title, so map() with no arguments gives the empty map reported for an
        // unused level.
        for (int i = 0; i < idTitle.length; i += 2) m.put(idTitle[i], idTitle[i + 1]);
        return m;
    }

    private static List<HashMap<String, String>> rows(String... idName) {
        List<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < idName.length; i += 2) {
            HashMap<String, String> row = new HashMap<>();
            row.put("id", idName[i]);
            row.put("name", idName[i + 1]);
            list.add(row);
        }
        return list;
    }
}
