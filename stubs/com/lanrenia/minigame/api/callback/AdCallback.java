package com.lanrenia.minigame.api.callback;

/**
 * Stand-in for the mini-game SDK's ad callback. The JSON arguments carry network_firm_id,
 * network_placement_id and adsource_price.
 */
public interface AdCallback {
    void onError(String placementId, String code, String extra, String errorMessage);

    void onAdLoadSuccess(String placementId, String extra);

    void onAdShow(String placementId, String extra, String adInfoJson);

    void onAdShowFailed(String placementId, String code, String adInfoJson, String errorMessage);

    void onAdClose(String placementId, String extra, String adInfoJson);

    void onAdClicked(String placementId, String extra, String adInfoJson);

    void onAdCompleted(String placementId, String extra, String adInfoJson);

    void onAdSkippedVideo(String placementId, String extra);
}
