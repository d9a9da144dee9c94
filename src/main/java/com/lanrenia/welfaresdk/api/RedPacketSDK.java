/*
 * One shared instance wraps the WelfareServer calls. Each reply string is parsed with Gson, and
 * its code picks the listener callback, with 0 meaning success. The choice stored by selectAudit
 * lives in two fields, which AuditLevelAdapter reads to decide which level button is checked.
 */
package com.lanrenia.welfaresdk.api;

import android.content.Context;

import com.google.gson.Gson;
import com.lanrenia.minigame.common.RedPackManger;
import com.lanrenia.welfaresdk.data.bean.CoinData;
import com.lanrenia.welfaresdk.data.bean.RecordTaskResultBean;
import com.lanrenia.welfaresdk.data.bean.TaskRecordBean;
import com.lanrenia.welfaresdk.helper.RedPacketHelper;
import com.lanrenia.welfaresdk.server.WelfareServer;

/**
 * The welfare SDK's calls to the welfare server: balances, task rewards and withdrawals. It also
 * keeps the withdrawal level (its sum) and coin type picked on the withdrawal screen.
 */
public class RedPacketSDK {
    private static final RedPacketSDK instance = new RedPacketSDK();
    private final Gson gson = new Gson();
    /**
     * Both fields start at 0 and change only through selectAudit; audit does not reset them after
     * a withdrawal.
     */
    private int auditSum;
    private int auditCoinType;

    public interface TaskListener {
        void onSuccess();

        void onFailed();
    }

    public static RedPacketSDK getInstance() {
        return instance;
    }

    /** The sum of the picked withdrawal level, 0 when none is picked. */
    public int auditType() {
        return auditSum;
    }

    public int coinType() {
        return auditCoinType;
    }

    public void selectAudit(int sum, int coinType) {
        auditSum = sum;
        auditCoinType = coinType;
    }

    public void audit(Context context, int sum, int coinType, RedPackManger.AuditListener auditListener) {
        // The server call returns its reply as a string, so the listener runs on the calling
        // thread before audit returns.
        RecordTaskResultBean result = gson.fromJson(WelfareServer.getInstance().audit(sum, coinType), RecordTaskResultBean.class);
        if (result.code == 0) {
            auditListener.onSuccess();
        } else {
            auditListener.onFailed(result.msg);
        }
    }

    /**
     * Returns nothing; it refreshes only the coin data in RedPacketHelper and leaves tasks and
     * levels as they were.
     */
    public void getCoinData() {
        RedPacketHelper.getInstance().setCoinData(gson.fromJson(WelfareServer.getInstance().getCoinData(), CoinData.class));
    }

    public void getTaskReward(int id, TaskListener taskListener) {
        TaskRecordBean result = gson.fromJson(WelfareServer.getInstance().claimTask(id), TaskRecordBean.class);
        // Only code 0 counts as success; unlike audit, the server's message is not passed on to
        // the listener.
        if (result.code == 0) {
            taskListener.onSuccess();
        } else {
            taskListener.onFailed();
        }
    }
}
