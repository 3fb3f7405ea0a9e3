/*
 * Robolectric tests that drive MainActivity's account screens through taps, typed text, dialogs
 * and toasts. Each outcome is checked against the fragment in content_view, the menu's nickname
 * and avatar, and the kept preferences. Every test starts an activity with Screen.start, and the
 * click, back and dialogButton helpers idle the main looper after acting, so posted work has run
 * before the asserts. The tests also call a local HTTP API directly to set up accounts and to read
 * SMS codes from its outbox, so that server must be running.
 */
package com.albeto.jinnang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeto.jinnang.activity.MainActivity;
import com.albeto.jinnang.fragment.ForecastFragment;
import com.albeto.jinnang.fragment.MessageFragment;
import com.albeto.jinnang.fragment.more.AboutFragment;
import com.albeto.jinnang.fragment.more.SettingsFragment;
import com.albeto.jinnang.fragment.user.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Login, register, forgot/change password, third-party login, settings, logout, auto login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {
    /**
     * Mobile number of a demo account that the tests log into with password 123456.
     */
    private static final String DEMO = "13800138000";
    /**
     * Reassigned in each test, and again in autoLoginWithKeptCredentials after a second start;
     * every helper works on it.
     */
    private MainActivity main;

    @Test
    public void loginFromMenuKeepsCredentialsAndShowsUser() {
        // Kept credentials with a wrong password: the login screen must show them, and the first
        // login attempt must fail.
        keep("username", DEMO, "password", "bad-pw");
        main = Screen.start();
        // Each of the three menu entries must open the login screen, and cancel must return to the
        // forecast screen.
        for (int id : new int[] {R.id.layout_menu_top, R.id.textview_menu_user_nickname, R.id.imageview_menu_user_avatar}) {
            menu(id);
            assertTrue("login opens", content() instanceof UserLoginFragment);
            click(R.id.button_user_login_cancel);
            assertTrue("cancel closes", content() instanceof ForecastFragment);
        }
        // Before login, this entry raises a dialog whose left button leads to the login screen.
        menu(R.id.layout_menu_wd);
        dialogButton(R.id.dialog_common_left);
        assertTrue("login dialog opens login", content() instanceof UserLoginFragment);
        assertEquals("kept username", DEMO, text(R.id.edittext_user_login_username));
        assertEquals("kept password", "bad-pw", text(R.id.edittext_user_login_password));
        click(R.id.edittext_user_login_tips);
        assertEquals(str(R.string.user_login_tips), dialogText());
        dialogButton(R.id.dialog_common_center);
        assertFalse("tips closed", ShadowDialog.getLatestDialog().isShowing());

        // The kept wrong password yields the server's error toast, and the login screen stays.
        toastIs("用户名或密码错误", R.id.button_user_login_login);
        assertTrue(content() instanceof UserLoginFragment);
        type(R.id.edittext_user_login_password, "123456");
        toastIs(R.string.user_login_success, R.id.button_user_login_login);
        // A successful login reached through this entry leaves MessageFragment shown, not the
        // forecast screen.
        assertTrue("closed", content() instanceof MessageFragment);
        assertEquals("演示用户", nick());
        // Login must overwrite the kept password with the one that worked.
        assertEquals("password kept", "123456", prefs().getString("password", null));
        ImageView avatar = main.findViewById(R.id.imageview_menu_user_avatar);
        // The avatar is checked repeatedly until it stops being the ic_face placeholder.
        Screen.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.ic_face);
    }

    @Test
    public void validationBranches() {
        main = Screen.start();
        menu(R.id.layout_menu_top);
        // Checks run in order: an empty username is reported before the password.
        toastIs(R.string.user_validate_username_notnull, R.id.button_user_login_login);
        type(R.id.edittext_user_login_username, DEMO);
        toastIs(R.string.user_validate_password_notnull, R.id.button_user_login_login);

        click(R.id.textview_user_login_register);
        toastIs(R.string.user_validate_mobile_notnull, R.id.countDownTextView_user_register_send);
        type(R.id.edittext_user_register_mobile, "12345678901");
        // 12345678901 has eleven digits but must still fail the format check, and the send button
        // must stay enabled because no countdown starts.
        toastIs(R.string.user_validate_mobile_format, R.id.countDownTextView_user_register_send);
        assertTrue("no countdown", main.findViewById(R.id.countDownTextView_user_register_send).isEnabled());
        toastIs(R.string.user_validate_mobile_format, R.id.button_user_register_submit);
        type(R.id.edittext_user_register_mobile, DEMO);
        toastIs(R.string.user_validate_password_notnull, R.id.button_user_register_submit);
        type(R.id.edittext_user_register_password, "123456");
        type(R.id.edittext_user_register_code, "x1");
        // With every field filled in, the expected toast is the server's reply for the demo number
        // rather than a local check.
        toastIs("该手机号已注册", R.id.button_user_register_submit);
        back();

        click(R.id.textview_user_login_forget);
        // Ten digits fail the format check on both the send button and the submit button.
        type(R.id.edittext_user_forget_mobile, "1380013800");
        toastIs(R.string.user_validate_mobile_format, R.id.countDownTextView_user_forget_send);
        toastIs(R.string.user_validate_mobile_format, R.id.button_user_forget_submit);
        type(R.id.edittext_user_forget_mobile, DEMO);
        toastIs(R.string.user_validate_password_notnull, R.id.button_user_forget_submit);
        // A five-character password is still reported with the not-null message, so that check
        // covers length too.
        type(R.id.edittext_user_forget_password, "12345");
        toastIs(R.string.user_validate_password_notnull, R.id.button_user_forget_submit);
        type(R.id.edittext_user_forget_password, "654321");
        // With a valid password, the next missing field reported is the code.
        toastIs(R.string.user_validate_code_notnull, R.id.button_user_forget_submit);
    }

    @Test
    public void registerLogsInAndClosesBothScreens() {
        main = Screen.start();
        // A fresh random number for each run, so registration is unlikely to hit an existing
        // account.
        String mobile = newMobile();
        menu(R.id.layout_menu_top);
        click(R.id.textview_user_login_register);
        type(R.id.edittext_user_register_mobile, mobile);
        TextView send = main.findViewById(R.id.countDownTextView_user_register_send);
        send.performClick();
        // Reads the code the server sent before idling, while the countdown has only just begun.
        String code = sms(mobile);
        shadowOf(Looper.getMainLooper()).idle();
        // The countdown disables the button and shows seconds; the button must still be disabled
        // at 59 s and enabled again with its original label after 61 s.
        assertFalse("disabled while counting", send.isEnabled());
        assertTrue(send.getText().toString(), send.getText().toString().matches("\\d+秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse("disabled at 59 s", send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("enabled after 60 s", send.isEnabled());
        assertEquals(str(R.string.user_get_code), send.getText().toString());

        type(R.id.edittext_user_register_password, "pw1234");
        type(R.id.edittext_user_register_code, code);
        click(R.id.button_user_register_submit);
        // Registration logs in, closes both the register and login screens, and shows the new
        // mobile as the nickname.
        Screen.waitFor(() -> content() instanceof ForecastFragment);
        Screen.waitFor(() -> mobile.equals(nick()));
        menu(R.id.layout_menu_wd);
        // A new account's screen behind this entry shows the empty-state text.
        Screen.waitFor(() -> Screen.texts(main.getWindow().getDecorView()).contains(str(R.string.common_empty)));
    }

    @Test
    public void forgotAndChangePassword() throws Exception {
        String mobile = newMobile();
        get("reg_send_code?type=1&mobile=" + mobile);
        get("reg_add_mobile?password=old123&mobile=" + mobile + "&code=" + sms(mobile));
        // The two API calls above create the account with password old123.
        main = Screen.start();
        menu(R.id.layout_menu_top);
        click(R.id.textview_user_login_forget);
        // Opened from login, the forgot screen receives type "3"; opened from settings, it
        // receives "2".
        assertEquals("3", content().getArguments().getString("type"));
        type(R.id.edittext_user_forget_mobile, mobile);
        // The send toast must include the mobile number.
        assertTrue(toast(R.id.countDownTextView_user_forget_send).contains(mobile));
        String code = sms(mobile);
        type(R.id.edittext_user_forget_password, "new123");
        type(R.id.edittext_user_forget_code, "x1");
        // A wrong code yields the server's error toast.
        toastIs("验证码错误", R.id.button_user_forget_submit);
        type(R.id.edittext_user_forget_code, code);
        toastIs(R.string.user_change_success, R.id.button_user_forget_submit);
        // Success pops back to the login screen, where the new password then works.
        assertTrue("back", content() instanceof UserLoginFragment);

        type(R.id.edittext_user_login_username, mobile);
        type(R.id.edittext_user_login_password, "new123");
        toastIs(R.string.user_login_success, R.id.button_user_login_login);
        menu(R.id.textview_menu_settings);
        click(R.id.linearlayout_settings_user);
        assertEquals("2", content().getArguments().getString("type"));
        // Opened from settings, the screen comes prefilled with the logged-in mobile.
        assertEquals("mobile filled", mobile, text(R.id.edittext_user_forget_mobile));
        toast(R.id.countDownTextView_user_forget_send);
        type(R.id.edittext_user_forget_password, "new456");
        type(R.id.edittext_user_forget_code, sms(mobile));
        toastIs(R.string.user_change_success, R.id.button_user_forget_submit);
        assertTrue("back", content() instanceof SettingsFragment);
        // The server must now accept new456 for this account.
        assertTrue(get("reg_login?password=new456&username=" + mobile).contains("\"code\":\"1\""));
    }

    @Test
    public void thirdPartyLoginRegistersThenLogsInStraight() throws Exception {
        main = Screen.start();
        menu(R.id.layout_menu_top);
        // A code "0" reply sends the test through the register path first; any other reply skips
        // it.
        if (get("reg_login_three?uid=qq-local-1&platform=2").contains("\"code\":\"0\"")) {
            click(R.id.button_user_login_qq);
            Screen.waitFor(() -> content() instanceof UserThreeRegisterFragment);
            // The set-password form checks, in order, the password, the repeat, and that the two
            // match.
            toastIs(R.string.user_validate_password_notnull, R.id.button_user_set_submit);
            type(R.id.edittext_user_set_password, "qq1234");
            toastIs(R.string.user_validate_repassword_notnull, R.id.button_user_set_submit);
            type(R.id.edittext_user_set_repassword, "qq4321");
            toastIs(R.string.user_validate_repassword_notsame, R.id.button_user_set_submit);
            type(R.id.edittext_user_set_repassword, "qq1234");
            toastIs(R.string.user_login_success, R.id.button_user_set_submit);
            assertEquals("QQ用户", nick());
            openSetPassword();
            // Logs out so that the button below exercises the straight-login path.
            logout();
            menu(R.id.layout_menu_top);
        }
        // A known uid logs straight in and must close the login screen.
        toastIs(R.string.user_login_success, R.id.button_user_login_qq);
        assertFalse("login closed", content() instanceof UserLoginFragment);
        assertEquals("QQ用户", nick());
        openSetPassword();
        toastIs(R.string.user_validate_password_notnull, R.id.button_user_set_submit);
        type(R.id.edittext_user_set_password, "qq5678");
        type(R.id.edittext_user_set_repassword, "qq8765");
        toastIs(R.string.user_validate_repassword_notsame, R.id.button_user_set_submit);
        type(R.id.edittext_user_set_repassword, "qq5678");
        toastIs(R.string.user_change_success, R.id.button_user_set_submit);
        assertTrue("back", content() instanceof SettingsFragment);

        logout();
        menu(R.id.layout_menu_top);
        click(R.id.button_user_login_weibo);
        AccountVerify account = AccountVerify.getInstance(main);
        Screen.waitFor(() -> content() instanceof UserThreeRegisterFragment || account.isLogin());
        // Depending on the server, the second button either logs in or opens registration; either
        // way the platform must be "1".
        assertEquals("weibo", "1", account.isLogin() ? account.getPlatform() : content().getArguments().getString("platform"));
    }

    @Test
    public void settingsShowsStateLogoutAndAbout() {
        main = Screen.start();
        menu(R.id.textview_menu_settings);
        // While logged out, the user row shows the not-logged-in text and the logout button is
        // gone.
        assertEquals(str(R.string.common_nologin), text(R.id.textview_settings_user));
        assertEquals(View.GONE, main.findViewById(R.id.button_settings_logout).getVisibility());
        click(R.id.linearlayout_settings_aboutus);
        assertTrue(content() instanceof AboutFragment);
        assertTrue(Screen.texts(main.getWindow().getDecorView())
                .containsAll(Arrays.asList(str(R.string.title_aboutus), str(R.string.app_aboutus))));
        back();

        click(R.id.linearlayout_settings_user);
        type(R.id.edittext_user_login_username, DEMO);
        type(R.id.edittext_user_login_password, "123456");
        // Login from settings returns to settings, whose user row now offers a password change.
        toast(R.id.button_user_login_login);
        assertTrue(content() instanceof SettingsFragment);
        assertEquals(str(R.string.title_changepassword), text(R.id.textview_settings_user));
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_settings_logout).getVisibility());

        click(R.id.button_settings_logout);
        // The right dialog button cancels, so the account must still be logged in.
        dialogButton(R.id.dialog_common_right);
        assertTrue("cancel keeps login", AccountVerify.getInstance(main).isLogin());
        // Reset so that the logout toast is the latest one when it is checked below.
        ShadowToast.reset();
        logout();
        assertEquals(str(R.string.user_logout_success), ShadowToast.getTextOfLatestToast());
        assertTrue("returns", content() instanceof ForecastFragment);
        assertEquals(str(R.string.common_nologin), nick());
        ImageView avatar = main.findViewById(R.id.imageview_menu_user_avatar);
        assertEquals(R.drawable.ic_face, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // Logout must drop the kept username.
        assertNull(prefs().getString("username", null));
    }

    @Test
    public void autoLoginWithKeptCredentials() throws Exception {
        // A kept username and password make the activity log in on start without opening any
        // screen.
        keep("username", DEMO, "password", "123456");
        main = Screen.start();
        Screen.waitFor(() -> "演示用户".equals(nick()));
        assertTrue("no screen", content() instanceof ForecastFragment);

        // A fresh third-party account is created through the API, then kept by uid and platform
        // for the second start.
        String uid = "auto-" + newMobile();
        get("reg_add_three_login?platform=1&password=p1&username=" + uid + "&uid=" + uid);
        // Logs out the first account before the third-party one is kept.
        AccountVerify.getInstance(main).logout();
        keep("uid", uid, "platform", "1");
        main = Screen.start();
        Screen.waitFor(() -> uid.equals(nick()));
        assertTrue("no screen", content() instanceof ForecastFragment);
    }

    /**
     * Opens the change-password path from settings for the platform-2 account and checks the
     * arguments it carries.
     */
    private void openSetPassword() {
        menu(R.id.textview_menu_settings);
        click(R.id.linearlayout_settings_user);
        assertTrue(content() instanceof UserSetPasswordFragment);
        assertEquals("QQ用户", content().getArguments().getString("username"));
        assertEquals("qq-local-1", content().getArguments().getString("uid"));
        assertEquals("2", content().getArguments().getString("platform"));
    }

    /**
     * Confirms logout through the dialog's left button; the right button cancels.
     */
    private void logout() {
        menu(R.id.textview_menu_settings);
        click(R.id.button_settings_logout);
        assertEquals(str(R.string.dialog_logout_content), dialogText());
        dialogButton(R.id.dialog_common_left);
    }

    /**
     * Whatever fragment currently fills content_view.
     */
    private Fragment content() {
        return main.getFragmentManager().findFragmentById(R.id.content_view);
    }

    private void menu(int id) {
        // Opens the menu directly before the tap, so menu entries can be clicked from any screen.
        main.showMenu(true);
        click(id);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Idling runs the work the tap posted, such as fragment transactions, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps and waits for the toast the tap leads to. */
    private String toast(int id) {
        // Reset first so that a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        click(id);
        Screen.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Idles once more, so work queued alongside the toast, such as closing the screen, is done
        // when the test continues.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void toastIs(String expected, int id) {
        assertEquals(expected, toast(id));
    }

    private void toastIs(int expected, int id) {
        assertEquals(str(expected), toast(id));
    }

    private void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_message)).getText().toString();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private void type(int id, String s) {
        ((EditText) main.findViewById(id)).setText(s);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String nick() {
        return text(R.id.textview_menu_user_nickname);
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static SharedPreferences prefs() {
        // "app" must match the preferences file the app keeps credentials in, since keep writes
        // them before the activity starts.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    private static void keep(String k1, String v1, String k2, String v2) {
        // commit writes synchronously, so the values are stored before the activity starts.
        prefs().edit().putString(k1, v1).putString(k2, v2).commit();
    }

    private static String newMobile() {
        // 139 plus eight zero-padded random digits gives an eleven-digit number; for example,
        // nextInt 42 gives 13900000042.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    private static String get(String path) throws Exception {
        // Blocking GET against the local test API; the reply body is decoded as UTF-8.
        try (InputStream in = new URL("http://127.0.0.1:18080/api/" + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The last SMS code sent to the mobile (a send runs on a request thread). */
    private static String sms(String mobile) {
        // The one-element array lets the lambda hand its matcher out.
        Matcher[] m = new Matcher[1];
        // Each check fetches the outbox again and looks for a six-digit code; the first match in
        // the reply is returned.
        Screen.waitFor(() -> (m[0] = Pattern.compile("\"code\":\"(\\d{6})\"").matcher(get("outbox?mobile=" + mobile))).find());
        return m[0].group(1);
    }
}
