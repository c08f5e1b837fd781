/*
 * Robolectric tests of the personal-centre tab and the screens it opens: profile editing with
 * photo picking, cropping and upload, interest areas, watch history, collections and membership.
 * Each test starts the local test server and resets it, and any test that needs a user signs in
 * itself. Many tests also prepare or check server state directly through post, which sends the
 * stored doctor id and token with every form. The tab and the home feed run as fragments inside a
 * bare AppCompatActivity, from hostMine and openHome. Dialog input goes through find, input and
 * dialogButton, and pickAndCrop and failUpload hand album and crop results back through
 * ShadowActivity.
 */
package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.valronor.academic.costom.EnhanceTabLayout;
import com.valronor.academic.fragment.HomeFragment;
import com.valronor.academic.fragment.MineFragment;
import com.valronor.academic.utils.PreferencesUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics mode makes Bitmap encoding and decoding real, so the JPEG written in pickAndCrop
 * and the cropped file can be measured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

    /**
     * Application context for preferences; setUp sets it again before each test.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestServer.start();
        // No one is signed in here, unlike MessagesTest: the logged-out test depends on that, and
        // every other test calls TestServer.login first.
        server.AcademicServer.reset();
    }

    @After
    public void tearDown() {
        // Releases any video players the home feed may have started, so playback state does not
        // carry into the next test.
        GSYVideoManager.releaseAllVideos();
    }

    /** Logged out: placeholders, and every entry opens LoginActivity. */
    @Test
    public void mineTabLoggedOutOpensLogin() {
        ActivityController<AppCompatActivity> c = hostMine();
        AppCompatActivity host = c.get();
        assertEquals("登录/注册", text(host, R.id.mine_user_name));
        assertEquals("点击登录", text(host, R.id.mine_login_tip));
        assertEquals("登录后查看缓存视频", text(host, R.id.mine_local_video_number));
        // All 15 entries must send a logged-out user to LoginActivity; getNextStartedActivity also
        // consumes each Intent, so every click is checked against its own start only.
        for (int id : new int[]{R.id.mine_login, R.id.mine_member, R.id.mine_inter_area, R.id.mine_watch_history,
                R.id.mine_local_video_number, R.id.mine_collection_video, R.id.mine_chat, R.id.mine_notice,
                R.id.mine_active_notice, R.id.mine_active_review, R.id.mine_my_active, R.id.mine_shop_helper,
                R.id.mine_my_points, R.id.mine_feed_back, R.id.mine_set_up}) {
            host.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
        // Back on the page after a login elsewhere, its entries follow it; the page's
        // replies still on their way when it goes are dropped.
        TestServer.login(app);
        // Pausing and resuming returns to the same page without recreating it, so the login entry
        // opening ProfileActivity shows that the page picks up the new login on resume.
        c.pause().resume();
        host.findViewById(R.id.mine_login).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The host is destroyed before TestServer.replies, so any replies the page was still
        // waiting for arrive after it is gone; the test passes only if that throws nothing.
        c.pause().stop().destroy();
        TestServer.replies();
    }

    /** Logged in: the profile header, the counts, the advert, and each entry's screen or page. */
    @Test
    public void mineTabLoggedInShowsProfileAndOpensEntries() throws Exception {
        TestServer.login(app);
        // Collects video 1 through COMMENT type 4, so the tab has one collected video to count.
        post(ConfigURL.COMMENT, "type", "4", "collec_id", "1");
        // A folder of its own: downloads other tests started may still land in the test user's.
        PreferencesUtils.putString(app, ConfigURL.USER_PHONE, "13800000009");
        File cache = new File(ConfigURL.BASE_DOWNLOAD_PATH + "/13800000009/FILETEMP");
        cache.mkdirs();
        new File(cache, "a.mp4").createNewFile();
        new File(cache, "b.mp4").createNewFile();
        AppCompatActivity host = hostMine().get();
        // Both texts are waited on together, so the following asserts read a page on which the
        // profile and the counts have both loaded.
        TestServer.waitFor(() -> text(host, R.id.mine_login_tip).equals("个人中心")
                && text(host, R.id.mine_collection_video).equals("1个收藏视频"));
        assertEquals("测试用户", text(host, R.id.mine_user_name));
        assertEquals("关注0·粉丝0·获赞0", text(host, R.id.mine_follow_fans));
        assertEquals("2个缓存视频", text(host, R.id.mine_local_video_number));
        // The stored avatar URL is the server's file path joined to BASE_URL.
        assertEquals(ConfigURL.BASE_URL + "files/img/user1.png", PreferencesUtils.getString(app, ConfigURL.USER_IMAGE));
        TestServer.waitFor(() -> ((ImageView) host.findViewById(R.id.mine_ad)).getDrawable() != null);

        // cred is the query that every web entry appends: doctor id 1 and the current token.
        String cred = "doctor_id=1&token=" + new JSONObject(PreferencesUtils.getString(app, ConfigURL.USER_INFO)).getString("token");
        // Each row holds the entry's view id, the expected activity class and the expected
        // PUBLIC_WEB_INFO extra, which is null for native screens; the three activity entries
        // differ only in active_type 1, 2 and 3.
        Object[][] entries = {
                {R.id.mine_login, ProfileActivity.class, null}, {R.id.mine_member, MineMemberActivity.class, null},
                {R.id.mine_inter_area, InterAreaActivity.class, null}, {R.id.mine_watch_history, HistoryActivity.class, null},
                {R.id.mine_local_video_number, LocalVideoListActivity.class, null},
                {R.id.mine_collection_video, CollectionActivity.class, null}, {R.id.mine_chat, ChatListActivity.class, null},
                {R.id.mine_notice, NoticeActivity.class, null}, {R.id.mine_set_up, SetUpActivity.class, null},
                {R.id.mine_active_notice, PublicWebActivity.class, ConfigURL.ACTIVE_URL + cred + "&active_type=1"},
                {R.id.mine_active_review, PublicWebActivity.class, ConfigURL.ACTIVE_URL + cred + "&active_type=2"},
                {R.id.mine_my_active, PublicWebActivity.class, ConfigURL.ACTIVE_URL + cred + "&active_type=3"},
                {R.id.mine_shop_helper, PublicWebActivity.class, ConfigURL.SHOP_HELPER_URL + cred},
                {R.id.mine_my_points, PublicWebActivity.class, ConfigURL.MY_POINTS_URL + cred},
                {R.id.mine_feed_back, PublicWebActivity.class, ConfigURL.FEED_BACK_URL + cred}};
        for (Object[] e : entries) {
            host.findViewById((Integer) e[0]).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            // Comparing with null also checks that native screens receive no web URL.
            assertEquals(e[2], next.getStringExtra(ConfigURL.PUBLIC_WEB_INFO));
        }
    }

    /** Nickname, sex, signature and a cropped, uploaded avatar are saved with USER_PROFILE 2. */
    @Test
    public void editProfileSavesFieldsAndAvatar() throws Exception {
        TestServer.login(app);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        EditText nickname = profile.findViewById(R.id.profile_nickname);
        TestServer.waitFor(() -> nickname.length() > 0);
        // The phone is shown masked, keeping its first three and last four digits.
        assertEquals("138****0001", ((EditText) profile.findViewById(R.id.profile_phone)).getText().toString());

        input(nickname, "新昵称");
        input(profile.findViewById(R.id.profile_sign), "专注心血管");
        profile.findViewById(R.id.profile_sex).performClick();
        // The option picked in the sex dialog is stored as sex 2, which is checked after saving.
        dialogButton("女").performClick();

        // The avatar entry must start the album with request code 2021 and come back cropped
        // square (ratio 1).
        String avatar = pickAndCrop(profile, R.id.profile_choose_images, 2021, 1, "头像上传成功");
        profile.findViewById(R.id.profile_submit).performClick();
        TestServer.waitFor(() -> MessagesTest.dialogText().contains("提交成功"));
        // The screen is expected to close within two seconds of the success tip, so the main
        // looper is advanced that far before isFinishing is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(profile.isFinishing());

        // USER_PROFILE type 1 reads the profile back, so the asserts check what the server stored
        // and not what the screen shows.
        JSONObject saved = post(ConfigURL.USER_PROFILE, "type", "1").getJSONObject("data");
        assertEquals("新昵称", saved.getString("title"));
        assertEquals(2, saved.getInt("sex"));
        assertEquals("专注心血管", saved.getString("autograph"));
        // The uploaded avatar is downloaded from its stored URL and must equal the cropped file's
        // content.
        assertEquals(avatar, download(saved.getString("images")));
    }

    /**
     * A profile reply after the screen is gone is dropped; a failed upload closes its
     * wait with a tip; a profile that did not load (stale token) is not submitted.
     */
    @Test
    public void profileFailuresAreShown() throws Exception {
        TestServer.login(app);
        // A profile screen created and destroyed at once; TestServer.replies then delivers its
        // profile reply after it is gone.
        Robolectric.buildActivity(ProfileActivity.class).create().destroy();
        TestServer.replies();
        JSONObject user = new JSONObject(PreferencesUtils.getString(app, ConfigURL.USER_INFO));
        // The stale token is stored only after that, so the second screen's profile load is
        // refused and no profile is loaded.
        PreferencesUtils.putString(app, ConfigURL.USER_INFO, user.put("token", "stale").toString());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestServer.replies();
        // Both uploads fail because the crop output file does not exist, and each must show its
        // own failure tip.
        failUpload(profile, R.id.profile_choose_images, "头像上传失败");
        failUpload(profile, R.id.profile_choose_background, "背景上传失败");
        profile.findViewById(R.id.profile_submit).performClick();
        // With no profile loaded, submitting shows a tip and the screen stays open instead of
        // sending.
        assertTrue(MessagesTest.dialogText().contains("个人资料未加载"));
        assertFalse(profile.isFinishing());
    }

    /** Picks a photo and hands back a crop whose file is gone, so that its upload fails; waits for the tip. */
    private static void failUpload(Activity activity, int entry, String tip) {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(entry).performClick();
        Intent album = shadow.getNextStartedActivityForResult().intent;
        ArrayList<Photo> photos = new ArrayList<>();
        // Neither the picked nor the cropped file exists: the crop screen never runs, and its
        // result is handed back directly.
        photos.add(new Photo(Uri.fromFile(new File("gone.jpg")), "gone.jpg"));
        // The album result is passed under the same key that pickAndCrop uses.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri gone = Uri.fromFile(new File(activity.getCacheDir(), "gone.jpeg"));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, gone));
        TestServer.waitFor(() -> MessagesTest.dialogText().contains(tip));
    }

    /** The background is cropped 16:9 and saved as bacund; the avatar is sent back unchanged. */
    @Test
    public void backgroundUploadKeepsAvatar() throws Exception {
        TestServer.login(app);
        // The avatar URL from before the background upload, for checking that the submit sends it
        // back unchanged.
        String images = post(ConfigURL.USER_PROFILE, "type", "1").getJSONObject("data").getString("images");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestServer.waitFor(() -> ((EditText) profile.findViewById(R.id.profile_nickname)).length() > 0);
        // The background entry must use request code 2022 and come back cropped 16:9.
        String background = pickAndCrop(profile, R.id.profile_choose_background, 2022, 16f / 9, "背景上传成功");
        profile.findViewById(R.id.profile_submit).performClick();
        TestServer.waitFor(() -> MessagesTest.dialogText().contains("提交成功"));

        JSONObject saved = post(ConfigURL.USER_PROFILE, "type", "1").getJSONObject("data");
        assertEquals(background, download(saved.getString("bacund")));
        assertEquals(images, saved.getString("images"));
    }

    /** Pick and remove interests, save them (INTEREST 2) for the feeds; they come back checked (INTEREST 3); an empty choice warns. */
    @Test
    public void interestsPickRemoveAndSave() throws Exception {
        TestServer.login(app);
        InterAreaActivity area = openInterests();
        GridView gv = area.findViewById(R.id.inter_area_gv);
        GridView choose = area.findViewById(R.id.inter_area_choose);
        // Removes any saved picks first, so the counts below start from zero.
        clearChosen(choose);
        ((CheckBox) gv.getAdapter().getView(1, null, gv)).performClick();
        ((CheckBox) gv.getAdapter().getView(0, null, gv)).performClick();
        // Grid items 1 and then 0 were checked, and the chosen list keeps click order, so its row
        // 0 is grid item 1.
        assertEquals(2, choose.getAdapter().getCount());
        assertEquals("神经内科", title(choose, 0, R.id.item_interest_choose_title));
        // Tapping a chosen row's title removes that pick; row 1 is grid item 0, so only grid item
        // 1 stays.
        choose.getAdapter().getView(1, null, choose).findViewById(R.id.item_interest_choose_title).performClick();
        assertEquals(1, choose.getAdapter().getCount());
        area.findViewById(R.id.inter_area_submit).performClick();
        TestServer.waitFor(() -> MessagesTest.dialogText().contains("保存成功"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(area.isFinishing());
        // INTEREST type 3 lists the saved interests: only id 12 remains.
        JSONArray mine = post(ConfigURL.INTEREST, "type", "3").getJSONArray("data");
        assertEquals(1, mine.length());
        assertEquals(12, mine.getJSONObject(0).getInt("id"));
        // The first saved interest chooses the feed's department: its diseases become the tabs.
        TabLayout tabs = ((EnhanceTabLayout) openHome().findViewById(R.id.home_tabs)).getTabLayout();
        // With the saved interest's department, the home feed shows 4 tabs, and the third is one
        // of that department's diseases.
        assertEquals(4, tabs.getTabCount());
        assertEquals("脑卒中", String.valueOf(tabs.getTabAt(2).getText()));

        // Saved picks come back checked, and unchecking one removes the pick parsed apart from it.
        InterAreaActivity again = openInterests();
        GridView gv2 = again.findViewById(R.id.inter_area_gv);
        GridView choose2 = again.findViewById(R.id.inter_area_choose);
        // Grid item 1 is the interest saved above, so its box comes back checked.
        CheckBox neuro = (CheckBox) gv2.getAdapter().getView(1, null, gv2);
        assertTrue(neuro.isChecked());
        neuro.performClick();
        // Unchecking it must also remove it from the chosen list, leaving that list empty.
        assertEquals(0, choose2.getAdapter().getCount());
        // An empty choice is not sent: the warning shows and the saved pick stays.
        again.findViewById(R.id.inter_area_submit).performClick();
        assertTrue(MessagesTest.dialogText().contains("请选择您喜欢的兴趣领域"));
        assertFalse(again.isFinishing());
        // The server still holds id 12, which proves the empty choice was not sent.
        assertEquals(12, post(ConfigURL.INTEREST, "type", "3").getJSONArray("data").getJSONObject(0).getInt("id"));
    }

    /** Watch history (HISTORY 1) lists what was watched, opens it (VIDEO 5); 编辑 toggles the edit bar. */
    @Test
    public void historyListsOpensAndEdits() throws Exception {
        TestServer.login(app);
        // Seeds a history entry for video 3 through HISTORY type 4, so the list's first row is
        // that video.
        post(ConfigURL.HISTORY, "type", "4", "video_id", "3", "date", "30");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertOpensFirst(history, R.id.history_lv, "冠心病的用药原则", 3);
        TextView edit = history.findViewById(R.id.history_edit);
        View bar = history.findViewById(R.id.history_edit_ll);
        // Each click on the edit label flips both its text and the edit bar's visibility.
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** A video collected from a feed row (COMMENT 4) shows in the collections (COLLECTION 2) and opens (VIDEO 5). */
    @Test
    public void videoCollectedFromFeedShowsInCollections() throws Exception {
        TestServer.login(app);
        RecyclerView feed = openHome().findViewById(R.id.home_list);
        // findViewHolderForAdapterPosition returns null until row 0 has been laid out, so the test
        // waits for a holder.
        TestServer.waitFor(() -> feed.findViewHolderForAdapterPosition(0) != null);
        View row = feed.findViewHolderForAdapterPosition(0).itemView;
        String title = ((TextView) row.findViewById(R.id.video_list_title)).getText().toString();
        // Collects the first feed row; the title read just before must be the one at the top of
        // the collection list, whose video id is 1.
        row.findViewById(R.id.video_list_collec).performClick();
        TestServer.waitFor(() -> MessagesTest.dialogText().contains("收藏成功"));
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        assertOpensFirst(collection, R.id.collection_lv, title, 1);
    }

    /** The six membership rights in the grid. */
    @Test
    public void membershipShowsSixRights() {
        MineMemberActivity member = Robolectric.buildActivity(MineMemberActivity.class).setup().get();
        GridView grid = member.findViewById(R.id.mine_member_rights);
        // The rights grid has exactly 6 items; the first title and the last description are
        // spot-checked.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("极速下载", title(grid, 0, R.id.item_vip_rights_title));
        assertEquals("精品视频免费看", title(grid, 5, R.id.item_vip_rights_desc));
    }

    /** The list's first row shows the title and opens that video's detail screen. */
    private static void assertOpensFirst(Activity activity, int list, String title, int videoId) throws Exception {
        // Expects a list whose rows use the collection row layout, as both the history and the
        // collection lists do here.
        ListView lv = activity.findViewById(list);
        TestServer.waitFor(() -> lv.getAdapter() != null);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(title, ((TextView) row.findViewById(R.id.item_coll_video_title)).getText().toString());
        lv.performItemClick(row, 0, 0);
        // The detail may start only after a reply, so the test peeks until an Intent is there and
        // then consumes it.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), next.getComponent().getClassName());
        // VIDEO_INFO carries the whole video as a JSON string, and its id must match.
        assertEquals(videoId, new JSONObject(next.getStringExtra(ConfigURL.VIDEO_INFO)).getInt("id"));
    }

    /**
     * Hosts HomeFragment in a bare activity; commitNow makes its views exist at once, and the
     * method returns only once the feed has rows.
     */
    private static AppCompatActivity openHome() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HomeFragment.newInstance()).commitNow();
        RecyclerView feed = host.findViewById(R.id.home_list);
        TestServer.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        return host;
    }

    /**
     * Returns the controller rather than the activity, so tests can drive the host's lifecycle, as
     * the logged-out test does.
     */
    private static ActivityController<AppCompatActivity> hostMine() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.newInstance()).commitNow();
        return c;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The chosen list's adapter being set shows the saved picks have loaded, so callers can read
     * both grids at once.
     */
    private InterAreaActivity openInterests() {
        InterAreaActivity area = Robolectric.buildActivity(InterAreaActivity.class).setup().get();
        GridView choose = area.findViewById(R.id.inter_area_choose);
        TestServer.waitFor(() -> choose.getAdapter() != null);
        return area;
    }

    private static void clearChosen(GridView choose) {
        // Always removes row 0 until the list is empty; each tap must shrink the list, or the loop
        // never ends.
        while (choose.getAdapter().getCount() > 0) {
            choose.getAdapter().getView(0, null, choose).findViewById(R.id.item_interest_choose_title).performClick();
        }
    }

    /**
     * Picks a picture for the entry (album request code), crops it on uCrop's own screen, started
     * from the app's Intent, by its toolbar's crop item, hands the result back and waits for the
     * upload tip. Returns the cropped file's content.
     */
    private String pickAndCrop(Activity activity, int entry, int code, float ratio, String tip) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(entry).performClick();
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(EasyPhotosActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(code, album.requestCode);
        // A real 400x300 JPEG is written as the picked photo. Its 4:3 shape matches neither
        // expected ratio, so the later ratio check shows that the crop was applied.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (java.io.OutputStream o = new java.io.FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(Uri.fromFile(picked), picked.getPath()));
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // uCrop's own activity is built from the Intent the app started, so the crop uses the
        // options the app put in it.
        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The crop menu item is waited for until it exists and is visible, and only then is it
        // triggered.
        TestServer.waitFor(() -> toolbar.getMenu().findItem(R.id.menu_crop) != null && toolbar.getMenu().findItem(R.id.menu_crop).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menu_crop, 0);
        // The crop screen finishes once its output is written, and only then is its result read.
        TestServer.waitFor(screen::isFinishing);
        Uri out = UCrop.getOutput(shadowOf(screen).getResultIntent());
        Bitmap cropped = BitmapFactory.decodeFile(out.getPath());
        // Width divided by height must be within 0.01 of the ratio: 1.0 for the avatar, about
        // 1.778 for 16:9.
        assertEquals(ratio, (float) cropped.getWidth() / cropped.getHeight(), 0.01);
        // The crop screen's own result code and Intent are handed back to the app's screen, as a
        // real return from the crop would deliver them.
        shadow.receiveResult(crop.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestServer.waitFor(() -> MessagesTest.dialogText().contains(tip));

        // The cropped file's content is returned so that callers can compare it with the image the
        // server now serves.
        return new String(Files.readAllBytes(new File(out.getPath()).toPath()));
    }

    /** The content of a file the server serves. */
    private static String download(String url) throws Exception {
        // A plain GET with no credentials; the body is read whole as text.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    private static void input(View field, String text) {
        // Tapping the field opens an edit dialog: its first EditText is filled, the confirm button
        // is pressed, and the field must then show the text.
        field.performClick();
        EditText box = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null);
        box.setText(text);
        dialogButton("确定").performClick();
        assertEquals(text, ((TextView) field).getText().toString());
    }

    private static Button dialogButton(String text) {
        // Finds the button in the latest dialog whose label equals the given text exactly.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type, String text) {
        // Depth-first search for the first view of the type whose text matches, where a null text
        // matches any view; with a text, the cast assumes that the type is a TextView, such as
        // Button.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return (T) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the tree matches, which makes callers fail with a
        // NullPointerException.
        return null;
    }

    private static String title(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    /** Posts to the server as the logged-in user and returns the reply. */
    private JSONObject post(String url, String... params) throws Exception {
        // Every request carries the stored doctor id and token; params come in name and value
        // pairs, so an odd count throws on the missing value.
        JSONObject user = new JSONObject(PreferencesUtils.getString(app, ConfigURL.USER_INFO));
        FormBody.Builder form = new FormBody.Builder()
                .add("doctor_id", user.getString("id")).add("token", user.getString("token"));
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            // The reply body is parsed as JSON, and a body that is not JSON throws.
            return new JSONObject(r.body().string());
        }
    }
}
