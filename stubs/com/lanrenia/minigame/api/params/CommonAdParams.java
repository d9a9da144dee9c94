package com.lanrenia.minigame.api.params;

import android.view.ViewGroup;

/** Stand-in for the mini-game SDK's per-request ad parameters. */
public class CommonAdParams {
    public String toponSplashAdCodeId;
    public ViewGroup splashAdContainer;
    public String toponBannerCodeId;
    public ViewGroup bannerContainer;
    public String toponFlowAdCodeId;
    public ViewGroup flowAdContainer;
    public int flowAdWPx;
    public int flowAdHPx;
    public String toponRewardAdCodeId;
    public String toponRewardAdUserId;
    public String toponRewardAdUserData;
    public String toponInterstitialAdCodeId;
    public String toponInterstitialVideoAdCodeId;
    public boolean isInterstitialVideo;
}
