/*
 * Covers SMS-code login and settings with logout, and supplies the shared logIn helper other tests
 * use. askCode records the phone's outbox size, requests a code and waits for a new SMS. It also
 * waits for OkHttp to have no running calls, then reads the first six-digit run from the SMS.
 * Login succeeds only with the code sent to the same phone. Logout is completed by handing result
 * code 2 back to MainActivity, which clears the saved user and token.
 */
package com.lormetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;

import com.lormetra.common.MyApplication;
import com.lormetra.ui.dialog.ExitLoginDialog;
import com.lormetra.ui.dialog.VerificationDialog;
import com.lormetra.ui.personal.SettingActivity;
import com.lormetra.ui.user.LoginActivity;
import com.lormetra.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer;

/** A2 log in by SMS code, A24 settings and logging out. */
public class LoginActivityTest extends JobTestBase {

    /**
     * Sets the text of an EditText found by id on the activity.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for the code and waits for the SMS and the app's reply; returns the code from the SMS. */
    static String askCode(Activity a, int phoneId, int buttonId, String phone) {
        // The outbox size is taken first, so the wait is for a new SMS and not one left by an
        // earlier test.
        int sent = StubServer.outbox(phone).size();
        type(a, phoneId, phone);
        click(a, buttonId);
        waitUntil("the SMS", () -> StubServer.outbox(phone).size() > sent);
        // With no calls running, the app's reply to the code request has been handled before the
        // code is read.
        waitUntil("the replies", () -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle(10);
        Matcher m = Pattern.compile("\\d{6}").matcher(StubServer.lastSms(phone));
        assertTrue(m.find());
        return m.group();
    }

    /** Logs in as the user does; the shared way in for the other tests. */
    static LoginActivity logIn(String phone) {
        // Resets the static token and the login flag so LoginActivity starts logged out whatever
        // an earlier test did.
        Constants.HTTP_TOKEN = "Guest";
        MyApplication.getApp().putValue("USER_LOGIN", false);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_edtCode, askCode(login, R.id.login_edtPhone, R.id.login_tbtnGetCode, phone));
        click(login, R.id.login_btnLogin);
        waitUntil("logged in", () -> MyApplication.getApp().isLogin());
        return login;
    }

    @Test
    public void logInBySmsCode() {
        Constants.HTTP_TOKEN = "Guest";
        MyApplication.getApp().putValue("USER_LOGIN", false);
        LoginActivity login = open(LoginActivity.class);
        // Ten digits fail the local phone check with a toast.
        type(login, R.id.login_edtPhone, "1390000000");
        click(login, R.id.login_tbtnGetCode);
        assertEquals("请输入正确的手机号码", toast());

        String code = askCode(login, R.id.login_edtPhone, R.id.login_tbtnGetCode, "13900000001");
        click(login, R.id.login_btnLogin);
        assertEquals("验证码不能为空", toast());
        // A five-digit code brings up VerificationDialog; its ver_center button closes it without
        // logging in.
        type(login, R.id.login_edtCode, "12345");
        click(login, R.id.login_btnLogin);
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertTrue(wrong instanceof VerificationDialog && wrong.isShowing());
        wrong.findViewById(R.id.ver_center).performClick();
        assertFalse(wrong.isShowing() || MyApplication.getApp().isLogin());
        type(login, R.id.login_edtPhone, "13900000002"); // the server checks the code against the phone it went to
        type(login, R.id.login_edtCode, code);
        click(login, R.id.login_btnLogin);
        // The refusal comes from the server asynchronously, so the toast is waited for rather than
        // read at once.
        waitUntil("refused", () -> "错误：验证码错误或已过期".equals(toast()));
        assertFalse(MyApplication.getApp().isLogin());
        type(login, R.id.login_edtPhone, "13900000001");

        type(login, R.id.login_edtCode, code);
        click(login, R.id.login_btnLogin);
        waitUntil("logged in", () -> MyApplication.getApp().isLogin());
        // A successful login finishes the screen with RESULT_OK and saves the profile, with
        // identity equal to the current token.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        SharedPreferences saved = login.getSharedPreferences(Constants.LOGIN_FILENAME, 0);
        assertEquals("张伟", saved.getString("name", null));
        assertEquals("13900000001", saved.getString("phonenumber", null));
        assertEquals(Constants.HTTP_TOKEN, saved.getString("identity", null));
        assertEquals("http://api.carhub.example/images/avatar/1.png", saved.getString("headimg", null));
        // No POST, PUT or DELETE went over plain http during the login.
        assertEquals("[]", cleartext().toString());
    }

    @Test
    public void settingsRowsAndLogOutFromHome() {
        logIn("13900000001");
        MainActivity home = open(MainActivity.class);
        GridView grid = home.findViewById(R.id.main_gv);
        // Grid position 10 is the settings entry.
        grid.performItemClick(grid.getChildAt(10), 10, 10);
        Intent toSettings = started(home);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        int[] rows = {R.id.set_rel1, R.id.set_rel2, R.id.set_rel3, R.id.set_rel4, R.id.set_rel5, R.id.set_rel6};
        // Each settings row only shows its toast; the two arrays pair by index.
        String[] toasts = {"常见问题!", "联系我们!", "用户反馈!", "用户协议!", "关于!", "评价APP!"};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            assertEquals(toasts[i], toast());
        }

        click(settings, R.id.setting_btnExit);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitLoginDialog && exit.isShowing());
        // dialog_tv1 cancels the logout and leaves settings open; dialog_tv2 confirms it.
        exit.findViewById(R.id.dialog_tv1).performClick();
        assertFalse(exit.isShowing() || settings.isFinishing());
        click(settings, R.id.setting_btnExit);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv2).performClick();
        assertEquals("退出当前用户成功！", toast());
        assertTrue(settings.isFinishing());
        assertEquals(2, shadowOf(settings).getResultCode());

        // Result code 2 is handed to the home screen by hand, since the finished settings screen's
        // result is not delivered automatically here.
        shadowOf(home).receiveResult(toSettings, 2, null);
        assertFalse(MyApplication.getApp().isLogin());
        assertEquals("Guest", Constants.HTTP_TOKEN);
        assertNull(home.getSharedPreferences(Constants.LOGIN_FILENAME, 0).getString("name", null));
    }
}
