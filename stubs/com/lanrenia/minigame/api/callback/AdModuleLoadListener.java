package com.lanrenia.minigame.api.callback;

/** Stand-in for the mini-game SDK's ad module listener. */
public interface AdModuleLoadListener {
    void onLoadedSuccess();

    void onLoadedFailure(int code, String message);
}
