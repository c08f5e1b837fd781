/*
 * Robolectric tests for the image-text tab, the video-collection tab and
 * VideoCollectionInfoActivity, run against TestServer. setUp starts the server and resets
 * server.AcademicServer, so each test starts from the same data and the fixed titles and counts it
 * asserts. The fragments are hosted in a bare AppCompatActivity, and the collection screen is
 * built from the intent a grid tap starts. Helpers find shown texts, run tip timers, call refresh
 * listeners directly, force a list layout, count adapter notices and poll for started activities.
 * The tests click rows, tabs and dialogs, then check adapters, labels, intents and server-backed
 * counts.
 */
package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ms.banner.Banner;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.valronor.academic.costom.EnhanceTabLayout;
import com.valronor.academic.fragment.HomeFragment;
import com.valronor.academic.fragment.ImageFragment;
import com.valronor.academic.fragment.VideoFragment;
import com.valronor.academic.fragment.videoinfo.CommentFragment;
import com.valronor.academic.fragment.videoinfo.PPTFragment;
import com.valronor.academic.fragment.videoinfo.RecommendFragment;
import com.valronor.academic.model.ImageTextBean;
import com.valronor.academic.model.VideoCollectionBean;
import com.valronor.academic.utils.PreferencesUtils;

import java.io.File;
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

