/*
 * Hosts the libGDX game in an Android activity and serves as the game's GoogleServices bridge for
 * AdMob rewarded videos, interstitial ads and toasts. onCreate builds the game view, initialises
 * ads, requests the first interstitial and rewarded video, and puts the game view into a
 * RelativeLayout. is_video_ad_loaded is set by the load callback and cleared when the video
 * closes, after which another video is requested. Reward, load and close events go to an optional
 * VideoEventListener. The show methods and the reload check in hasVideoLoaded are posted to the UI
 * thread with runOnUiThread.
 */
package ru.bratatra.game;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import ru.bratatra.game.utils.GoogleServices;
import ru.bratatra.game.utils.MyGame;
import ru.bratatra.game.utils.VideoEventListener;

public class AndroidLauncher extends AndroidApplication implements RewardedVideoAdListener, GoogleServices {
	/**
	 * Single interstitial object, requested again by its close listener so the next
	 * showInterstitialAd can find a loaded ad.
	 */
	private InterstitialAd mInterstitialAd;
	private RewardedVideoAd adRewardedVideoView;
	private static final String REWARDED_VIDEO_AD_UNIT_ID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
	private static final String REWARDED_VIDEO_AD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/5224354917";
	private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private VideoEventListener vel;
	/**
	 * Holds the max_ad_content_rating "T" extra, which is attached to every interstitial and
	 * rewarded request.
	 */
	private Bundle extras;
	/**
	 * True from onRewardedVideoAdLoaded until onRewardedVideoAdClosed. hasVideoLoaded answers from
	 * this flag without asking the SDK.
	 */
	private boolean is_video_ad_loaded;
	private MyGame myGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// The game gets this activity, so it can call back into the ad and toast methods below.
		myGame = new MyGame(this);
		View gameView = initializeForView(myGame, config);
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");


		// Must be built before setupRewarded, because that method's first load request adds this
		// bundle.
		extras = new Bundle();
			extras.putString("max_ad_content_rating", "T");
		setupRewarded();
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();
		mInterstitialAd.loadAd(adRequest);
		// Each close requests a fresh interstitial with the same extras.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Load the next interstitial.
				AdRequest adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
				mInterstitialAd.loadAd(adRequest);
			}
		});
		RelativeLayout layout = new RelativeLayout(this);

		// Add libGDX view in a RelativeLayout
		layout.addView(gameView, -1, -1);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setContentView(layout);
	}

	@Override
	public void loadRewardedVideoAd() {
		// Called from setupRewarded, hasVideoLoaded, showRewardedVideoAd and
		// onRewardedVideoAdClosed. Results arrive through this activity's listener callbacks.
		adRewardedVideoView.loadAd(REWARDED_VIDEO_AD_UNIT_ID, new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build());
	}

	/**
	 * Must run before any loadRewardedVideoAd call, since that method uses adRewardedVideoView. It
	 * registers this activity as the listener, so the on-RewardedVideo callbacks below receive the
	 * events.
	 */
	public void setupRewarded() {
		adRewardedVideoView = MobileAds.getRewardedVideoAdInstance(this);
		adRewardedVideoView.setRewardedVideoAdListener(this);
		loadRewardedVideoAd();
	}

	@Override
	public boolean hasVideoLoaded() {
		// A cached true returns at once. Otherwise it returns false right away and posts a
		// UI-thread check that requests a load if the SDK has none. A later call can then return
		// true once the load callback has set the flag.
		if (is_video_ad_loaded) return true;
		else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!adRewardedVideoView.isLoaded()) {
						loadRewardedVideoAd();
					}
				}
			});
		}
		return false;
	}

	@Override
	public void showRewardedVideoAd() {
		// When no video is loaded, nothing is shown on this call and a load is requested instead.
		runOnUiThread(new Runnable() {
			public void run() {
				if (adRewardedVideoView.isLoaded()) {
					adRewardedVideoView.show();
				} else {
					loadRewardedVideoAd();
				}
			}
		});
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		// Passes the reward type and amount to the game. With no listener set, the reward is not
		// passed on.
		if (vel != null) vel.onRewardedEvent(rewardItem.getType(), rewardItem.getAmount());
	}

	@Override
	public void onRewardedVideoAdClosed() {
		// The flag is cleared before the next request, so hasVideoLoaded reports false until the
		// new video has loaded.
		is_video_ad_loaded = false;
		loadRewardedVideoAd();
		if (vel != null) vel.onRewardedVideoAdClosedEvent();
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		// The listener is notified before the flag is set.
		if (vel != null) vel.onRewardedVideoAdLoadedEvent();
		is_video_ad_loaded = true;
	}

	@Override
	public void setVideoEventListener(VideoEventListener vel) {
		this.vel = vel;
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {}

	@Override
	public void onRewardedVideoAdLeftApplication() {}

	@Override
	public void onRewardedVideoAdOpened() {}

	@Override
	public void onRewardedVideoCompleted() {
	}

	@Override
	public void onRewardedVideoStarted() {}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Releases the rewarded-video instance before the activity is torn down.
		adRewardedVideoView.destroy(this);
		super.onDestroy();
	}

	@Override
	public void showToast(String text) {
		System.out.println("tempToast");
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showInterstitialAd() {

		runOnUiThread(new Runnable() {
			public void run() {
				// An interstitial that is not ready is only logged; nothing is shown.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					Log.d("TAG", "The interstitial wasn't loaded yet.");
				}
			}
		});
	}

	/**
	 * Set by the first back press and cleared 2000 ms later, so the window for a second press that
	 * exits is two seconds.
	 */
	boolean doubleBackToExitPressedOnce = false;
	@Override
	public void onBackPressed() {
		// A second press inside the window falls through to the default back handling.
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}
		this.doubleBackToExitPressedOnce = true;
		Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

		// The Handler posts to the UI thread's looper, which resets the flag after 2000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleBackToExitPressedOnce=false;
			}
		}, 2000);
	}
}
