/*
 * Drives MainActivity's message list and question screens against the test server named by the
 * app's "api_server" meta-data. get() queries that server directly, so each test can compare the
 * list with the server's pages or confirm that a read, delete or question was stored. startAs
 * stores a mobile number and password in preferences before starting, then waits until the account
 * has logged in. Failures are forced by repointing the meta-data at an address that refuses
 * connections, and the real address is put back before any retry. layout stands in for scrolling
 * by selecting a row and running a layout pass.
 */
package com.albeto.jinnang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeto.jinnang.activity.MainActivity;
import com.albeto.jinnang.api.ApiContants;
import com.albeto.jinnang.fragment.MessageFragment;
import com.albeto.jinnang.fragment.more.TiwenFragment;
import com.albeto.jinnang.fragment.user.UserLoginFragment;
import com.albeto.jinnang.model.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The messages list (login gate, paging, read, swipe delete, prompts) and asking a question. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageTest {
    /**
     * The demo account used by most tests; failedFirstPageRetriesThenEmptyPrompt registers its own
     * number with the same password.
     */
    private static final String DEMO = "13800138000";
    private static final String PW = "123456";

    @Test
    public void messagesAskToLogInThenLoad() throws Exception {
        MainActivity main = Screen.start();
        // Not logged in yet, so opening messages must raise the login dialog instead of the list.
        Screen.find(main, R.id.layout_menu_wd).performClick();
        confirmLoginDialog(main);
        logIn(main);
        Screen.waitFor(() -> content(main) instanceof MessageFragment && content(main).getView() != null
                && messages(list(main)).size() > 0);
        // Page 1 as the server orders it must be what the list shows first.
        assertEquals("newest first", serverPage(1).getJSONObject(0).getString("pkid"),
                messages(list(main)).get(0).getPkid());
    }

    @Test
    public void scrollingPagesToTheLastPage() throws Exception {
        MainActivity main = startAs(DEMO);
        // Page size 15 matches the first load of 15 rows; the test needs at least two pages to
        // exercise paging.
        int pages = get("reg_show_message", "page=1&pagesize=15&userid=1&pkid=0").getInt("totalPage");
        assertTrue("needs more than one page", pages > 1);
        List<String> server = new ArrayList<>();
        for (int p = 1; p <= pages; p++) {
            JSONArray a = serverPage(p);
            for (int i = 0; i < a.length(); i++) {
                server.add(a.getJSONObject(i).getString("pkid"));
            }
        }
        ListView list = openMessages(main);
        Screen.waitFor(() -> messages(list).size() == 15);
        Bundle meta = shadowOf(main.getPackageManager())
                .getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.metaData;
        String api = meta.getString("api_server");
        meta.putString("api_server", "http://127.0.0.1:1/api/");
        // Bringing row 14, the last of page 1, on screen requests page 2 while the server is
        // unreachable, so that request fails before the real address is restored.
        layout(list, 14);
        meta.putString("api_server", api);
        for (int p = 2; p <= pages; p++) {
            int before = messages(list).size();
            // At the end of the loaded rows, the last child must be the footer.
            layout(list, messages(list).size() - 1);
            View last = list.getChildAt(list.getChildCount() - 1);
            assertNotNull("footer at the end", last.findViewById(R.id.common_footer_text));
            // Scrolling back to the end asks again for a page that failed.
            Screen.waitFor(() -> {
                layout(list, 0);
                layout(list, messages(list).size() - 1);
                return messages(list).size() > before;
            });
        }
        // After the last page the adapter count equals the message count, so no footer row is
        // left.
        layout(list, messages(list).size() - 1);
        assertEquals("no footer after the last page", messages(list).size(), list.getAdapter().getCount());
        assertEquals(null, list.findViewById(R.id.common_footer_text));
        List<String> shown = new ArrayList<>();
        for (Message m : messages(list)) {
            shown.add(m.getPkid());
        }
        // Every server pkid appears once, in server order: the failed page was neither skipped nor
        // loaded twice.
        assertEquals(server, shown);
    }

    @Test
    public void tappingMarksReadOnServer() throws Exception {
        MainActivity main = startAs(DEMO);
        ListView list = openMessages(main);
        Screen.waitFor(() -> messages(list).size() > 0);
        JSONArray page = serverPage(1);
        int pos = 0;
        // Finds the first unread row (IsRead "0") on the server's page 1; list positions match
        // server positions, which the next assertion confirms.
        while (pos < page.length() && !"0".equals(page.getJSONObject(pos).getString("IsRead"))) {
            pos++;
        }
        assertTrue("an unread message", pos < page.length());
        final String pkid = page.getJSONObject(pos).getString("pkid");
        assertEquals(pkid, messages(list).get(pos).getPkid());
        // The row must be laid out before it can be clicked.
        layout(list, pos);
        shadowOf(list).performItemClick(pos);
        // The read flag changes on the server, not only in the list.
        Screen.waitFor(() -> "1".equals(message(pkid).getString("IsRead")));
    }

    @Test
    public void swipeDeletesOnServerAndFromList() throws Exception {
        MainActivity main = startAs(DEMO);
        ListView list = openMessages(main);
        Screen.waitFor(() -> messages(list).size() > 1);
        layout(list, 0);
        int before = messages(list).size();
        String pkid = messages(list).get(0).getPkid();
        View row = list.getChildAt(0);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        // Touches 10 px in from the list's left edge, at the vertical middle of the first row, in
        // screen coordinates.
        float x = at[0] + 10, y = at[1] + row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves 16 ms apart, each a quarter of the width further: on a 720 px list they end
        // 1080 px right of the start.
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    x + i * list.getWidth() / 4f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 112, MotionEvent.ACTION_UP,
                x + 1.5f * list.getWidth(), y, 0));
        // Lets the swipe-out animation and the delete request that follows it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Looking the pkid up must stop answering code "1" once the server has deleted the
        // message.
        Screen.waitFor(() -> !"1".equals(get("reg_show_message",
                "page=&pagesize=&userid=1&pkid=" + pkid).getString("code")));
        assertEquals(before - 1, messages(list).size());
        for (Message m : messages(list)) {
            assertFalse("left the list", pkid.equals(m.getPkid()));
        }
    }

    @Test
    public void failedFirstPageRetriesThenEmptyPrompt() throws Exception {
        // A random eight-digit suffix gives a fresh number, e.g. 42 becomes "13900000042", so the
        // new account has no messages.
        String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
        get("reg_send_code", "type=1&mobile=" + mobile);
        // The verification code is read back from the server's outbox action, then used to
        // register with the shared password.
        String code = get("outbox", "mobile=" + mobile).getJSONObject("data").getString("code");
        assertEquals("1", get("reg_add_mobile", "password=" + PW + "&mobile=" + mobile + "&code=" + code)
                .getString("code"));
        MainActivity main = startAs(mobile);
        Bundle meta = shadowOf(main.getPackageManager())
                .getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.metaData;
        String server = meta.getString("api_server");
        // Restored in finally, so the real address is back before retry is clicked, even if an
        // assertion inside fails.
        meta.putString("api_server", "http://127.0.0.1:1/api/");
        TextView retry;
        try {
            assertTrue(ApiContants.instance(main).getActionUrl("x", "").startsWith("http://127.0.0.1:1/"));
            openMessages(main);
            Screen.waitFor(() -> main.findViewById(R.id.common_retry_text) != null
                    && main.findViewById(R.id.common_retry_text).isShown());
            retry = main.findViewById(R.id.common_retry_text);
            assertEquals(main.getString(R.string.common_network_error) + "\n" + main.getString(R.string.common_retry),
                    retry.getText().toString());
        } finally {
            meta.putString("api_server", server);
        }
        // The retry reaches the real server, which returns no messages for this new account, so
        // the empty prompt replaces the retry text.
        retry.performClick();
        Screen.waitFor(() -> main.findViewById(R.id.common_tips_text) != null
                && main.findViewById(R.id.common_tips_text).isShown());
        assertEquals(main.getString(R.string.common_empty),
                ((TextView) main.findViewById(R.id.common_tips_text)).getText().toString());
        assertFalse(retry.isShown());
    }

    @Test
    public void askingNeedsLoginTextAndIsStored() throws Exception {
        MainActivity main = Screen.start();
        // The question screen opens without login and then raises the login dialog.
        Screen.find(main, R.id.layout_menu_tw).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(main) instanceof TiwenFragment);
        Dialog first = loginDialog(main);
        // The right button dismisses the dialog; pressing send must raise a new dialog instance.
        first.findViewById(R.id.dialog_common_right).performClick();
        Screen.find(main, R.id.button_feedback_submit).performClick();
        assertTrue("dialog again on send", loginDialog(main) != first);
        confirmLoginDialog(main);
        logIn(main);
        Screen.waitFor(() -> content(main) instanceof TiwenFragment && content(main).getView() != null);
        EditText text = Screen.find(main, R.id.edittext_feedback_content);
        // Text made only of spaces counts as empty and is refused with a toast.
        text.setText("   ");
        Screen.find(main, R.id.button_feedback_submit).performClick();
        assertEquals(main.getString(R.string.tiwen_validate_content_null), ShadowToast.getTextOfLatestToast());
        // Each probe stores a question and returns its pkid; the check at the end needs one id for
        // the real question and one for the second probe, so the gap is at least two.
        int before = probeQuestion();
        text.setText("黄金下周走势如何？");
        Screen.find(main, R.id.button_feedback_submit).performClick();
        Screen.waitFor(() -> main.getString(R.string.tiwen_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text.getText().toString());
        assertTrue("stored by the server", probeQuestion() >= before + 2);
    }

    private static MainActivity startAs(String mobile) {
        // commit writes synchronously, so the credentials are stored before the activity starts
        // and logs in with them.
        RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE).edit()
                .putString("username", mobile).putString("password", PW).commit();
        MainActivity main = Screen.start();
        // Returns only once the login at start has produced a user.
        Screen.waitFor(() -> AccountVerify.getInstance(main).getUser() != null);
        return main;
    }

    private static Fragment content(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.content_view);
    }

    private static ListView list(MainActivity main) {
        return content(main).getView().findViewById(R.id.listView);
    }

    private static ListView openMessages(MainActivity main) {
        Screen.find(main, R.id.layout_menu_wd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return list(main);
    }

    private static Dialog loginDialog(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("login dialog", d != null && d.isShowing());
        assertEquals(main.getString(R.string.dialog_login_title),
                ((TextView) d.findViewById(R.id.dialog_common_title)).getText().toString());
        return d;
    }

    private static void confirmLoginDialog(MainActivity main) {
        loginDialog(main).findViewById(R.id.dialog_common_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("login screen", content(main) instanceof UserLoginFragment);
    }

    private static void logIn(MainActivity main) {
        ((EditText) Screen.find(main, R.id.edittext_user_login_username)).setText(DEMO);
        ((EditText) Screen.find(main, R.id.edittext_user_login_password)).setText(PW);
        Screen.find(main, R.id.button_user_login_login).performClick();
    }

    /** The data rows the list shows (the footer row has no item). */
    private static List<Message> messages(ListView list) {
        List<Message> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null) {
                out.add((Message) item);
            }
        }
        return out;
    }

    /** A layout pass with the row at position on screen, as scrolling there would do. */
    private static void layout(ListView list, int position) {
        // Selecting then measuring and laying out at the current size makes the list build the
        // rows around position, as a real scroll would.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static JSONArray serverPage(int page) throws Exception {
        // The same query the list sends for its pages: page size 15, newest first.
        return get("reg_show_message", "pagesize=15&userid=1&pkid=0&page=" + page).getJSONArray("data");
    }

    private static JSONObject message(String pkid) throws Exception {
        // With empty page and page size and a given pkid, the server returns that single message.
        return get("reg_show_message", "page=&pagesize=&userid=1&pkid=" + pkid).getJSONArray("data").getJSONObject(0);
    }

    private static int probeQuestion() throws Exception {
        // The content is URL-encoded before it is put into the query.
        return get("add_question", "userid=1&content=" + URLEncoder.encode("probe", "UTF-8"))
                .getJSONObject("data").getInt("pkid");
    }

    private static JSONObject get(String action, String query) throws Exception {
        // The address is read on every call, so these requests follow the meta-data too; callers
        // query only while it holds the real address.
        String server = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("api_server");
        try (InputStream in = new URL(server + action + "?" + query).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
