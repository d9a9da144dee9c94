/*
 * One shared instance fetches four JSON strings from WelfareServer, parses each into its bean with
 * Gson, and stores them in RedPacketHelper for the screens to read.
 */
package com.lanrenia.minigame.common;

import com.google.gson.Gson;
import com.lanrenia.welfaresdk.data.bean.AuditConditionBean;
import com.lanrenia.welfaresdk.data.bean.AuditConfBean;
import com.lanrenia.welfaresdk.data.bean.CoinData;
import com.lanrenia.welfaresdk.data.bean.TaskDataBean;
import com.lanrenia.welfaresdk.helper.RedPacketHelper;
import com.lanrenia.welfaresdk.server.WelfareServer;

/**
 * Loads the welfare configuration from the welfare server into RedPacketHelper.
 */
public class RedPackManger {
    private static final RedPackManger instance = new RedPackManger();
    private final Gson gson = new Gson();

    public interface AuditListener {
        void onSuccess();

        void onFailed(String msg);
    }

    public static RedPackManger getInstance() {
        return instance;
    }

    /**
     * Reloads coins, tasks, withdrawal levels and withdrawal conditions.
     */
    public void initOrUpdateConfig() {
        // The four steps run in order on the calling thread. The withdrawal condition goes last
        // because its setter notifies the listener, which by then sees coins, tasks and levels
        // already updated.
        WelfareServer server = WelfareServer.getInstance();
        RedPacketHelper helper = RedPacketHelper.getInstance();
        // Gson returns null for a null or empty string, so a missing reply clears the stored value
        // instead of keeping the old one.
        helper.setCoinData(gson.fromJson(server.getCoinData(), CoinData.class));
        helper.setTaskData(gson.fromJson(server.getTaskList(), TaskDataBean.class));
        helper.setAuditConfig(gson.fromJson(server.getAuditConfig(), AuditConfBean.class));
        helper.setAuditCondition(gson.fromJson(server.getAuditCondition(), AuditConditionBean.class));
    }
}
