package com.valronor.academic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.kongzue.dialog.util.DialogSettings;
import com.valronor.academic.download.DownLoadService;
import com.valronor.academic.fragment.HomeFragment;
import com.valronor.academic.fragment.ImageFragment;
import com.valronor.academic.fragment.LiveFragment;
import com.valronor.academic.fragment.MineFragment;
import com.valronor.academic.fragment.VideoFragment;
import com.valronor.academic.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private Application app;
    /**
     * Kept so switchTabs can recreate the activity, which replaces the instance held in main.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the first tab fragment is attached before any
        // test runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** The tab fragments in main_fragment (Glide adds fragments of its own). */
    private List<Fragment> tabs() {
        // Filtering by container id leaves out Glide's own fragments, so the counts of 5 below are
        // tab fragments only.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_fragment).collect(Collectors.toList());
    }

    private Fragment shown() {
        List<Fragment> shown = tabs().stream().filter(Fragment::isVisible).collect(Collectors.toList());
        // The assertion sits in the helper, so a call fails when no tab is visible or when two
        // are.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** MyApplication sets the dialogs and starts the download service; home shows, the advert is cached, storage asked. */
    @Test
    public void start() {
        assertTrue(app instanceof MyApplication);
        assertEquals(DialogSettings.STYLE.STYLE_IOS, DialogSettings.style);
        assertFalse(DialogSettings.cancelable);
        // getNextStartedService pops the earliest recorded service start, so DownLoadService must
        // be the first service started during start-up.
        assertEquals(DownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shown() instanceof HomeFragment);
        TestServer.waitFor(() -> (ConfigURL.BASE_URL + "files/img/ad1.png").equals(PreferencesUtils.getString(app, ConfigURL.AD_IMAGE)));
        // The permission request is checked by its code, 2021, and by having
        // WRITE_EXTERNAL_STORAGE among the permissions asked for.
        assertEquals(2021, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /** Each tab shows its fragment; a tab shown before comes back as it was, also after a recreate. */
    @Test
    public void switchTabs() {
        Fragment home = shown();
        View homeView = home.getView();
        int[] tabs = {R.id.main_image_text_tab, R.id.main_hall_tab, R.id.main_video_tab, R.id.main_mine_tab};
        Class<?>[] fragments = {ImageFragment.class, LiveFragment.class, VideoFragment.class, MineFragment.class};
        // tabs[i] is paired with fragments[i]: the image-text tab with ImageFragment, and so on
        // down to the mine tab with MineFragment.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The click only posts the fragment transaction, so the looper is idled before the
            // visible fragment is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(shown()));
            assertTrue(home.isHidden());
        }
        Fragment mine = shown();
        main.findViewById(R.id.main_home_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, shown());
        // The same view object proves that home was shown again from hidden, not destroyed and
        // rebuilt.
        assertSame(homeView, home.getView());
        assertTrue(mine.isHidden());
        main.findViewById(R.id.main_mine_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(mine, shown());
        // Five tab fragments after visiting every tab and going back twice means revisits create
        // no new fragments.
        assertEquals(5, tabs().size());

        // recreated (process restore): the restored tabs stay, the shown one with them
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof MineFragment);
        // The restored fragments are reused rather than added again, so the count stays 5 and
        // MineFragment is still the one shown.
        assertEquals(5, tabs().size());
        main.findViewById(R.id.main_home_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);
    }

    /** Back once shows 再按一次退出 with the app's name, twice exits; after 2 s it asks again. */
    @Test
    public void backTwice() throws Exception {
        main.onBackPressed();
        assertEquals("再按一次退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Sleeps past the 2 s window, so the next press counts as a first press again and does not
        // finish the activity.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
