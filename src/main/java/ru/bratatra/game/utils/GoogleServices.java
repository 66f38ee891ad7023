package ru.bratatra.game.utils;

/**
 * What the game asks of the platform: rewarded and interstitial ads, and toasts. AndroidLauncher
 * implements it with the ads SDK and hands itself to MyGame.
 */
public interface GoogleServices {
    void loadRewardedVideoAd();

    boolean hasVideoLoaded();

    void showRewardedVideoAd();

    void setVideoEventListener(VideoEventListener vel);

    void showToast(String text);

    void showInterstitialAd();
}
