/*
 * Declares the calls of a red-packet reward SDK: fetching withdrawal config and coin balances,
 * requesting a withdrawal, logging events, granting rewards, fetching task lists and logging in
 * with WeChat. Several calls come in pairs, one taking a RedPackManger listener or callback to
 * receive the result and one without.
 */
package com.lanrenia.minigame.module.redpacket;

import android.app.Activity;
import android.content.Context;

import com.lanrenia.minigame.common.RedPackManger;

/**
 * 描述：内部红包微奖励sdk
 */
public interface IRedPackSDK {
    /**
     * 获取最新的红包列表
     */
    void getRedPacketAuditConfig();

    void getRedPacketAuditConfig(RedPackManger.InitListener redPackListener);

    /**
     * 申请提现
     */
    void audit(Context context,int sum ,int coinType,RedPackManger.AuditListener auditListener);

    /**
     * 获取最新的红包金币数
     */
    void getCoinData();

    void getCoinData(RedPackManger.CoinDataCallback coinDataCallback);

    void logDot(String apiKey);

    void logDot(String reward, int adType);

    /**
     * Registers one RewardListener on the implementation; no other method here takes a reward
     * listener directly.
     */
    void setRewardListener(RedPackManger.RewardListener rewardListener);

    /**
     * The overload at the end of this interface takes only a context and an action, leaving out
     * the style and id.
     */
    void getAdReward(Context context, String rewardStyle, int id, String action);

    void getReward(Context context, String rewardStyle, int id, String action);

    void getTaskList(String rewardStyle);

    void getTaskList(String rewardStyle, RedPackManger.InitListener redPackListener);

    void getAdReward(Context context, String action);

    void wxLogin(Activity activity, RedPackManger.LoginListener loginListener);
}
