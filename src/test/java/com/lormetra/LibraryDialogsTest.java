/*
 * Checks the app's helper components one by one on a bare Activity. LocationUtil must deliver the
 * StubServer fix, and the loading HUD must show and hide with its label. ExitDialog and
 * PictrueDialog must close on each button and call back only where they should. The JavaScript
 * bridge method must be annotated and must log. The heard list gathers the callbacks in order, so
 * the final string checks both which fired and in what sequence.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lormetra.ui.dialog.ExitDialog;
import com.lormetra.ui.dialog.PictrueDialog;
import com.lormetra.util.LocationUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ralnozo.framework.extend.WebViewInterfaceExend;
import ralnozo.framework.uikit.alert.dialog;

/** L5: LocationUtil, the loading HUD, ExitDialog, PictrueDialog and the page's JavaScript bridge. */
public class LibraryDialogsTest extends JobTestBase {

    /**
     * Each dialog callback appends a word; the order is asserted at the end.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void eachDoesWhatItSays() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda store the fix.
        AMapLocation[] fix = new AMapLocation[1];
        LocationUtil locating = LocationUtil.getInstance(a, location -> fix[0] = location);
        locating.startLocation(null);
        waitUntil("location fix", () -> fix[0] != null);
        assertEquals(30.6374, fix[0].getLatitude(), 1e-4);
        assertEquals(104.0444, fix[0].getLongitude(), 1e-4);
        // Location stops once the fix is checked.
        locating.onDestroy();

        KProgressHUD shown = dialog.Show(a, "提交中");
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        ArrayList<View> label = new ArrayList<>();
        hud.getWindow().getDecorView().findViewsWithText(label, "提交中", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the HUD carries the label text.
        assertEquals(1, label.size());
        shown.dismiss();
        assertFalse(hud.isShowing());

        ExitDialog exit = new ExitDialog(a, d -> heard.add("exit"));
        exit.show();
        exit.findViewById(R.id.exit_btnCancel).performClick();
        assertFalse(exit.isShowing());
        exit.show();
        exit.findViewById(R.id.exit_btnExit).performClick();
        // Cancel and exit both close the dialog, but "exit" is heard only once, so only the exit
        // button calls the listener.
        assertFalse(exit.isShowing());

        PictrueDialog picture = new PictrueDialog(a, new PictrueDialog.PictrueDlgListener() {
            public void onDlgCameraClick(PictrueDialog d) { heard.add("camera"); }
            public void onDlgPhotoClick(PictrueDialog d) { heard.add("photo"); }
            public void onDlgCancelClick(PictrueDialog d) { heard.add("cancel"); }
        });
        for (int id : new int[]{R.id.pictrue_btnCamera, R.id.pictrue_btnPhoto, R.id.pictrue_btnCancel}) {
            // Each click dismisses the dialog, so it is shown again on every pass.
            picture.show();
            picture.findViewById(id).performClick();
            assertFalse(picture.isShowing());
        }
        assertEquals("[exit, camera, photo, cancel]", heard.toString());

        // Android exposes a method to page JavaScript only when it carries @JavascriptInterface,
        // so the annotation is checked by reflection.
        assertTrue(WebViewInterfaceExend.class.getMethod("acllJs").isAnnotationPresent(JavascriptInterface.class));
        new WebViewInterfaceExend(a).acllJs();
        assertTrue(ShadowLog.getLogsForTag("Debug").toString().contains("点击了登录按钮"));
    }
}
