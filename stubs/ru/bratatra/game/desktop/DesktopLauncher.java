/*
 * The desktop start, standing in for a phone: it opens the game in a 1280 x 720 window (LWJGL3
 * backend) and, as AndroidLauncher does with the ads SDK, serves the game's GoogleServices: a
 * rewarded video that is ready at once and, when shown, rewards and closes; an interstitial that
 * shows and closes; toasts printed on the console.
 */
package ru.bratatra.game.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import ru.bratatra.game.utils.GoogleServices;
import ru.bratatra.game.utils.MyGame;
import ru.bratatra.game.utils.VideoEventListener;

public class DesktopLauncher implements GoogleServices {

    private VideoEventListener vel;
    private boolean isVideoAdLoaded;

    public DesktopLauncher() {
        loadRewardedVideoAd();
    }

    public static void main(String[] args) {
        new Lwjgl3Application(new MyGame(new DesktopLauncher()), config());
    }

    public static Lwjgl3ApplicationConfiguration config() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Bratatra");
        config.setWindowedMode(1280, 720);
        config.setResizable(false);
        return config;
    }

    @Override
    public void loadRewardedVideoAd() {
        if (isVideoAdLoaded) return;
        isVideoAdLoaded = true;
        if (vel != null) vel.onRewardedVideoAdLoadedEvent();
    }

    @Override
    public boolean hasVideoLoaded() {
        if (!isVideoAdLoaded) loadRewardedVideoAd();
        return isVideoAdLoaded;
    }

    @Override
    public void showRewardedVideoAd() {
        if (!isVideoAdLoaded) {
            loadRewardedVideoAd();
            return;
        }
        isVideoAdLoaded = false;
        if (vel != null) vel.onRewardedEvent("coins", 5);
        loadRewardedVideoAd();
        if (vel != null) vel.onRewardedVideoAdClosedEvent();
    }

    @Override
    public void setVideoEventListener(VideoEventListener vel) {
        this.vel = vel;
    }

    @Override
    public void showToast(String text) {
        System.out.println("toast: " + text);
    }

    @Override
    public void showInterstitialAd() {
        System.out.println("interstitial ad shown and closed");
    }
}
