/*
 * Tests the personal information screens through Robolectric: uploading an avatar from the camera
 * and from the album, and changing nickname, sex, age and phone. Media stands in for the media
 * store: it answers every insert with one URI whose bytes live in memory, so a picture written
 * there can be read back. Child screens are opened with the intent the info screen asked for.
 * Their result is then handed back with receiveResult, as the system would do. Saved user values
 * are read from the LOGIN_FILENAME shared preferences after logging in through LoginActivityTest.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.view.MyWheelView;
import com.lormetra.ui.user.EditNameAcitivity;
import com.lormetra.ui.user.LoginActivity;
import com.lormetra.ui.user.PersonalInformationActivity;
import com.lormetra.ui.user.PhoneNumberActivity;
import com.lormetra.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** A23 personal information. */
public class PersonalInformationActivityTest extends JobTestBase {

    /** The host's media store: the picture insertImage stores is kept under one address. */
    public static class Media extends ContentProvider {
        /**
         * Every insert answers with this one URI, and the stream suppliers below are keyed on it.
         */
        static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues v) { return PICTURE; }
        /**
         * Queries return no cursor, so only insert and the stream suppliers give the screen
         * anything back.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
        @Override public int delete(Uri u, String s, String[] a) { return 1; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }

        static void install() {
            Robolectric.buildContentProvider(Media.class).create("media");
            ByteArrayOutputStream stored = new ByteArrayOutputStream();
            ShadowContentResolver host = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
            // Each write resets the buffer, so a new picture replaces the previous one instead of
            // being appended to it.
            host.registerOutputStreamSupplier(PICTURE, () -> { stored.reset(); return stored; });
            // Each read gets a new stream over a copy of the bytes, so it can be read any number
            // of times.
            host.registerInputStreamSupplier(PICTURE, () -> new ByteArrayInputStream(stored.toByteArray()));
        }
    }

    /** The host's camera or gallery: a small PNG on disk. */
    private static File png(File file) throws Exception {
        // The parent directory may not exist yet, so it is created before the file is written.
        file.getParentFile().mkdirs();
        // An 8x8 bitmap filled with one opaque colour, saved losslessly as PNG.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks the avatar with the dialog's button and plays the host's answer; waits for the saved avatar. */
    private static String avatar(PersonalInformationActivity info, int button, Intent answer) {
        // Mode 0 is MODE_PRIVATE, the same file the app saves the user into.
        SharedPreferences saved = info.getSharedPreferences(Constants.LOGIN_FILENAME, 0);
        // The previous headimg is read first, and the wait below ends when it changes. Each upload
        // must therefore store a value different from the last one.
        String before = saved.getString("headimg", "");
        click(info, R.id.per_rel);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        // The result is played back for exactly the intent the screen started. For the camera the
        // answer is null, because the capture goes to a file placed beforehand.
        shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        waitUntil("the avatar saved", () -> !before.equals(saved.getString("headimg", "")));
        assertEquals("头像上传成功！", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Returns the started intent's action so the caller can check that the camera or the album
        // was asked.
        return asked.intent.getAction();
    }

    @Test
    public void avatarFromCameraAndAlbumIsUploadedAndShownNextTime() throws Exception {
        // The provider must be installed before the screen inserts its picture.
        Media.install();
        LoginActivityTest.logIn("13911110001");
        PersonalInformationActivity info = open(PersonalInformationActivity.class);
        // Puts the PNG where IMAGE_URI points, as a camera would write its capture.
        png(new File(Constants.IMAGE_URI.getPath()));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, avatar(info, R.id.hea_photograph, null));
        // The album answer carries the picked file's URI as its data.
        Intent picked = new Intent().setData(Uri.fromFile(png(new File(info.getCacheDir(), "picked.png"))));
        assertEquals(Intent.ACTION_PICK, avatar(info, R.id.hea_album, picked));
        String url = info.getSharedPreferences(Constants.LOGIN_FILENAME, 0).getString("headimg", "");
        assertTrue(url, url.startsWith("https://apicloud.carhub.example:6202/files/"));

        PersonalInformationActivity again = open(PersonalInformationActivity.class);
        assertEquals("用户0001", text(again, R.id.userinfo_txtName));
        assertEquals("13911110001", text(again, R.id.userinfo_txtPhoneNumber));
        ImageView head = again.findViewById(R.id.userinfo_civUserHead);
        // Any drawable with a constant state other than the launcher icon's means the downloaded
        // avatar has replaced the default.
        Drawable.ConstantState launcher = again.getDrawable(R.mipmap.ic_launcher).getConstantState();
        waitUntil("the avatar shown", () -> head.getDrawable().getConstantState() != launcher);
        assertEquals(View.GONE, again.findViewById(R.id.base_loading).getVisibility());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Turns the dialog's wheel to the row, as a finger does, and confirms. */
    private static void pick(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        MyWheelView wheel = dialog.findViewById(R.id.dialog_mwvSex);
        // Row height is the wheel content's height divided by its row count. For example, 3 rows
        // in 180 px give 60, so row 2 scrolls to 120.
        int rows = wheel.getChildAt(0).getHeight() / ((ViewGroup) wheel.getChildAt(0)).getChildCount();
        wheel.scrollTo(0, row * rows);
        idle(150);
        dialog.findViewById(R.id.dialog_txtSure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nicknameSexAgeAndPhoneChange() {
        // A new user shows a default nickname and the login phone.
        LoginActivityTest.logIn("13911110002");
        PersonalInformationActivity info = open(PersonalInformationActivity.class);
        assertEquals("用户0002", text(info, R.id.userinfo_txtName)); // no avatar yet
        assertEquals("13911110002", text(info, R.id.userinfo_txtPhoneNumber));
        click(info, R.id.userinfo_nvName);
        ShadowActivity.IntentForResult toName = shadowOf(info).getNextStartedActivityForResult();
        EditNameAcitivity name = open(EditNameAcitivity.class, toName.intent);
        // A one-character nickname is refused with a toast before any request, so the loading view
        // never shows.
        LoginActivityTest.type(name, R.id.editname_edtNikcName, "王");
        click(name, R.id.head_vRightTxt);
        assertEquals("昵称不能少于2个字", toast());
        assertEquals(View.GONE, name.findViewById(R.id.base_loading).getVisibility());
        LoginActivityTest.type(name, R.id.editname_edtNikcName, "王小明");
        click(name, R.id.head_vRightTxt);
        waitUntil("the nickname saved", name::isFinishing);
        // The edit screen's own result code and intent are passed back, just as the system would
        // deliver them.
        shadowOf(info).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("王小明", text(info, R.id.userinfo_txtName));

        click(info, R.id.userinfo_nvSex);
        // Wheel row 1 of the sex dialog is 女, and row 2 of the age dialog is 70后.
        pick(1);
        assertEquals("女", text(info, R.id.userinfo_txtSex));
        click(info, R.id.userinfo_nvAge);
        pick(2);
        assertEquals("70后", text(info, R.id.userinfo_txtAge));

        click(info, R.id.userinfo_nvPhoneNumber);
        ShadowActivity.IntentForResult toPhone = shadowOf(info).getNextStartedActivityForResult();
        PhoneNumberActivity phone = open(PhoneNumberActivity.class, toPhone.intent);
        // The first tap only reveals the second section, where the new phone and its code are
        // entered.
        click(phone, R.id.phone_button);
        assertEquals(View.VISIBLE, phone.findViewById(R.id.phone_number_li2).getVisibility());
        // askCode sends a code to the new phone and returns it.
        String code = LoginActivityTest.askCode(phone, R.id.phonenumber_ed_phone, R.id.phonenumber_bt_timer, "13911110003");
        LoginActivityTest.type(phone, R.id.phonenumber_ed_code, "12345");
        // A wrong code is refused at once by a toast, without waiting for the backend.
        click(phone, R.id.phone_button);
        assertEquals("请输入正确的验证码！", toast());
        LoginActivityTest.type(phone, R.id.phonenumber_ed_phone, "13911110004"); // not the phone the code went to
        LoginActivityTest.type(phone, R.id.phonenumber_ed_code, code);
        // The backend refuses a code sent to a different phone, and the loading view must hide
        // again after the error.
        click(phone, R.id.phone_button);
        waitUntil("refused", () -> "错误：验证码错误或已过期".equals(toast()));
        assertEquals(View.GONE, phone.findViewById(R.id.base_loading).getVisibility());
        LoginActivityTest.type(phone, R.id.phonenumber_ed_phone, "13911110003");
        LoginActivityTest.type(phone, R.id.phonenumber_ed_code, code);
        click(phone, R.id.phone_button);
        waitUntil("the phone changed", phone::isFinishing);
        shadowOf(info).receiveResult(toPhone.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        assertEquals("13911110003", text(info, R.id.userinfo_txtPhoneNumber));

        // the backend holds both: the new phone logs in as 王小明
        LoginActivity again = LoginActivityTest.logIn("13911110003");
        // Logging in with the new phone returns the nickname saved earlier, so both changes
        // reached the backend.
        assertEquals("王小明", again.getSharedPreferences(Constants.LOGIN_FILENAME, 0).getString("name", null));

        // a saved avatar that can no longer be downloaded
        again.getSharedPreferences(Constants.LOGIN_FILENAME, 0).edit()
                .putString("headimg", "http://apicloud.carhub.example:6202/files/gone.png").commit();
        PersonalInformationActivity gone = open(PersonalInformationActivity.class);
        // A saved avatar address that cannot be downloaded must produce a failure toast and still
        // end the loading view.
        waitUntil("the failure shown", () -> "头像加载失败！".equals(toast()));
        assertEquals(View.GONE, gone.findViewById(R.id.base_loading).getVisibility());
    }
}
