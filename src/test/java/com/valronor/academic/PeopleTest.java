/*
 * Robolectric tests drive the author screens (home page, follows list, a followed author's video
 * list and recommended-follow rows) against the local test server, and check both what the screen
 * shows and what the server stored. Each test starts and resets the server, then logs in. It then
 * seeds or reads server state through api(), which posts as the stored user, so login must come
 * first. Screens are started with start() and driven by clicks. await() advances the main looper
 * clock until a condition holds, and nextStarted() returns the next launched Intent so navigation
 * is checked by target class and extras.
 */
package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.valronor.academic.adapter.RecommendFollowAdapter;
import com.valronor.academic.model.FollowBean;
import com.valronor.academic.model.RecommendFollowBean;
import com.valronor.academic.utils.PreferencesUtils;
import com.valronor.academic.video.SampleCoverVideo;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.AcademicServer;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /** 王医生 (seed user 2): follows 李医生 and 张医生, has a collection and videos. */
    private static final int DOCTOR = 2;

    @Before
    public void setUp() {
        // The server must be running before reset. The reset puts back the seed data, so follows,
        // likes and history changed by an earlier test do not leak into the next one.
        TestServer.start();
        AcademicServer.reset();
    }

    /** The home page shows the author, follows him, and its tabs and 问诊 open video, article, collection and chat. */
    @Test
    public void homePageFollowsAndOpensTabsAndChat() throws Exception {
        login();
        // The home page gets its content only from this string extra, so the test fetches the
        // reply first and passes its JSON text. The same object later gives the expected article
        // count and ids.
        JSONObject data = api(ConfigURL.HOME_PAGE, "people", "" + DOCTOR, "status", "1");
        HomePageActivity a = start(HomePageActivity.class, new Intent().putExtra(ConfigURL.HOME_PAGE_DATA, data.toString()));
        assertEquals("王医生", text(a, R.id.home_page_title));
        // The fan count and follow label are the seeded author's starting values; the label only
        // reads as unfollowed because the reset cleared any earlier follow.
        assertEquals("35", text(a, R.id.home_page_fans));
        assertTrue(data.getJSONArray("journ").length() > 0);
        assertEquals("关注", text(a, R.id.home_page_follow_btn));

        // The follow request is asynchronous and the label changes only after the reply and its
        // tip. That is why the check uses await, followed by a fresh server read to prove the
        // follow was stored, not just drawn.
        a.findViewById(R.id.home_page_follow_btn).performClick();
        await(() -> "已关注".equals(text(a, R.id.home_page_follow_btn)));
        assertTrue(api(ConfigURL.HOME_PAGE, "people", "" + DOCTOR).getJSONObject("doctor").getBoolean("follow_type"));

        clickItem(a.findViewById(R.id.homepage_video_lv), 0);
        assertEquals(VideoInfoActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // Tabs are switched through fragments, so the main looper must idle before the article
        // list view exists and has its adapter.
        findText(a.findViewById(R.id.home_page_tabs), "咨询").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(data.getJSONArray("journ").length(), ((ListView) a.findViewById(R.id.homepage_journ_lv)).getAdapter().getCount());
        // an article opens its page with the user's id and token
        clickItem(a.findViewById(R.id.homepage_journ_lv), 0);
        // The article URL is built from the article id plus the logged-in user's stored id and
        // token, so the expected string is assembled from the same stored user info.
        JSONObject user = new JSONObject(PreferencesUtils.getString(RuntimeEnvironment.getApplication(), ConfigURL.USER_INFO));
        assertEquals(ConfigURL.IMAGE_TEXT_INFO_URL + "id=" + data.getJSONArray("journ").getJSONObject(0).getInt("id") + "&doctor_id="
                + user.getString("id") + "&token=" + user.getString("token"), nextStarted(a).getStringExtra(ConfigURL.PUBLIC_WEB_INFO));

        findText(a.findViewById(R.id.home_page_tabs), "合集").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickItem(a.findViewById(R.id.homepage_collection_gv), 0);
        Intent coll = nextStarted(a);
        assertEquals(VideoCollectionInfoActivity.class.getName(), coll.getComponent().getClassName());
        // The first collection of the seeded author has id 1; the default 0 would show that the
        // extra was missing.
        assertEquals(1, coll.getIntExtra(ConfigURL.VIDEO_COLLECTION_ID, 0));

        a.findViewById(R.id.home_page_chat_btn).performClick();
        Intent chat = nextStarted(a);
        assertEquals(ChatInfoActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the author's id as a String extra, not an int, so it is
        // compared as text.
        assertEquals("" + DOCTOR, chat.getStringExtra(ConfigURL.CHAT_INFO_ID));
    }

    /** An author's follows are listed from the server, and one opens that person's home page. */
    @Test
    public void fansFollowListsAndOpensHomePage() throws Exception {
        login();
        FansFollowActivity a = start(FansFollowActivity.class, new Intent()
                .putExtra(ConfigURL.FANS_FOLLOW_PEOPLE, "" + DOCTOR).putExtra(ConfigURL.FANS_FOLLOW_TYPE, "2"));
        AdapterView<?> gv = a.findViewById(R.id.fans_follow_gv);
        await(() -> gv.getAdapter() != null);
        assertEquals(2, gv.getAdapter().getCount());
        assertEquals("李医生", ((FollowBean) gv.getAdapter().getItem(0)).getTitle());

        clickItem(gv, 0);
        Intent home = nextStarted(a);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // Tapping a follow fetches that person's home page before launching, so the extra holds
        // the full reply and its doctor id must be the tapped person's id, 3.
        assertEquals(3, new JSONObject(home.getStringExtra(ConfigURL.HOME_PAGE_DATA)).getJSONObject("doctor").getInt("id"));
    }

    /** A followed person's videos: header, muted inline player, like, follow and the home page link. */
    @Test
    public void followPeopleVideosLikeFollowAndHomePage() throws Exception {
        login();
        // The video id and like count are read before the screen opens, so later checks compare
        // against the server's own starting values.
        int videoId = firstVideo();
        int likes = likes(videoId);
        FollowPeopleActivity a = openFollowPeople();
        assertEquals("关注", text(a, R.id.follow_people_follow));

        View row = row(a);
        // Mute is forced off first, so the await can only pass if starting inline playback turned
        // mute on.
        GSYVideoManager.instance().setNeedMute(false);
        ((SampleCoverVideo) row.findViewById(R.id.item_follow_people_video_player)).startPlayLogic();
        await(() -> GSYVideoManager.instance().isNeedMute());

        row.findViewById(R.id.item_follow_people_fabulous).performClick();
        await(() -> ((TextView) row.findViewById(R.id.item_follow_people_fabulous_number)).getText().toString().equals("" + (likes + 1)));
        // The like count is checked both in the row and on the server, so a change shown only
        // locally would fail here.
        assertEquals(likes + 1, likes(videoId));
        // the row rebuilt (scrolled back) keeps the like, and its tap unlikes
        View again = row(a);
        TextView number = again.findViewById(R.id.item_follow_people_fabulous_number);
        assertEquals("" + (likes + 1), number.getText().toString());
        again.findViewById(R.id.item_follow_people_fabulous).performClick();
        await(() -> number.getText().toString().equals("" + likes));

        a.findViewById(R.id.follow_people_follow).performClick();
        await(() -> "已关注".equals(text(a, R.id.follow_people_follow)));
        // The follow button on this screen writes the same server follow state as the home page
        // button.
        assertTrue(api(ConfigURL.HOME_PAGE, "people", "" + DOCTOR).getJSONObject("doctor").getBoolean("follow_type"));

        a.findViewById(R.id.follow_people_homepage).performClick();
        assertEquals(HomePageActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** A recommended account is followed from its row, and its avatar opens the home page. */
    @Test
    public void recommendFollowFollowsAndOpensHomePage() throws Exception {
        login();
        // A plain AppCompatActivity only supplies a context and a place to start activities; the
        // adapter is built directly with one bean.
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecommendFollowAdapter adapter = recommendAdapter(a);
        View row = adapter.getView(0, null, new ListView(a));
        Button follow = row.findViewById(R.id.item_recommend_follow);
        follow.performClick();
        await(() -> "已关注".equals(follow.getText().toString()));
        // Author 3 is the id of the single bean built in recommendAdapter, so the row's follow
        // must reach the server for that id.
        assertTrue(api(ConfigURL.HOME_PAGE, "people", "3").getJSONObject("doctor").getBoolean("follow_type"));
        // the row rebuilt (scrolled back) still offers the unfollow
        assertEquals("已关注", ((Button) adapter.getView(0, null, new ListView(a)).findViewById(R.id.item_recommend_follow)).getText().toString());

        row.findViewById(R.id.item_recommend_follow_image).performClick();
        assertEquals(HomePageActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** Follow label rule: "已关注" leads, after the confirm dialog, to the unfollow, and the label goes back. */
    @Test
    public void homePageFollowedLabelUnfollowsAfterConfirm() throws Exception {
        login();
        // The follow is stored directly through the API before the screen opens, so the page
        // starts in its followed state.
        api(ConfigURL.FOLLOW, "type", "1", "people", "" + DOCTOR, "status", "1");
        HomePageActivity a = start(HomePageActivity.class, new Intent().putExtra(ConfigURL.HOME_PAGE_DATA,
                api(ConfigURL.HOME_PAGE, "people", "" + DOCTOR).toString()));
        assertEquals("已关注", text(a, R.id.home_page_follow_btn));
        a.findViewById(R.id.home_page_follow_btn).performClick();
        // Unfollow does not post at once; it shows a confirm dialog, and only tapping its OK text
        // sends the request and later resets the label.
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        await(() -> "关注".equals(text(a, R.id.home_page_follow_btn)));
        assertFalse(api(ConfigURL.HOME_PAGE, "people", "" + DOCTOR).getJSONObject("doctor").getBoolean("follow_type"));
    }

    /** Back before the video list reply: the reply is dropped, not loaded into the destroyed screen. */
    @Test
    public void followPeopleClosedBeforeReply() {
        login();
        // The activity is created and destroyed before the looper runs, so its video-list request
        // is still pending. The test asserts nothing itself and fails only if handling the late
        // reply in TestServer.replies() throws.
        FollowBean bean = new Gson().fromJson("{\"id\":" + DOCTOR + ",\"status\":\"1\"}", FollowBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowPeopleActivity.class).putExtra(ConfigURL.FOLLOW_PEOPLE_VIDEO_LIST, bean);
        Robolectric.buildActivity(FollowPeopleActivity.class, intent).create().destroy();
        TestServer.replies();
    }

    /** A recreated home page (e.g. after rotation) shows one tab, not a new video tab over the restored ones. */
    @Test
    public void homePageRecreatedShowsOneTab() throws Exception {
        login();
        // setup() runs the screen through resume; the fragment state is then saved and restored by
        // recreate().
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomePageActivity.class).putExtra(ConfigURL.HOME_PAGE_DATA, api(ConfigURL.HOME_PAGE, "people", "" + DOCTOR).toString())).setup();
        findText(c.get().findViewById(R.id.home_page_tabs), "咨询").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        c.recreate();
        // After recreate the fragment manager restores the earlier fragments. Exactly one visible
        // fragment may sit in the home page container; a second means the screen added a fresh
        // video tab over the restored one.
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.home_page_fragment && !f.isHidden()).count());
    }

    /** Like toggle: a video liked at load is unliked by the first tap and liked again by the second. */
    @Test
    public void likeToggleFromLikedState() throws Exception {
        login();
        int videoId = firstVideo();
        // This request leaves the video liked before the screen loads, so the like count is read
        // only after it and the first tap must lower it by one.
        api(ConfigURL.COMMENT, "type", "5", "video_id", "" + videoId);
        int likes = likes(videoId);
        View row = row(openFollowPeople());
        TextView number = row.findViewById(R.id.item_follow_people_fabulous_number);
        row.findViewById(R.id.item_follow_people_fabulous).performClick();
        await(() -> number.getText().toString().equals("" + (likes - 1)));
        row.findViewById(R.id.item_follow_people_fabulous).performClick();
        await(() -> number.getText().toString().equals("" + likes));
        // Two taps must leave the server count where it started, proving each tap flipped the
        // stored state.
        assertEquals(likes, likes(videoId));
    }

    /** An author's video: a reply after the page has closed is dropped; a guest's tap gets the login tip. */
    @Test
    public void homePageVideoAfterCloseAndAsGuest() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra(ConfigURL.HOME_PAGE_DATA, api(ConfigURL.HOME_PAGE, "people", "" + DOCTOR).toString());
        // The video tap starts a request, and the screen is closed before its reply. settle() then
        // lets that reply land on the destroyed page without a check of its own.
        ActivityController<HomePageActivity> closed = Robolectric.buildActivity(HomePageActivity.class, intent).setup();
        clickItem(closed.get().findViewById(R.id.homepage_video_lv), 0);
        closed.pause().stop().destroy();
        TestServer.settle();

        // Clearing the login flag and user info makes the next screen a guest's; the same intent
        // data is reused.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), ConfigURL.IS_LOGIN, false);
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), ConfigURL.USER_INFO, null);
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        clickItem(a.findViewById(R.id.homepage_video_lv), 0);
        assertTrue(MessagesTest.dialogText().contains("请您先登录"));
    }

    /** Waits for cond, letting the clock run so the 2 s success tips close and apply their change. */
    private static void await(BooleanSupplier cond) {
        TestServer.waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return cond.getAsBoolean();
        });
    }

    private void login() {
        TestServer.login(RuntimeEnvironment.getApplication());
    }

    /** Posts as the logged-in user, returns the reply's data (the server state the screens rest on). */
    private static JSONObject api(String url, String... kv) throws Exception {
        JSONObject user = new JSONObject(PreferencesUtils.getString(RuntimeEnvironment.getApplication(), ConfigURL.USER_INFO, null));
        FormBody.Builder form = new FormBody.Builder().add("doctor_id", user.getString("id")).add("token", user.getString("token"));
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // The call runs synchronously on the test thread, and try-with-resources closes the
        // response.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            JSONObject reply = new JSONObject(r.body().string());
            // When the reply has a data object, that object is returned, e.g.
            // {"data":{"doctor":{...}}} gives {"doctor":{...}}; otherwise the whole reply is
            // returned.
            return reply.optJSONObject("data") != null ? reply.getJSONObject("data") : reply;
        }
    }

    private static int firstVideo() throws Exception {
        // Reads the id of the first entry in the reply's video array for the seeded author.
        return api(ConfigURL.VIDEO, "type", "6", "count", "0", "pusher_id", "" + DOCTOR).getJSONArray("video").getJSONObject(0).getInt("id");
    }

    private static int likes(int videoId) throws Exception {
        // The like count is the reply's fabulous field.
        return api(ConfigURL.VIDEO, "type", "5", "video_id", "" + videoId).getInt("fabulous");
    }

    private static FollowPeopleActivity openFollowPeople() {
        // The screen takes a FollowBean extra; Gson builds one with only id and status set, which
        // is enough for the screen to load that author's videos.
        FollowBean bean = new Gson().fromJson("{\"id\":" + DOCTOR + ",\"status\":\"1\"}", FollowBean.class);
        FollowPeopleActivity a = start(FollowPeopleActivity.class, new Intent().putExtra(ConfigURL.FOLLOW_PEOPLE_VIDEO_LIST, bean));
        // The list adapter is set only once the video reply arrives, so waiting for it means the
        // first row can be built.
        await(() -> ((ListView) a.findViewById(R.id.follow_people_lv)).getAdapter() != null);
        assertEquals("王医生", text(a, R.id.follow_people_title));
        return a;
    }

    private static View row(Activity a) {
        ListView lv = a.findViewById(R.id.follow_people_lv);
        // A null convertView forces a new row from the adapter's current data rather than a
        // recycled view.
        return lv.getAdapter().getView(0, null, lv);
    }

    private static RecommendFollowAdapter recommendAdapter(AppCompatActivity a) {
        // A single recommended account with id 3 gives the adapter exactly one row at position 0.
        RecommendFollowBean bean = new Gson().fromJson("{\"id\":3,\"status\":\"1\",\"title\":\"李医生\",\"fans\":21}", RecommendFollowBean.class);
        return new RecommendFollowAdapter(a, Collections.singletonList(bean));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent extras) {
        // setClass fills in the component, so callers can pass an Intent holding only extras;
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(cls, extras.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // The item view is built first because performItemClick hands it to the listener; position
        // is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Intent nextStarted(Activity a) {
        // A one-element array lets the lambda keep the Intent it reads. getNextStartedActivity
        // removes it from the queue, so each call yields the following launch.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Searches depth-first in child order for a TextView whose text equals the given text exactly,
     * returning the first match or null.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
