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

public class InsurancePagerActivityTest extends JobTestBase {

    @Test
    public void insuranceImagesPageWithDotsAndOpenTheForm() {
        InsurancePagerActivity insurance = open(InsurancePagerActivity.class);
        ViewPager pager = insurance.findViewById(R.id.insurance_vPager);
        LinearLayout dots = insurance.findViewById(R.id.insurance_llyPager);
        waitUntil("insurance images", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount()); // 3 rows with status "1"
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        pager.getChildAt(0).performClick();
        Intent form = started(insurance);
        assertEquals(WebActivity.class.getName(), form.getComponent().getClassName());
        WebActivity web = open(WebActivity.class, form);
        assertEquals("http://pages.example/index.php/hfkit/insurance/main",
                shadowOf((WebView) web.findViewById(R.id.web_myWeb)).getLastLoadedUrl());
    }
}
