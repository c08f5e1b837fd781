/*
 * Drives HomeFragment inside a bare AppCompatActivity under Robolectric and checks its tabs, feed
 * paging, follow strip, pickers and row actions against AcademicServer data that is reset before
 * every test. Each test either calls open() or builds its own activity, so the ids and counts
 * asserted (such as "1,2,ad,3,4") depend on that reset state. Helpers find views by resource id
 * and read the fragment's private dataList by reflection to get a compact feed string. They also
 * post form requests directly to the server with the signed-in user's id and token, to set up or
 * verify server state. tearDown releases every GSY player, so the static video manager carries
 * nothing into the next test.
 */
package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valronor.academic.costom.EnhanceTabLayout;
import com.valronor.academic.fragment.HomeFragment;
import com.valronor.academic.fragment.ImageFragment;
import com.valronor.academic.model.VideoModel;
import com.valronor.academic.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AcademicServer;

/** The home tab through HomeFragment, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest {
    /**
     * Kept so a test can drive the host's lifecycle later, as shareSheet does with pause() and
     * repliesAfterLeavingAreDropped does with destroy().
     */
    private org.robolectric.android.controller.ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    /**
     * The fragment under test; feed() reads its dataList field by reflection.
     */
    private HomeFragment home;

    @Before
    public void setUp() {
        // Starting the server and resetting its data in every setUp gives each test the same
        // fixture ids, titles and counts that the assertions compare against.
        TestServer.start();
        AcademicServer.reset();
    }

    @After
    public void tearDown() {
        // GSYVideoManager is a static singleton, so without this release the listener checked in
        // shareSheet could still point at a player from an earlier test.
        GSYVideoManager.releaseAllVideos();
    }

    // ---- helpers ----

    private void open() {
        // setup() takes the activity through create, start and resume, so the fragment added below
        // attaches to a running host.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        home = HomeFragment.newInstance();
        // The bare activity has no layout of its own, so the fragment goes into
        // android.R.id.content. commitNow makes its views exist before any helper looks them up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // rows() reports 0 while the adapter is still null, so this single wait covers both the
        // adapter being set and the first feed reply arriving.
        TestServer.waitFor(() -> rows() > 0);
    }

    private TabLayout tabs() {
        // EnhanceTabLayout wraps a TabLayout; the tab count, titles and selection are all read
        // from the inner one.
        return ((EnhanceTabLayout) activity.findViewById(R.id.home_tabs)).getTabLayout();
    }

    /**
     * Joins the tab texts in order, so a list's toString gives strings like "[关注, 推荐, 高血压, 冠心病]"
     * for direct comparison.
     */
    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs().getTabCount(); i++) {
            titles.add(String.valueOf(tabs().getTabAt(i).getText()));
        }
        return titles;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.home_list);
    }

    /**
     * A null adapter counts as 0 rows rather than throwing, which lets waits poll this before the
     * first reply.
     */
    private int rows() {
        RecyclerView.Adapter<?> a = list().getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /** Ids of the feed rows, adverts as "ad". */
    @SuppressWarnings("unchecked")
    private String feed() {
        StringBuilder s = new StringBuilder();
        try {
            java.lang.reflect.Field f = HomeFragment.class.getDeclaredField("dataList");
            f.setAccessible(true);
            // Reads the model list rather than the rendered rows. Type "2" is written as "ad" and
            // any other type by its id, so four videos with an advert after the second give
            // "1,2,ad,3,4".
            for (VideoModel m : (List<VideoModel>) f.get(home)) {
                s.append(s.length() == 0 ? "" : ",").append("2".equals(m.getType()) ? "ad" : "" + m.getId());
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test as an assertion rather than as an
            // unexpected error.
            throw new AssertionError(e);
        }
        return s.toString();
    }

    private void selectTab(int i) {
        tabs().getTabAt(i).select();
    }

    /** Pull to refresh or load more, as the refresh layout calls its listeners. */
    private void pull(boolean more) throws Exception {
        // more=true fires the load-more listener and false fires refresh, both on the home refresh
        // layout.
        FeedsTest.pull((RefreshLayout) activity.findViewById(R.id.home_refresh), more);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null until that position has been laid out and
        // bound, so the wait avoids a NullPointerException on the next line.
        TestServer.waitFor(() -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView text(View root, int id) {
        return root.findViewById(id);
    }

    /** Waits for a new dialog, then runs the tips' 2 s timers, whose dismissal updates the row. */
    private static void tipAfter(Runnable click) {
        // Remembering the previous dialog means the wait below accepts only a dialog that appeared
        // after the click.
        Dialog before = ShadowDialog.getLatestDialog();
        click.run();
        TestServer.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A tip is recognised by a ✓ or ✕ mark in its window, so success tips and failure tips
            // both end the wait.
            return d != before && d.isShowing() && (FeedsTest.find(d.getWindow().getDecorView(), "✓") != null || FeedsTest.find(d.getWindow().getDecorView(), "✕") != null);
        });
        // 2100 ms of main-looper time is just past the 2 s tip timer, so the dismissal and the row
        // update it triggers have run before the caller asserts.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Builds a fresh view for the position and passes the position as the id, which is enough
        // to fire the list's OnItemClickListener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String user(String key) throws Exception {
        // Parses the user record stored as a JSON string under USER_INFO; the tests call this only
        // after TestServer.login.
        return new JSONObject(PreferencesUtils.getString(RuntimeEnvironment.getApplication(), ConfigURL.USER_INFO)).getString(key);
    }

    /** A request of the test user, straight to the server. */
    private static JSONObject post(String url, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("doctor_id", user("id")).add("token", user("token"));
        // params are name/value pairs appended after doctor_id and token; an odd count would read
        // past the end at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // The call runs synchronously on the test thread, so the reply is complete before it is
        // parsed.
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute().body().string();
        return new JSONObject(body);
    }

    // ---- jobs ----

    /** CLASS 1/2/3 build the tabs; 推荐 pages VIDEO 2, a disease tab VIDEO 3; refresh starts over. */
    @Test
    public void feedTabsAndPaging() throws Exception {
        open();
        // Tab 0 is the follow tab and tab 1 the recommended feed; the disease tabs after them come
        // from the first department.
        assertEquals("[关注, 推荐, 高血压, 冠心病]", tabTitles().toString());
        // The recommended tab, at position 1, is selected on open.
        assertEquals(1, tabs().getSelectedTabPosition());
        // the first department (心内科) pages 4 videos and an advert at a time
        assertEquals("1,2,ad,3,4", feed());
        row(2).findViewById(R.id.video_list_ad).performClick();
        // The advert row opens the web screen with its model id appended to the advert URL, for
        // example "id=3".
        assertEquals(ConfigURL.IMAGE_TEXT_AD_URL + "id=3", nextStarted().getStringExtra(ConfigURL.PUBLIC_WEB_INFO));
        pull(true);
        // One more page adds a video and an advert, taking the list from 5 to 7 rows.
        TestServer.waitFor(() -> rows() == 7);
        assertEquals("1,2,ad,3,4,5,ad", feed());
        pull(true);
        // With no further page, the list stays at 7 rows; idling 500 ms lets the layout's delayed
        // finish run before the count is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestServer.waitFor(() -> rows() == 7);
        pull(false);
        // Refresh starts over from the first page, so the list drops back to its 5 opening rows.
        TestServer.waitFor(() -> rows() == 5);
        assertEquals("1,2,ad,3,4", feed());

        // Position 3 is the second disease tab; its feed comes from VIDEO type 3 and has its own
        // ids.
        selectTab(3);
        TestServer.waitFor(() -> feed().equals("2,3,ad,5"));
        assertEquals("冠心病的用药原则", text(row(1), R.id.video_list_title).getText().toString());
    }

    /** Signed in: the first interest picks the department; 关注 shows the followed strip and their videos. */
    @Test
    public void signedInInterestAndFollowTab() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        // The interest is sent as a JSON body, not a form like post(); its first entry, 21,
        // decides which department builds the tabs.
        String body = new JSONObject().put("doctor_id", user("id")).put("token", user("token")).put("type", "2")
                .put("interest", new JSONArray().put(21)).toString();
        new OkHttpClient().newCall(new Request.Builder().url(ConfigURL.INTEREST)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
        // Follows person 3, who is later expected on the follow strip and in the FollowBean extra.
        post(ConfigURL.FOLLOW, "type", "1", "people", "3", "status", "1");
        open();
        assertEquals("[关注, 推荐, 骨折, 腰椎间盘突出]", tabTitles().toString());
        assertEquals("8,9,ad", feed());

        selectTab(0);
        AdapterView<?> strip = activity.findViewById(R.id.home_follow_lv);
        // Waits for both the follow strip (one followed person) and that person's feed (4 rows),
        // since the two arrive in separate replies.
        TestServer.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 1 && rows() == 4);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("4,6,ad,7", feed());
        // a tap on the strip opens the person's videos with the FollowBean
        clickItem(strip, 0);
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(FollowPeopleActivity.class.getName(), intent.getComponent().getClassName());
        // The FollowBean carries id 3, the person followed above.
        assertEquals(3, ((com.valronor.academic.model.FollowBean) intent.getSerializableExtra(ConfigURL.FOLLOW_PEOPLE_VIDEO_LIST)).getId().intValue());
    }

    /** With nobody followed, 关注 shows the recommended accounts and videos (RECOMMEND). */
    @Test
    public void followTabWithNobodyFollowedRecommends() {
        // No login here, so the follow tab has nobody followed.
        open();
        selectTab(0);
        AdapterView<?> people = activity.findViewById(R.id.home_recommend_follow_lv);
        AdapterView<?> videos = activity.findViewById(R.id.home_recommend_list);
        // The recommended video list gets its adapter only after the reply, which is why the other
        // lists are read after this wait.
        TestServer.waitFor(() -> videos.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_recommend_follow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.home_no_follow).getVisibility());
        assertEquals(3, people.getAdapter().getCount());
        // getView builds the first row straight from the adapter, so its follow button can be
        // clicked without a layout pass.
        View first = people.getAdapter().getView(0, null, people);
        assertEquals("王医生", text(first, R.id.item_recommend_follow_title).getText().toString());
        assertEquals(4, videos.getAdapter().getCount());
        // a guest's follow opens the login screen
        first.findViewById(R.id.item_recommend_follow).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // For a guest the follow tab's own feed stays empty; only the recommendation lists are
        // filled.
        assertEquals(0, rows());
    }

    /** A department from the dialog rebuilds the tabs; a disease from the popup selects its tab. */
    @Test
    public void chooseDepartmentAndDisease() {
        open();
        activity.findViewById(R.id.home_choose_department).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> classes = dialog.findViewById(R.id.choose_department_lv);
        AdapterView<?> departments = dialog.findViewById(R.id.choose_department_gv);
        // Two departments means the first class's departments have loaded; clicking a class before
        // that would race the first reply.
        TestServer.waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 2);
        clickItem(classes, 1);
        // Clicking class 1 reloads the departments; the wait ends once the grid's first entry is
        // the new class's department.
        TestServer.waitFor(() -> "骨科".equals(((com.valronor.academic.model.DepartmentBean) departments.getAdapter().getItem(0)).getTitle()));
        clickItem(departments, 1);
        // Picking a department closes the dialog before the tabs are rebuilt.
        assertFalse(dialog.isShowing());
        TestServer.waitFor(() -> tabs().getTabCount() == 4 && feed().equals("10,ad"));
        assertEquals("[关注, 推荐, 阑尾炎, 疝气]", tabTitles().toString());

        activity.findViewById(R.id.home_choose_disease).performClick();
        // The disease popup is a PopupWindow, not a dialog, so it is found through the
        // application's shadow.
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        AdapterView<?> grid = popup.getContentView().findViewById(R.id.choose_disease_gv);
        // The grid has 4 entries, like the tab strip, and entry 2 selects tab position 2.
        assertEquals(4, grid.getAdapter().getCount());
        clickItem(grid, 2);
        TestServer.waitFor(() -> tabs().getSelectedTabPosition() == 2 && feed().equals("10,ad"));
        assertFalse(popup.isShowing());
    }

    /** A row's follow (with confirm), like and collect with the server's counts. */
    @Test
    public void rowFollowLikeCollect() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        open();
        View row = row(0);
        TextView follow = text(row, R.id.video_list_is_follow);
        assertEquals("王医生", text(row, R.id.video_list_name).getText().toString());
        assertEquals("关注", follow.getText().toString());
        // The first tap follows without asking; the label flips once the tip's timer has run.
        tipAfter(follow::performClick);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A tap on a followed author asks first; only 确定 unfollows, and the server is then checked
        // directly through VIDEO type 5.
        tipAfter(() -> FeedsTest.find(confirm.getWindow().getDecorView(), "确定").performClick());
        assertEquals("关注", follow.getText().toString());
        assertFalse(post(ConfigURL.VIDEO, "type", "5", "video_id", "1").getJSONObject("data").getBoolean("follow"));

        TextView likes = text(row, R.id.video_list_fabulous_number);
        assertEquals("12", likes.getText().toString());
        tipAfter(() -> row.findViewById(R.id.video_list_fabulous).performClick());
        assertEquals("13", likes.getText().toString());
        // the row bound again (scrolled back) keeps the like, and its tap unlikes
        ((RecyclerView.Adapter) list().getAdapter()).bindViewHolder(list().findViewHolderForAdapterPosition(0), 0);
        assertEquals("13", likes.getText().toString());
        tipAfter(() -> row.findViewById(R.id.video_list_fabulous).performClick());
        assertEquals("12", likes.getText().toString());

        TextView collects = text(row, R.id.video_list_collec_number);
        tipAfter(() -> row.findViewById(R.id.video_list_collec).performClick());
        // Collecting raises 3 to 4, and the server's collec_type confirms it before the second tap
        // undoes it.
        assertEquals("4", collects.getText().toString());
        assertTrue(post(ConfigURL.VIDEO, "type", "5", "video_id", "1").getJSONObject("data").getBoolean("collec_type"));
        tipAfter(() -> row.findViewById(R.id.video_list_collec).performClick());
        assertEquals("3", collects.getText().toString());
    }

    /** The detail (VIDEO 5), the author's page (HOME_PAGE) and inline play, which posts HISTORY 4. */
    @Test
    public void rowOpensDetailAuthorAndPlays() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        open();
        View row = row(0);
        row.findViewById(R.id.video_list_title).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = nextStarted();
        assertEquals(VideoInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the video as a JSON string extra, read here for its title.
        assertEquals("高血压的日常管理", new JSONObject(detail.getStringExtra(ConfigURL.VIDEO_INFO)).getString("title"));

        row.findViewById(R.id.video_list_head_image).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("王医生", new JSONObject(page.getStringExtra(ConfigURL.HOME_PAGE_DATA)).getJSONObject("doctor").getString("title"));
        // a video of a collection opens the collection (VIDEO_LIST 4) with its id as an int
        row(1).findViewById(R.id.video_list_comment).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent collection = nextStarted();
        assertEquals(VideoCollectionInfoActivity.class.getName(), collection.getComponent().getClassName());
        assertEquals(1, collection.getIntExtra(ConfigURL.VIDEO_COLLECTION_ID, 0));

        StandardGSYVideoPlayer player = row.findViewById(R.id.video_item_player1);
        player.getStartButton().performClick();
        // Playing posts a HISTORY entry; the wait polls the server until the user's history holds
        // exactly one.
        TestServer.waitFor(() -> {
            try {
                return post(ConfigURL.HISTORY, "type", "1").getJSONArray("data").length() == 1;
            } catch (Exception e) {
                // post throws checked exceptions, which the wait's lambda cannot declare, so they
                // are rethrown as assertion failures.
                throw new AssertionError(e);
            }
        });
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    /** The share sheet's loop, audio only, background play, cache, and shares without the apps. */
    @Test
    public void shareSheet() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        open();
        View row = row(0);
        StandardGSYVideoPlayer player = row.findViewById(R.id.video_item_player1);
        // opening and closing the sheet caches nothing
        row.findViewById(R.id.video_list_share).performClick();
        // The first sheet is cancelled unchanged, so the later 缓存 label shows that opening and
        // closing cached nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_view_cancel).performClick();
        row.findViewById(R.id.video_list_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((CheckBox) sheet.findViewById(R.id.share_video_loop)).setChecked(true);
        ((CheckBox) sheet.findViewById(R.id.share_video_back_play)).setChecked(true);
        player.getStartButton().performClick();
        ShadowLooper.idleMainLooper();
        // With loop checked, completion leaves the manager's listener on this player, so it plays
        // again rather than being released.
        player.onAutoCompletion();
        assertEquals(GSYVideoManager.instance().listener(), player);
        // background play keeps the player running when the screen pauses
        controller.pause();
        ShadowLooper.idleMainLooper();
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        CheckBox download = sheet.findViewById(R.id.share_video_download);
        assertEquals("缓存", download.getText().toString());
        tipAfter(() -> download.setChecked(true));
        // Checking 缓存 shows a tip and closes the sheet; a new sheet then shows 已缓存.
        assertFalse(sheet.isShowing());

        row.findViewById(R.id.video_list_share).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("已缓存", ((TextView) again.findViewById(R.id.share_video_download)).getText().toString());
        ((CheckBox) again.findViewById(R.id.share_video_audio)).setChecked(true);
        assertFalse(again.isShowing());
        StandardGSYVideoPlayer audio = row.findViewById(R.id.video_item_player1_audio);
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(GSYVideoManager.instance().listener(), audio);

        row.findViewById(R.id.video_list_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Without the client app, the first share button shows a dialog telling the user to
        // install it.
        share.findViewById(R.id.share_video_wechat).performClick();
        assertNotNull(FeedsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先安装微信客户端!"));
        // The second share button reports failure with a toast and closes the sheet.
        share.findViewById(R.id.share_video_qq).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());

        // the holder left in audio mode, recycled for another item, shows that item's video
        ((RecyclerView.Adapter) list().getAdapter()).bindViewHolder(list().findViewHolderForAdapterPosition(0), 1);
        assertEquals(View.GONE, audio.getVisibility());
        assertEquals(View.VISIBLE, player.getVisibility());
    }

    // ---- rules ----

    /** Paging: pulling up on 关注 reloads the followed feed from its first page, not an empty next page. */
    @Test
    public void followTabLoadMoreReloads() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        post(ConfigURL.FOLLOW, "type", "1", "people", "3", "status", "1");
        open();
        selectTab(0);
        TestServer.waitFor(() -> feed().equals("4,6,ad,7"));
        // Loading more on the follow tab must reload the followed feed rather than append an empty
        // next page, so the ids and the strip are unchanged.
        pull(true);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestServer.waitFor(() -> rows() == 4);
        assertEquals("4,6,ad,7", feed());
        AdapterView<?> strip = activity.findViewById(R.id.home_follow_lv);
        assertEquals(1, strip.getAdapter().getCount());
    }

    /** Refresh empties the list with notice, so a scroll before the reply binds no row that is gone. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void refreshEmptiesListWithNotice() throws Exception {
        open();
        // Covers the recommended tab (1) and a disease tab (3), whose feeds are loaded by
        // different requests.
        for (int tab : new int[]{1, 3}) {
            selectTab(tab);
            TestServer.waitFor(() -> rows() > 0);
            // Scrolls to the bottom, refreshes, then scrolls back before the reply. The test
            // passes only if no binding of a removed row fails.
            list().scrollBy(0, 10000);
            pull(false);
            list().scrollBy(0, -10000);
            TestServer.waitFor(() -> rows() > 0);
        }
    }

    /** A refused token: the interest lookup brings no data, and the first department's tabs are built all the same. */
    @Test
    public void staleTokenStillBuildsTabs() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        // Replaces the stored token with "old" so the interest request is refused.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), ConfigURL.USER_INFO,
                new JSONObject(PreferencesUtils.getString(RuntimeEnvironment.getApplication(), ConfigURL.USER_INFO)).put("token", "old").toString());
        for (Fragment f : new Fragment[]{HomeFragment.newInstance(), ImageFragment.newInstance()}) {
            activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            // Each fragment has its own tab widget id, so the strip is chosen by the fragment's
            // type.
            TabLayout strip = ((EnhanceTabLayout) activity.findViewById(f instanceof HomeFragment ? R.id.home_tabs : R.id.image_tabs)).getTabLayout();
            // Four tabs with position 1 selected means the first department's tabs were built
            // without interest data.
            TestServer.waitFor(() -> strip.getTabCount() == 4);
            assertEquals(1, strip.getSelectedTabPosition());
        }
    }

    /** Leaving before the first replies: they are dropped, not run on a fragment without its activity. */
    @Test
    public void repliesAfterLeavingAreDropped() throws Exception {
        for (Fragment f : new Fragment[]{HomeFragment.newInstance(), ImageFragment.newInstance()}) {
            controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
            controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            // The activity is destroyed before any reply can arrive.
            controller.pause().stop().destroy();
            // Once pending replies have run, a null getActivity() shows the fragment stayed
            // detached and handled nothing.
            TestServer.settle();
            assertNull(f.getActivity());
        }
    }

    /** Toggle rule: a row bound as already liked and collected undoes first, then redoes. */
    @Test
    public void likedRowUnlikesFirst() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        // COMMENT type 5 likes video 1 and type 4 collects it, so the row opens at 13 likes and
        // collected.
        post(ConfigURL.COMMENT, "type", "5", "video_id", "1");
        post(ConfigURL.COMMENT, "type", "4", "collec_id", "1");
        open();
        View row = row(0);
        TextView likes = text(row, R.id.video_list_fabulous_number);
        assertEquals("13", likes.getText().toString());
        tipAfter(() -> row.findViewById(R.id.video_list_fabulous).performClick());
        // The first tap on an already-liked row unlikes (13 to 12), and the second likes again.
        assertEquals("12", likes.getText().toString());
        tipAfter(() -> row.findViewById(R.id.video_list_fabulous).performClick());
        assertEquals("13", likes.getText().toString());
        tipAfter(() -> row.findViewById(R.id.video_list_collec).performClick());
        // The row was already collected, so the first tap lowers the count to 3.
        assertEquals("3", text(row, R.id.video_list_collec_number).getText().toString());
    }

    /** A like refused by the server (the session ended elsewhere) shows its message and closes the wait. */
    @Test
    public void refusedLikeShowsMessage() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        open();
        // The token is changed only after open(), so the feed loads normally and only the like
        // request is refused.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), ConfigURL.USER_INFO,
                new JSONObject(PreferencesUtils.getString(RuntimeEnvironment.getApplication(), ConfigURL.USER_INFO)).put("token", "old").toString());
        tipAfter(() -> row(0).findViewById(R.id.video_list_fabulous).performClick());
        // A refused like still shows a tip, and the count stays at 12.
        assertEquals("12", text(row(0), R.id.video_list_fabulous_number).getText().toString());
    }

    /** Follow label rule: a followed author shows 已关注, and a tap asks before unfollowing; 取消 keeps the follow. */
    @Test
    public void followedAuthorAsksBeforeUnfollow() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication());
        post(ConfigURL.FOLLOW, "type", "1", "people", "2", "status", "1");
        open();
        TextView follow = text(row(0), R.id.video_list_is_follow);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(FeedsTest.find(confirm.getWindow().getDecorView(), "是否取消关注？"));
        FeedsTest.find(confirm.getWindow().getDecorView(), "取消").performClick();
        // Idling past the tip timer ensures that any pending label change would already show
        // before the assertion.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals("已关注", follow.getText().toString());
        // The server still reports the follow, so 取消 sent no unfollow.
        assertTrue(post(ConfigURL.VIDEO, "type", "5", "video_id", "1").getJSONObject("data").getBoolean("follow"));
    }
}