/** The image-text tab, the video-collection tab and the collection screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /**
     * The application is fetched when each test instance is created, after Robolectric has set it
     * up for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        // Without the reset, likes, follows and comments made by one test would change the counts
        // the next one asserts.
        server.AcademicServer.reset();
    }

    /** The shown view with exactly this text, or null. */
    static View find(View v, String s) {
        // contentEquals compares against the CharSequence as is, and isShown requires the view and
        // all its ancestors to be visible, so copies in hidden tabs or panels are skipped.
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), s);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Runs the tips' 2 s timers, whose dismissal updates the screen. */
    static void tips() {
        // 2100 ms is 100 ms past the tips' 2 s, so a timer scheduled exactly 2 s ahead has surely
        // run.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // A freshly built row is passed as the clicked view, so listeners that read the view get a
        // real one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The position of the first row of this type ("1" content, "2" advert). */
    private static int first(AdapterView<?> list, String type) {
        // The loop has no upper bound: if no row matches, getItem past the end throws and fails
        // the test. Any item that is not an ImageTextBean is cast to VideoCollectionBean.
        for (int i = 0; ; i++) {
            Object item = list.getAdapter().getItem(i);
            String t = item instanceof ImageTextBean ? ((ImageTextBean) item).getType() : ((VideoCollectionBean) item).getType();
            if (t.equals(type)) {
                return i;
            }
        }
    }

    /** Calls the refresh (or load-more) listener as a pull does, with no animation before it. */
    static void pull(RefreshLayout refresh, boolean more) throws Exception {
        // The listeners are read from the layout's private fields by name, so the refresh fires at
        // once without the pull animation; a renamed field throws NoSuchFieldException.
        java.lang.reflect.Field f = refresh.getClass().getDeclaredField(more ? "mLoadMoreListener" : "mRefreshListener");
        f.setAccessible(true);
        if (more) {
            ((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) f.get(refresh)).onLoadMore(refresh);
        } else {
            ((com.scwang.smart.refresh.layout.listener.OnRefreshListener) f.get(refresh)).onRefresh(refresh);
        }
    }

    /** A layout pass of the list alone: its bounds change, with no new measure. */
    private static void relayout(View list) {
        // Adding one pixel to the bottom changes the bounds, so layout runs on the list again
        // without a measure pass.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
    }

    /** Counts the adapter's change notices. */
    private static int[] changes(AdapterView<?> list) {
        // A one-element array lets the anonymous observer change the count the caller reads.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        return changes;
    }

    private static Intent started(AppCompatActivity a) {
        Intent[] next = new Intent[1];
        // The lambda stores each polled intent, so the first non-null one is returned;
        // getNextStartedActivity consumes it, so each call sees the next start.
        TestServer.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The article feed with its banner; refresh and load more repeat no row; an ad row closes; the follow tab recommends. */
    @Test
    public void articleFeed() {
        AppCompatActivity a = host(ImageFragment.newInstance());
        ListView list = a.findViewById(R.id.image_lv);
        // The first page arrives asynchronously; `rows` below is its size.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int rows = list.getAdapter().getCount();
        assertEquals("高血压患者的饮食建议", ((ImageTextBean) list.getAdapter().getItem(0)).getTitle());
        Banner banner = a.findViewById(R.id.image_banner);
        // The banner's first child holds one view per banner page, two here.
        assertEquals(2, ((ViewGroup) banner.getChildAt(0)).getChildCount());

        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        RefreshLayout refresh = a.findViewById(R.id.image_refresh);
        refresh.autoRefresh();
        // autoRefresh animates first; three seconds of idling let it reach the listener and send
        // the request.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // refresh notifies twice: the emptied list, then the reply
        TestServer.waitFor(() -> changes[0] == 2);
        // An equal count shows the reply replaced the rows instead of being appended to them.
        assertEquals(rows, list.getAdapter().getCount());
        refresh.autoLoadMore();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Load more gives one notice and leaves the count unchanged, so no row from the first page
        // came back.
        TestServer.waitFor(() -> changes[0] == 3);
        assertEquals(rows, list.getAdapter().getCount());

        int ad = first(list, "2");
        list.getAdapter().getView(ad, null, list).findViewById(R.id.item_image_text_ad_close).performClick();
        // The close button removes its row from the adapter at once, with no server round trip.
        assertEquals(rows - 1, list.getAdapter().getCount());

        EnhanceTabLayout tabs = a.findViewById(R.id.image_tabs);
        // Tab 0 is the follow tab; with nobody followed, it shows the recommendation panel of
        // three people.
        tabs.getTabLayout().getTabAt(0).select();
        AdapterView<?> recommend = a.findViewById(R.id.image_recommend_follow_lv);
        TestServer.waitFor(() -> recommend.getAdapter() != null && recommend.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_recommend_follow).getVisibility());
    }

    /** An article needs login and opens with id, doctor_id and token; an ad opens its page. */
    @Test
    public void articleAndAdOpenWebPages() throws Exception {
        AppCompatActivity a = host(ImageFragment.newInstance());
        ListView list = a.findViewById(R.id.image_lv);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int article = first(list, "1");
        clickItem(list, article);
        // Without a login, an article opens LoginActivity instead of the article page.
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());

        TestServer.login(app);
        JSONObject user = new JSONObject(PreferencesUtils.getString(app, ConfigURL.USER_INFO));
        clickItem(list, article);
        Intent web = started(a);
        assertEquals(PublicWebActivity.class.getName(), web.getComponent().getClassName());
        // The URL appends the article id, then the user's id and token; here the article has id 1
        // and the logged-in user has doctor_id 1.
        assertEquals(ConfigURL.IMAGE_TEXT_INFO_URL + "id=1&doctor_id=1&token=" + user.getString("token"),
                web.getStringExtra(ConfigURL.PUBLIC_WEB_INFO));
        int ad = first(list, "2");
        clickItem(list, ad);
        // An ad opens its page by its own id, and no user fields are added.
        assertEquals(ConfigURL.IMAGE_TEXT_AD_URL + "id=" + ((ImageTextBean) list.getAdapter().getItem(ad)).getId(),
                started(a).getStringExtra(ConfigURL.PUBLIC_WEB_INFO));
    }

    /** The image-text and video tabs: each department choice rebuilds the tabs and loads the feed once, no row twice. */
    @Test
    public void departmentChoiceLoadsFeedOnce() throws Exception {
        // The same checks run on both fragments; each is hosted in its own activity.
        for (Fragment f : new Fragment[]{ImageFragment.newInstance(), VideoFragment.newInstance()}) {
            boolean image = f instanceof ImageFragment;
            AppCompatActivity a = host(f);
            AdapterView<?> list = a.findViewById(image ? R.id.image_lv : R.id.video_collection_gv);
            TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            // Two rounds show that choosing a department again also loads the feed once and not
            // twice.
            for (int round = 0; round < 2; round++) {
                a.findViewById(image ? R.id.image_choose_department : R.id.video_choose_department).performClick();
                // The department grid sits in the dialog the click opened and loads
                // asynchronously.
                AdapterView<?> departments = ShadowDialog.getLatestDialog().findViewById(R.id.choose_department_gv);
                TestServer.waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() > 0);
                clickItem(departments, 0);
                TestServer.settle();
                // Keys join type and id, for example "15" and "25" for content and ad id 5. Types
                // are one character, so the keys cannot collide, and add returning false on a
                // repeat fails the assertion.
                java.util.Set<String> rows = new java.util.HashSet<>();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    assertTrue(rows.add(image ? ((ImageTextBean) item).getType() + ((ImageTextBean) item).getId()
                            : ((VideoCollectionBean) item).getType() + ((VideoCollectionBean) item).getId()));
                }
                // The chosen department must still have at least one row, so an empty list cannot
                // pass.
                assertTrue(rows.size() > 0);
            }
        }
    }

    /** A disease tab after 推荐 starts from its own first page, and so does 推荐 after it. */
    @Test
    public void articleTabSwitchStartsOver() {
        AppCompatActivity a = host(ImageFragment.newInstance());
        ListView list = a.findViewById(R.id.image_lv);
        // The 推荐 tab's first page has three rows.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        EnhanceTabLayout tabs = a.findViewById(R.id.image_tabs);
        tabs.getTabLayout().getTabAt(3).select();
        // Tab 3's feed has two rows with its own first title.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("冠心病患者如何运动", ((ImageTextBean) list.getAdapter().getItem(0)).getTitle());
        tabs.getTabLayout().getTabAt(1).select();
        // Going back to tab 1 loads 推荐 from its first page again, so the first title returns.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("高血压患者的饮食建议", ((ImageTextBean) list.getAdapter().getItem(0)).getTitle());
    }

    /** Refresh and a tab switch empty the list with notice, so a layout before the reply holds; a disease tab's load more keeps its rows. */
    @Test
    public void articleReloadsNotifyAndLoadMoreKeepsRows() throws Exception {
        AppCompatActivity a = host(ImageFragment.newInstance());
        ListView list = a.findViewById(R.id.image_lv);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        RefreshLayout refresh = a.findViewById(R.id.image_refresh);
        // The pull empties the list, and relayout runs before the reply. ListView throws
        // IllegalStateException in layout when its adapter's count changed without a notice, so
        // this pass checks that the emptying was notified.
        pull(refresh, false);
        relayout(list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        ((EnhanceTabLayout) a.findViewById(R.id.image_tabs)).getTabLayout().getTabAt(3).select();
        // A tab switch empties the list the same way, so the same layout check applies.
        relayout(list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        pull(refresh, false);
        relayout(list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        // The observer is registered only after the reloads, so it counts only the load-more
        // reply.
        int[] changes = changes(list);
        pull(refresh, true);
        TestServer.waitFor(() -> changes[0] > 0);
        // After load more on tab 3, its two rows remain.
        assertEquals(2, list.getAdapter().getCount());
    }

    /** On 关注 with nobody followed, a follow from the recommendations and a refresh show the strip and feed, not the panel; load more keeps the feed. */
    @Test
    public void followTabRefreshAfterFollowingShowsStrip() throws Exception {
        for (Fragment f : new Fragment[]{HomeFragment.newInstance(), ImageFragment.newInstance()}) {
            boolean image = f instanceof ImageFragment;
            // Both the server and the login are reset for each fragment, because the first round's
            // follow changes the server's data.
            server.AcademicServer.reset();
            TestServer.login(app);
            AppCompatActivity a = host(f);
            EnhanceTabLayout tabs = a.findViewById(image ? R.id.image_tabs : R.id.home_tabs);
            // More than two tabs means the department tabs have loaded, so tab 0 can be selected.
            TestServer.waitFor(() -> tabs.getTabLayout().getTabCount() > 2);
            tabs.getTabLayout().getTabAt(0).select();
            AdapterView<?> people = a.findViewById(image ? R.id.image_recommend_follow_lv : R.id.home_recommend_follow_lv);
            TestServer.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
            // The first recommended person's follow button is clicked through a freshly rendered
            // row.
            people.getAdapter().getView(0, null, people).findViewById(R.id.item_recommend_follow).performClick();
            TestServer.waitFor(() -> MessagesTest.dialogText().contains("关注成功"));
            ((RefreshLayout) a.findViewById(image ? R.id.image_refresh : R.id.home_refresh)).autoRefresh();
            // Three seconds of idling let autoRefresh's animation reach its listener.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            AdapterView<?> strip = a.findViewById(image ? R.id.image_follow_lv : R.id.home_follow_lv);
            // The strip lists the one person followed above.
            TestServer.waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 1);
            assertEquals(View.VISIBLE, strip.getVisibility());
            assertEquals(View.GONE, a.findViewById(image ? R.id.image_recommend_follow : R.id.home_recommend_follow).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(image ? R.id.image_no_follow : R.id.home_no_follow).getVisibility());
            if (image) {
                // load more keeps the followed people's articles (the next page is empty)
                ListView list = a.findViewById(R.id.image_lv);
                TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
                int[] changes = changes(list);
                // Load more on the follow tab must leave the three rows, since the next page is
                // empty.
                pull((RefreshLayout) a.findViewById(R.id.image_refresh), true);
                TestServer.waitFor(() -> changes[0] > 0);
                assertEquals(3, list.getAdapter().getCount());
            }
        }
    }

    /** Taps the first collection of the video tab's grid and opens what it started. */
    private VideoCollectionInfoActivity openCollection() {
        AppCompatActivity a = host(VideoFragment.newInstance());
        AdapterView<?> grid = a.findViewById(R.id.video_collection_gv);
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        clickItem(grid, first(grid, "1"));
        // The collection screen is built from the intent the grid tap started, as the app would
        // start it.
        return Robolectric.buildActivity(VideoCollectionInfoActivity.class, started(a)).setup().get();
    }

    /** The collection grid with its banner; a collection opens from VIDEO_LIST 4, an ad its web page; a disease tab. */
    @Test
    public void collectionFeed() throws Exception {
        AppCompatActivity a = host(VideoFragment.newInstance());
        AdapterView<?> grid = a.findViewById(R.id.video_collection_gv);
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The banner holds two pages, as on the image-text tab.
        assertEquals(2, ((ViewGroup) ((Banner) a.findViewById(R.id.video_banner)).getChildAt(0)).getChildCount());
        clickItem(grid, first(grid, "1"));
        Intent info = started(a);
        // The id extra defaults to 0 here, so a missing extra fails the assertion.
        assertEquals(1, info.getIntExtra(ConfigURL.VIDEO_COLLECTION_ID, 0));
        // VIDEO_COLLECTION_INFO holds JSON whose "colle" object carries the collection's title.
        assertEquals("冠心病系列讲座", new JSONObject(info.getStringExtra(ConfigURL.VIDEO_COLLECTION_INFO)).getJSONObject("colle").getString("title"));
        int ad = first(grid, "2");
        clickItem(grid, ad);
        assertEquals(ConfigURL.IMAGE_TEXT_AD_URL + "id=" + ((VideoCollectionBean) grid.getAdapter().getItem(ad)).getId(),
                started(a).getStringExtra(ConfigURL.PUBLIC_WEB_INFO));

        // a disease tab (高血压: no collection) loads its own list
        Object recommended = grid.getAdapter();
        ((EnhanceTabLayout) a.findViewById(R.id.video_tabs)).getTabLayout().getTabAt(2).select();
        // Selecting the tab empties the grid at once, before the reply arrives.
        assertEquals(0, grid.getCount());
        // The reply installs a new adapter, detected by identity; it is empty because this tab has
        // no collection.
        TestServer.waitFor(() -> grid.getAdapter() != recommended);
        assertEquals(0, grid.getAdapter().getCount());
    }

    /** A collection tapped just before the video tab goes away: its reply is dropped, nothing opens. */
    @Test
    public void collectionReplyAfterTabGone() throws Exception {
        VideoFragment f = VideoFragment.newInstance();
        AppCompatActivity a = host(f);
        AdapterView<?> grid = a.findViewById(R.id.video_collection_gv);
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        clickItem(grid, first(grid, "1"));
        // The fragment is removed right after the tap, before the collection's reply can be
        // handled.
        a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        TestServer.settle();
        // No activity was started, so the reply was dropped once the fragment was gone.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** Author, follow, like and collect with the server's counts, episodes, recommendations, tabs. */
    @Test
    public void collectionScreen() {
        // The login is needed for like, collect and follow to reach the server.
        TestServer.login(app);
        VideoCollectionInfoActivity a = openCollection();
        assertEquals("王医生", text(a, R.id.video_coll_info_user_title));
        assertEquals("2个视频", text(a, R.id.video_coll_info_coll_count));

        // The first like shows 9 and the second click shows 8, so the toggle goes up from the
        // loaded count and back down.
        a.findViewById(R.id.video_coll_info_fabulous_ll).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        tips();
        assertEquals("9", text(a, R.id.video_coll_info_fabulous_tv));
        a.findViewById(R.id.video_coll_info_fabulous_ll).performClick();
        // From here on, the latest dialog is never null because of the earlier tips, so the wait
        // checks isShowing instead.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        tips();
        assertEquals("8", text(a, R.id.video_coll_info_fabulous_tv));
        a.findViewById(R.id.video_coll_info_cang_ll).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        tips();
        // Collecting shows 3 in the collection label.
        assertEquals("3", text(a, R.id.video_coll_info_collection_tv));

        a.findViewById(R.id.video_coll_info_follow).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        tips();
        assertEquals("已关注", text(a, R.id.video_coll_info_follow));
        a.findViewById(R.id.video_coll_info_follow).performClick();
        // Unfollowing asks first; 确定 in the confirm dialog sends the request.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        tips();
        assertEquals("关注", text(a, R.id.video_coll_info_follow));

        // Row 1 is the second episode; its title replaces the current one when it loads.
        clickItem(a.findViewById(R.id.video_coll_info_coll_list), 1);
        TestServer.waitFor(() -> "冠心病的用药原则".equals(text(a, R.id.video_coll_info_title)));
        ListView recommend = a.findViewById(R.id.video_coll_info_recommend_lv);
        // The second episode has two recommended collections.
        assertEquals(2, recommend.getAdapter().getCount());
        clickItem(recommend, 0);
        // Picking a recommended collection reloads the screen with that collection's title.
        TestServer.waitFor(() -> "神经内科常见病".equals(text(a, R.id.video_coll_info_coll_title)));

        find(a.findViewById(R.id.video_coll_info_tabs), "PPT").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible(a, PPTFragment.class));
        // On the PPT tab, the recommendation panel is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.video_coll_info_recommend).getVisibility());
        find(a.findViewById(R.id.video_coll_info_tabs), "评论").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visible(a, CommentFragment.class));
    }

    /**
     * isVisible requires the fragment to be added, not hidden, and its view attached and visible,
     * so only the selected tab's fragment passes.
     */
    private static boolean visible(AppCompatActivity a, Class<? extends Fragment> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** A downloaded episode lands in the user's FILETEMP folder, which 缓存视频 lists. */
    @Test
    public void downloadEpisode() {
        TestServer.login(app);
        VideoCollectionInfoActivity a = openCollection();
        a.findViewById(R.id.video_coll_info_download_ll).performClick();
        // The wait is for the 下载完成 text in the latest dialog to be shown, which marks the finished
        // download.
        TestServer.waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载完成") != null);
        // The file lands in the FILETEMP folder named 13800000001, and length() is 0 for a missing
        // file, so the check also proves it exists.
        assertTrue(new File(ConfigURL.BASE_DOWNLOAD_PATH + "/13800000001/FILETEMP/冠心病的早期信号.mp4").length() > 0);
        LocalVideoListActivity local = Robolectric.buildActivity(LocalVideoListActivity.class).setup().get();
        // The list activity shows the episode under its name without .mp4.
        assertNotNull(find(local.findViewById(R.id.local_video_list), "冠心病的早期信号"));
    }

    /** An episode picked on the PPT tab reloads the screen on 简介, with its recommendations shown. */
    @Test
    public void episodeFromPptTabShowsIntro() {
        VideoCollectionInfoActivity a = openCollection();
        find(a.findViewById(R.id.video_coll_info_tabs), "PPT").performClick();
        ShadowLooper.idleMainLooper();
        // The episode is picked while the PPT tab is selected.
        clickItem(a.findViewById(R.id.video_coll_info_coll_list), 1);
        TestServer.waitFor(() -> "冠心病的用药原则".equals(text(a, R.id.video_coll_info_title)));
        ShadowLooper.idleMainLooper();
        // After the reload, the 简介 tab's fragment is the visible one and the recommendations are
        // shown again.
        assertTrue(visible(a, RecommendFragment.class));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_coll_info_recommend).getVisibility());
    }

    /** A recommended collection's episodes load from that collection (its id is sent as colle_id). */
    @Test
    public void recommendedCollectionEpisodes() {
        VideoCollectionInfoActivity a = openCollection();
        // Opening the first recommended collection switches the screen to it.
        clickItem(a.findViewById(R.id.video_coll_info_recommend_lv), 0);
        TestServer.waitFor(() -> "神经内科常见病".equals(text(a, R.id.video_coll_info_coll_title)));
        clickItem(a.findViewById(R.id.video_coll_info_coll_list), 1);
        // Row 1 now shows that collection's second episode, so the episodes came from the new
        // collection and not the first one.
        TestServer.waitFor(() -> "偏头痛的预防".equals(text(a, R.id.video_coll_info_title)));
    }
}
