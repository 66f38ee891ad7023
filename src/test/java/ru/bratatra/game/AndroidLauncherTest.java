/*
 * Robolectric tests of the Android launcher. Each test starts the activity and lets the main
 * looper run its posted work. The tests then check the view layout, the game's link back to the
 * launcher, the rewarded and interstitial ad cycles, the double back press that exits, and toasts.
 * ShadowAndroidGraphics replaces the OpenGL ES 2.0 check so the libGDX view can be built.
 */
package ru.bratatra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.bratatra.game.utils.MyGame;
import ru.bratatra.game.utils.VideoEventListener;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    private static AndroidLauncher launch() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Finishes the work posted to the main thread during start-up, which the later checks on
        // loaded ads rely on.
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    @Test
    public void launchHoldsTheGameViewAndHandsItselfToTheGame() throws Exception {
        AndroidLauncher launcher = launch();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
        // The game's view must be the first child of the RelativeLayout that is the content's
        // first child.
        assertSame(((AndroidGraphics) launcher.getGraphics()).getView(), layout.getChildAt(0));
        assertSame(launcher, ((MyGame) launcher.getApplicationListener()).googleServices);
        ActivityInfo info = launcher.getPackageManager().getActivityInfo(launcher.getComponentName(), 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, info.screenOrientation);
        assertNull(launcher.getActionBar());
    }

    @Test
    public void rewardedVideoRewardsClosesAndLoadsTheNext() {
        AndroidLauncher launcher = launch();
        List<String> heard = new ArrayList<>();
        launcher.setVideoEventListener(new VideoEventListener() {
            @Override
            public void onRewardedEvent(String type, int amount) {
                heard.add(type + " " + amount);
            }

            @Override
            public void onRewardedVideoAdLoadedEvent() {
                heard.add("loaded");
            }

            @Override
            public void onRewardedVideoAdClosedEvent() {
                heard.add("closed");
            }
        });
        assertTrue(launcher.hasVideoLoaded());
        launcher.showRewardedVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The order is checked: the reward comes before the close, and the close starts the next
        // load, which is heard once the looper has run.
        assertEquals(List.of("coins 5", "closed", "loaded"), heard);
        assertTrue(launcher.hasVideoLoaded());
    }

    @Test
    public void interstitialShowsWhenLoadedAndLoadsAgainAfterClosing() throws Exception {
        AndroidLauncher launcher = launch();
        Field field = AndroidLauncher.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(launcher);
        assertTrue(ad.isLoaded());
        launcher.showInterstitialAd();
        // Showing uses up the loaded ad; a new one is loaded only after the posted close has been
        // handled.
        assertFalse(ad.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isLoaded());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        AndroidLauncher launcher = launch();
        launcher.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(launcher.isFinishing());
        // Waits out the two-second window, so this press counts as a new first press and does not
        // exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        launcher.onBackPressed();
        assertFalse(launcher.isFinishing());
        // 1.5 seconds falls inside the window opened by the previous press, so this third press
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        launcher.onBackPressed();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void showToastShowsTheText() {
        AndroidLauncher launcher = launch();
        launcher.showToast("No video to show :(");
        assertEquals("No video to show :(", ShadowToast.getTextOfLatestToast());
    }
}
