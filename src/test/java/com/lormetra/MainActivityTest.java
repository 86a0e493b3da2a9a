/*
 * Checks that the home grid has 12 entries and that clicking each one starts some activity;
 * because started consumes the intent, each check sees only the intent from that click.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;

public class MainActivityTest extends JobTestBase {

    @Test
    public void eachGridEntryStartsItsScreen() {
        MainActivity home = open(MainActivity.class);
        GridView grid = home.findViewById(R.id.main_gv);
        assertEquals(12, grid.getAdapter().getCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent next = started(home);
            assertNotNull("entry " + i, next);
        }
    }
}
