/*
 * One shared store that the server loaders write into and the welfare screens read from. Every
 * field stays null until its first load. Only the withdrawal condition has a change hook, and it
 * holds at most one listener at a time.
 */
package com.lanrenia.welfaresdk.helper;

import com.lanrenia.welfaresdk.data.bean.AuditConditionBean;
import com.lanrenia.welfaresdk.data.bean.AuditConfBean;
import com.lanrenia.welfaresdk.data.bean.CoinData;
import com.lanrenia.welfaresdk.data.bean.TaskDataBean;

/**
 * Holds the welfare data last loaded from the server: coins, tasks, withdrawal levels and
 * withdrawal conditions.
 */
public class RedPacketHelper {
    private static final RedPacketHelper instance = new RedPacketHelper();

    private CoinData coinData;
    private TaskDataBean taskData;
    private AuditConfBean auditConfig;
    private AuditConditionBean auditCondition;
    /**
     * A single slot: setting a new listener replaces the old one without telling it.
     */
    private AuditConditionListener auditConditionListener;

    /**
     * Told of the withdrawal conditions when it is set and whenever they change.
     */
    public interface AuditConditionListener {
        void onChanged(AuditConditionBean data);
    }

    public static RedPacketHelper getInstance() {
        return instance;
    }

    public CoinData getCoinData() {
        return coinData;
    }

    public void setCoinData(CoinData coinData) {
        this.coinData = coinData;
    }

    public TaskDataBean getTaskData() {
        return taskData;
    }

    public void setTaskData(TaskDataBean taskData) {
        this.taskData = taskData;
    }

    public AuditConfBean getAuditConfig() {
        return auditConfig;
    }

    public void setAuditConfig(AuditConfBean auditConfig) {
        this.auditConfig = auditConfig;
    }

    public boolean isAuditConfigEmpty() {
        // Counts as empty when nothing is loaded, when the bean's isNull says so, or when its
        // config list has no entries; the checks run in that order, so isNull is called only on a
        // loaded bean.
        return auditConfig == null || auditConfig.isNull() || auditConfig.config.isEmpty();
    }

    public void setAuditCondition(AuditConditionBean auditCondition) {
        this.auditCondition = auditCondition;
        // The listener runs on the setter's thread, and it also runs when the new value is null.
        if (auditConditionListener != null) {
            auditConditionListener.onChanged(auditCondition);
        }
    }

    public void setAuditConditionListener(AuditConditionListener auditConditionListener) {
        this.auditConditionListener = auditConditionListener;
        // The new listener gets the current condition at once, which may be null before the first
        // load, so a screen needs no separate read.
        auditConditionListener.onChanged(auditCondition);
    }

    /** Drops the listener if it is still the one set, so a newer screen's listener stays. */
    public void removeAuditConditionListener(AuditConditionListener auditConditionListener) {
        if (this.auditConditionListener == auditConditionListener) {
            this.auditConditionListener = null;
        }
    }
}
