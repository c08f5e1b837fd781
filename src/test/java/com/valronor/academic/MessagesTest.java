/*
 * Robolectric tests of the messaging screens: the conversation list, a chat thread and sending in
 * it, the notice list and its detail, and the rewrite of notice image tags. Before every test the
 * local test server is started, reset to its seed data and signed in. openFirstThread drives the
 * conversation list and returns the Intent that opens the first thread, and most thread tests
 * build a ChatInfoActivity from that Intent. assertMessage binds one adapter row into a fresh
 * holder to check which side it is on and its text. dialogText walks the latest showing dialog so
 * that tests can wait for a server message to appear.
 */
package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valronor.academic.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Application context for preferences and signing in; setUp sets it again before each test.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Start, reset, then login: the reset comes before signing in, so each test starts from
        // the same seed conversations and gets a token the fresh server accepts.
        TestServer.start();
        server.AcademicServer.reset();
        TestServer.login(app);
    }

    /** The conversation list (NEWS 3) opens a thread with its id and title. */
    @Test
    public void conversationListOpensThread() {
        Intent thread = openFirstThread();
        assertEquals(ChatInfoActivity.class.getName(), thread.getComponent().getClassName());
        // The thread id travels as a string extra, so it is compared with "2" and not with an int.
        assertEquals("2", thread.getStringExtra(ConfigURL.CHAT_INFO_ID));
        assertEquals("血压偏高咨询", thread.getStringExtra(ConfigURL.CHAT_INFO_TITLE));
    }

    /** The thread (NEWS 1) marks own messages; sending (NEWS 2) adds one on screen and on the server. */
    @Test
    public void threadMarksOwnMessagesAndSends() {
        ChatInfoActivity chat = Robolectric.buildActivity(ChatInfoActivity.class, openFirstThread()).setup().get();
        assertEquals("血压偏高咨询", ((TextView) chat.findViewById(R.id.chat_info_title)).getText().toString());
        RecyclerView rv = chat.findViewById(R.id.msg_recycler_view);
        // The thread's rows arrive after setup, so n is read only once the adapter has rows, and
        // the later indexes are counted from it.
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        int n = rv.getAdapter().getItemCount();
        // Row 0 is the signed-in user's own message (right side) and row 1 the other party's (left
        // side).
        assertMessage(rv, 0, true, "医生您好，最近血压偏高怎么办？");
        assertMessage(rv, 1, false, "建议低盐饮食，每天早晚各测一次血压。");

        EditText input = chat.findViewById(R.id.input_text);
        input.setText("谢谢医生");
        chat.findViewById(R.id.send).performClick();
        // Sending must append exactly one row, at index n, and empty the input box.
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() == n + 1);
        assertMessage(rv, n, true, "谢谢医生");
        assertEquals("", input.getText().toString());

        // A second activity built from the same Intent loads the thread again, so the sent message
        // must have been stored on the server and not only added on screen.
        ChatInfoActivity again = Robolectric.buildActivity(ChatInfoActivity.class, chat.getIntent()).setup().get();
        RecyclerView rv2 = again.findViewById(R.id.msg_recycler_view);
        TestServer.waitFor(() -> rv2.getAdapter().getItemCount() > 0);
        assertEquals(n + 1, rv2.getAdapter().getItemCount());
        assertMessage(rv2, n, true, "谢谢医生");
    }

    /** The notice list (NOTICE 1) opens the detail (NOTICE 2), which shows the HTML as formatted text. */
    @Test
    public void noticeListOpensDetail() {
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView lv = notices.findViewById(R.id.notice_lv);
        TestServer.waitFor(() -> lv.getAdapter() != null);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("系统升级通知", ((TextView) row.findViewById(R.id.item_notice_list_title)).getText().toString());
        row.performClick();
        Intent next = shadowOf(notices).getNextStartedActivity();
        assertEquals(NoticeInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("notice_id"));

        NoticeInfoActivity info = Robolectric.buildActivity(NoticeInfoActivity.class, next).setup().get();
        TextView content = info.findViewById(R.id.notice_info_content);
        TestServer.waitFor(() -> content.length() > 0);
        String shown = content.getText().toString();
        // The detail must render the HTML and not show the markup: the text starts with the
        // notice's first sentence and contains no '<'.
        assertTrue(shown, shown.startsWith("平台将于本周六凌晨升级。") && !shown.contains("<"));
    }

    /** Text that is not exactly empty is sent; the server's refusal is shown and nothing is added. */
    @Test
    public void refusedMessageShowsServerMessage() {
        ChatInfoActivity chat = Robolectric.buildActivity(ChatInfoActivity.class, openFirstThread()).setup().get();
        RecyclerView rv = chat.findViewById(R.id.msg_recycler_view);
        TestServer.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        int n = rv.getAdapter().getItemCount();
        ((EditText) chat.findViewById(R.id.input_text)).setText("  ");
        chat.findViewById(R.id.send).performClick();
        TestServer.waitFor(() -> dialogText().contains("请输入内容"));
        assertEquals(n, rv.getAdapter().getItemCount());
    }

    /** A stale token: the list shows the server's message and stays empty; so does a thread, which shows a reply sent after signing in again. */
    @Test
    public void staleTokenShowsServerMessage() throws Exception {
        // The thread Intent is taken while the token is still valid, before the stored user info
        // is given a bad token.
        Intent thread = openFirstThread();
        String info = PreferencesUtils.getString(app, ConfigURL.USER_INFO);
        // Only the token field of the stored USER_INFO JSON is replaced; the rest of the user info
        // stays as it was.
        PreferencesUtils.putString(app, ConfigURL.USER_INFO, new org.json.JSONObject(info).put("token", "old").toString());
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        TestServer.waitFor(() -> dialogText().contains("登录状态失效，请重新登录"));
        // A null adapter shows that the list was never filled after the refusal.
        assertNull(((ListView) list.findViewById(R.id.chat_list_lv)).getAdapter());

        // Clears Robolectric's record of dialogs, so the next wait cannot be met by the list's
        // dialog and must see the thread's own.
        ShadowDialog.reset();
        ChatInfoActivity chat = Robolectric.buildActivity(ChatInfoActivity.class, thread).setup().get();
        TestServer.waitFor(() -> dialogText().contains("登录状态失效，请重新登录"));
        // Signing in again stores a fresh token; the thread loaded nothing before, so after the
        // send it holds exactly one row.
        TestServer.login(app);
        ((EditText) chat.findViewById(R.id.input_text)).setText("谢谢医生");
        chat.findViewById(R.id.send).performClick();
        RecyclerView rv = chat.findViewById(R.id.msg_recycler_view);
        TestServer.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertMessage(rv, 0, true, "谢谢医生");
    }

    /** Every img of the notice gets full width, replacing its own size. */
    @Test
    public void noticeImagesTakeFullWidth() {
        String out = NoticeInfoActivity.getNewContent("<img src=a width=300 height=200><img src=b>");
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
        // the number of matches: two rewritten tags give 3 pieces, so 2.
        assertEquals(2, out.split("width=\"100%\" height=\"auto\"", -1).length - 1);
        // Both the 300 width and the 200 height of the first tag must be gone, not merely followed
        // by the new attributes.
        assertTrue(out, !out.contains("300") && !out.contains("200"));
    }

    /**
     * Opens the conversation list, checks the first row's title, taps the row and returns the
     * Intent the list started; nothing is launched, so callers build the thread activity from it.
     */
    private Intent openFirstThread() {
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.chat_list_lv);
        TestServer.waitFor(() -> lv.getAdapter() != null);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("血压偏高咨询", ((TextView) row.findViewById(R.id.item_news_list_title)).getText().toString());
        // performItemClick on position 0 fires the list's item listener the way a tap would.
        lv.performItemClick(row, 0, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Row i of the thread: own messages show on the right, the other's on the left. */
    private static void assertMessage(RecyclerView rv, int i, boolean own, String text) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // A fresh holder of the row's view type is created and bound, so the check does not depend
        // on which rows the RecyclerView has laid out.
        RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
        adapter.bindViewHolder(h, i);
        View right = h.itemView.findViewById(R.id.right_layout);
        View left = h.itemView.findViewById(R.id.left_layout);
        // For own messages the right layout is VISIBLE and the left GONE; for the other party's,
        // the right is not VISIBLE and the left is not GONE.
        assertEquals(own, right.getVisibility() == View.VISIBLE);
        assertEquals(own, left.getVisibility() == View.GONE);
        // The text is read from the bubble on the side the message belongs to.
        assertEquals(text, ((TextView) h.itemView.findViewById(own ? R.id.right_msg : R.id.left_msg)).getText().toString());
    }

    /** The texts of the latest dialog. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        // With no dialog, or with the latest one dismissed, the result is empty, so a waitFor on
        // its text keeps failing until a dialog with that text is showing.
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /**
     * Depth-first walk that appends every TextView's text, one per line; buttons are TextViews
     * too, so their labels are collected along with the message.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
