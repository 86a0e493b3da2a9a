/*
 * Checks that InsurancePagerActivity pages one image per insurance row with status "1", keeps its
 * dots in step with the page and opens the insurance form in WebActivity. The table helper writes
 * rows straight through the SDK with its own Got listener. It adds a row whose image fails to load
 * and removes it in finally, so the three-row count other tests rely on is restored.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lormetra.ui.personal.InsurancePagerActivity;
import com.lormetra.ui.personal.WebActivity;

import org.junit.Test;

import ralnozo.apisdk.base.data.DataObject;

public class InsurancePagerActivityTest extends JobTestBase {

    @Test
    public void insuranceImagesPageWithDotsAndOpenTheForm() {
        InsurancePagerActivity insurance = open(InsurancePagerActivity.class);
        ViewPager pager = insurance.findViewById(R.id.insurance_vPager);
        LinearLayout dots = insurance.findViewById(R.id.insurance_llyPager);
        // The adapter is set only after the images load, so the test waits for it before counting.
        waitUntil("insurance images", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount()); // 3 rows with status "1"
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        pager.setCurrentItem(2);
        // Moving to page 2 selects the third dot and deselects the first, so exactly one dot
        // follows the page.
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        // Tapping a page starts WebActivity; the started intent is opened to read the URL it
        // loads.
        pager.getChildAt(0).performClick();
        Intent form = started(insurance);
        assertEquals(WebActivity.class.getName(), form.getComponent().getClassName());
        WebActivity web = open(WebActivity.class, form);
        assertEquals("http://pages.example/index.php/hfkit/insurance/main",
                shadowOf((WebView) web.findViewById(R.id.web_myWeb)).getLastLoadedUrl());
    }

    /**
     * The first pair is key and more[0], and the rest of more is read as key/value pairs. For
     * example, ("status", "1", "title", "x") puts status=1 and title=x. A fresh Got lets this
     * static helper await on its own.
     */
    private static Object table(String mode, String key, String... more) {
        ApiSdkTest.Got got = new ApiSdkTest.Got();
        DataObject data = new DataObject(got);
        data.RESTfulMode = mode;
        data.putString(key, more[0]);
        for (int i = 1; i < more.length; i += 2) data.putString(more[i], more[i + 1]);
        data.Request("insurance");
        return got.await(mode + " insurance");
    }

    @Test
    public void aFailedImageLeavesTheOthersPaged() {
        // A fourth row with status "1" is added whose image fails, yet the count stays 3, so the
        // failed page is dropped.
        String id = (String) table(DataObject.ACTION.CREATE, "status", "1", "title", "划痕险",
                "picUrl", "http://pages.example/gone/5.png"); // its image is gone from the server
        try {
            InsurancePagerActivity insurance = open(InsurancePagerActivity.class);
            ViewPager pager = insurance.findViewById(R.id.insurance_vPager);
            waitUntil("the images that came", () -> pager.getAdapter() != null);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(3, ((LinearLayout) insurance.findViewById(R.id.insurance_llyPager)).getChildCount());
            assertEquals("图片加载失败！", toast());
        } finally {
            // Removed in finally so other tests still see three rows even when an assertion fails.
            table(DataObject.ACTION.REMOVE, "id", id);
        }
    }
}
