package com.lanrenia.minigame.module.antiaddition;

/** Stand-in for the mini-game SDK's anti-addiction (real-name) verification listener. */
public interface AntiAdditionVerifyListener {
    void onVerifySuccess();

    void onVerifyFailure(int errCode, String errMsg);
}
