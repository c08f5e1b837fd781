/*
 * Robolectric tests for the search screen against the local test server: its hot-term, label and
 * history grids, keyword, label and history searches in each mode, result navigation and history
 * clearing. open() starts the screen with a mode extra and waits until the hot and label grids
 * have rows and the history grid has an adapter. search() and tapLabel() keep the result list's
 * current adapter and wait until a different one is set, so a new reply is detected even when it
 * is empty or matches the previous one. titles() renders each row to read its text. inDialog()
 * finds text in the latest dialog only while it is showing, so waitFor can poll it.
 */
package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void server() {
        // Resetting puts back the seeded terms, labels and results and empties history, so each
        // test starts with the same lists.
        TestServer.start();
        server.AcademicServer.reset();
    }

    /** Opens the search screen as a tab does and waits for its hot and label grids. */
    private static SearchActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(ConfigURL.SEARCH_TYPE, type);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The history grid may be empty, so only its adapter is waited for, while the hot and
        // label grids must have rows.
        TestServer.waitFor(() -> count(a, R.id.search_hot_gv) > 0 && count(a, R.id.search_label_gv) > 0
                && ((AdapterView<?>) a.findViewById(R.id.search_history_gv)).getAdapter() != null);
        return a;
    }

    private static int count(SearchActivity a, int id) {
        AdapterView<?> v = a.findViewById(id);
        // Returns -1 when no adapter is set, which keeps a grid still loading apart from one
        // loaded empty.
        return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
    }

    /** The texts a grid or list shows, one per row. */
    private static List<String> titles(SearchActivity a, int id) {
        AdapterView<?> v = a.findViewById(id);
        List<String> list = new ArrayList<>();
        for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++) {
            View row = v.getAdapter().getView(i, null, (ViewGroup) v);
            // Hot, label and history grids use bare TextView rows, while result rows hold a
            // separate title view.
            TextView t = row instanceof TextView ? (TextView) row : row.findViewById(R.id.item_search_result_title);
            list.add(t.getText().toString());
        }
        return list;
    }

    /** Types the keyword, taps 搜索 and waits for a result list built after the tap. */
    private static List<String> search(SearchActivity a, String keyword) {
        AdapterView<?> lv = a.findViewById(R.id.search_result_lv);
        // The screen sets a new adapter for each reply, so comparing adapter identity with the one
        // from before the tap detects the reply.
        Object before = lv.getAdapter();
        ((EditText) a.findViewById(R.id.search_et)).setText(keyword);
        a.findViewById(R.id.search_search).performClick();
        TestServer.waitFor(() -> lv.getAdapter() != before);
        return titles(a, R.id.search_result_lv);
    }

    private static List<String> tapLabel(SearchActivity a, String label) {
        AdapterView<?> gv = a.findViewById(R.id.search_label_gv);
        AdapterView<?> lv = a.findViewById(R.id.search_result_lv);
        Object before = lv.getAdapter();
        // The label is tapped by its index among the shown labels with a null view; indexOf gives
        // -1 if the label is absent.
        gv.performItemClick(null, titles(a, R.id.search_label_gv).indexOf(label), 0);
        TestServer.waitFor(() -> lv.getAdapter() != before);
        return titles(a, R.id.search_result_lv);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static TextView inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so isShowing is checked to avoid matching text
        // in a closed dialog.
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
    }

    /** From each tab the screen shows the user's history, the hot terms and the labels. */
    @Test
    public void openFromEachTabShowsHistoryHotAndLabels() {
        TestServer.login(RuntimeEnvironment.getApplication());
        // The logged-in search records a history entry, which every mode then shows first, proving
        // history is shared across modes.
        search(open("1"), "阑尾炎");
        for (String type : new String[]{"1", "2", "3"}) {
            SearchActivity a = open(type);
            assertEquals("阑尾炎", titles(a, R.id.search_history_gv).get(0));
            assertEquals(List.of("高血压", "脑卒中", "康复训练"), titles(a, R.id.search_hot_gv));
            assertEquals(List.of("高血压", "冠心病", "临床技能", "康复"), titles(a, R.id.search_label_gv));
            assertEquals(View.VISIBLE, a.findViewById(R.id.search_history_ll).getVisibility());
        }
    }

    /** Keyword and label search in each mode; empty keyword warns; no hit gives an empty list. */
    @Test
    public void searchByKeywordAndLabelInEachMode() {
        // No login here, so this test covers search results without history.
        SearchActivity home = open("1");
        assertEquals(List.of("冠心病的早期信号", "冠心病的用药原则"), search(home, "冠心病"));
        assertEquals(List.of("降压药怎么选", "心电图基础解读", "脑卒中的急救要点"), tapLabel(home, "临床技能"));
        // Tapping a label also copies it into the search box.
        assertEquals("临床技能", ((EditText) home.findViewById(R.id.search_et)).getText().toString());
        SearchActivity image = open("2");
        assertEquals(List.of("识别脑卒中的早期表现"), search(image, "脑卒中"));
        assertEquals(List.of("久坐人群的腰椎保护"), tapLabel(image, "康复"));
        SearchActivity video = open("3");
        assertEquals(List.of("骨科康复课堂"), search(video, "骨科"));
        assertEquals(List.of("冠心病系列讲座"), tapLabel(video, "冠心病"));

        // A search with no hits still swaps in a new, empty adapter and keeps the result panel
        // visible.
        assertEquals(List.of(), search(video, "肿瘤"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.search_result_ll).getVisibility());
        ((EditText) video.findViewById(R.id.search_et)).setText("");
        video.findViewById(R.id.search_search).performClick();
        // The empty-keyword warning is a dialog posted to the main looper, so it is idled before
        // the lookup.
        ShadowLooper.idleMainLooper();
        assertTrue(inDialog("请输入关键词") != null);
    }

    /** A result opens its screen once logged in (a video, an article, a collection); a guest is sent to log in. */
    @Test
    public void openResultNeedsLoginThenOpensItsScreen() throws Exception {
        SearchActivity guest = open("1");
        search(guest, "降压药");
        ((AdapterView<?>) guest.findViewById(R.id.search_result_lv)).performItemClick(null, 0, 0);
        // A guest's tap goes to login at once, with no request, so the next Intent is read without
        // waiting.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        TestServer.login(RuntimeEnvironment.getApplication());
        JSONObject me = new JSONObject(com.valronor.academic.utils.PreferencesUtils
                .getString(RuntimeEnvironment.getApplication(), ConfigURL.USER_INFO, null));
        SearchActivity home = open("1");
        search(home, "降压药");
        ((AdapterView<?>) home.findViewById(R.id.search_result_lv)).performItemClick(null, 0, 0);
        // Opening a video waits on a request, so the launch is polled with peek, which does not
        // consume the Intent read after it.
        TestServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(4, new JSONObject(video.getStringExtra(ConfigURL.VIDEO_INFO)).getInt("id"));

        SearchActivity image = open("2");
        search(image, "腰椎");
        ((AdapterView<?>) image.findViewById(R.id.search_result_lv)).performItemClick(null, 0, 0);
        Intent web = shadowOf(image).getNextStartedActivity();
        assertEquals(PublicWebActivity.class.getName(), web.getComponent().getClassName());
        // An article opens straight away with a URL built from its id and the stored user's id and
        // token.
        assertEquals(ConfigURL.IMAGE_TEXT_INFO_URL + "id=4&doctor_id=" + me.getString("id") + "&token=" + me.getString("token"),
                web.getStringExtra(ConfigURL.PUBLIC_WEB_INFO));

        SearchActivity colle = open("3");
        search(colle, "神经");
        ((AdapterView<?>) colle.findViewById(R.id.search_result_lv)).performItemClick(null, 0, 0);
        TestServer.waitFor(() -> shadowOf(colle).peekNextStartedActivity() != null);
        Intent info = shadowOf(colle).getNextStartedActivity();
        assertEquals(VideoCollectionInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(2, info.getIntExtra(ConfigURL.VIDEO_COLLECTION_ID, 0));
        // The collection info extra holds the reply JSON, whose video object carries id 6 for
        // collection 2.
        assertEquals(6, new JSONObject(info.getStringExtra(ConfigURL.VIDEO_COLLECTION_INFO)).getJSONObject("video").getInt("id"));
    }

    /** Clearing the history asks first; cancel keeps it, OK clears it on the server. */
    @Test
    public void clearHistoryAfterConfirm() {
        TestServer.login(RuntimeEnvironment.getApplication());
        search(open("2"), "饮食");
        SearchActivity a = open("2");
        assertTrue(titles(a, R.id.search_history_gv).contains("饮食"));
        a.findViewById(R.id.search_history_clear).performClick();
        // Cancel only closes the dialog; a freshly opened screen still loads the entry from the
        // server.
        inDialog("取消").performClick();
        assertTrue(titles(open("2"), R.id.search_history_gv).contains("饮食"));

        a.findViewById(R.id.search_history_clear).performClick();
        inDialog("确定").performClick();
        TestServer.waitFor(() -> inDialog("清除成功") != null);
        // After the success tip appears, 1.5 s of looper time lets it close and empty the grid; a
        // new screen in another mode then shows the server history empty too.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(0, count(a, R.id.search_history_gv));
        assertEquals(List.of(), titles(open("1"), R.id.search_history_gv));
    }

    /** History is the user's keywords, newest first and once each; guests and label taps add none. */
    @Test
    public void historyKeepsEachUsersKeywordsOnly() {
        SearchActivity guest = open("1");
        search(guest, "偏头痛");
        // A guest's search is not stored, so a new screen does not list it.
        assertFalse(titles(open("1"), R.id.search_history_gv).contains("偏头痛"));

        TestServer.login(RuntimeEnvironment.getApplication());
        SearchActivity a = open("1");
        search(a, "骨折");
        search(a, "心电图");
        // Searching a keyword again moves it to the front without adding a second copy, and the
        // label tap after it adds nothing.
        search(a, "骨折");
        tapLabel(a, "康复");
        List<String> history = titles(open("3"), R.id.search_history_gv);
        assertEquals(List.of("骨折", "心电图"), history.subList(0, 2));
        assertEquals(1, history.stream().filter("骨折"::equals).count());
        assertFalse(history.contains("康复") || history.contains("偏头痛"));
    }

    /** A history entry replays a keyword search; emptying the box brings the history panel back. */
    @Test
    public void historyTapSearchesAgainAndEmptyBoxShowsHistory() {
        TestServer.login(RuntimeEnvironment.getApplication());
        search(open("1"), "康复训练");
        SearchActivity a = open("1");
        AdapterView<?> lv = a.findViewById(R.id.search_result_lv);
        ((AdapterView<?>) a.findViewById(R.id.search_history_gv)).performItemClick(null, 0, 0);
        TestServer.waitFor(() -> lv.getAdapter() != null);
        assertEquals(List.of("骨折后的康复训练"), titles(a, R.id.search_result_lv));
        assertEquals(View.GONE, a.findViewById(R.id.search_history_ll).getVisibility());
        ((EditText) a.findViewById(R.id.search_et)).setText("");
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_history_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.search_result_ll).getVisibility());
    }
}
