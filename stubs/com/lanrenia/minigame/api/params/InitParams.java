package com.lanrenia.minigame.api.params;

/** Stand-in for the mini-game SDK's start-up parameters: app keys and the ad placement ids. */
public class InitParams {
    public String gid;
    public String cpsKey;
    public String toponAppId;
    public String toponAppKey;
    public String toponRewardPlacementId;
    public String toponBannerPlacementId;
    public String toponSplashAdCodeId;
    public String toponInterstitialPlacementId;
    public String toponInterstitialVideoAdCodeId;
    public String toponFlowPlacementId;
    public String weChatAppId;
    public String ttAppId;
    public String umengAppKey;
}
