/*
 * Holds withdrawal options in two levels: for each coin type, a list of options with a withdrawal
 * type, id, amount and status.
 */
package com.lanrenia.welfaresdk.data.bean;

import java.util.List;

/**
 * 描述：提现配置的bean
 */
public class AuditConfBean {
    /**
     * 红包数据对象
     */
    public List<ConfigData> config;

    /**
     * True only when the outer list is null; an empty list counts as present, and inner lists are
     * not checked.
     */
    public boolean isNull() {
        return config == null;
    }

    /**
     * 金币类型，比如红包金币，黄金金币
     */
    public static class ConfigData {
        public int coin_type;
        public List<Config> config;
    }

    public static class Config {
        public int withdrawal_type;
        public int id;
        /**
         * 单位分
         */
        public double money;
        public int status;
    }
}
