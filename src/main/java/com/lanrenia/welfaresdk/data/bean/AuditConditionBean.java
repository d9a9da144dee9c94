/*
 * Holds a list of withdrawal conditions, each with an id, description, progress toward a required
 * count and a status.
 */
package com.lanrenia.welfaresdk.data.bean;

import java.util.List;

/**
 * 描述：提现条件bean
 */
public class AuditConditionBean {
    public List<Config> config;

    public static class Config{
        public int id;
        public String des;
        public int progress;
        public int status;
        public int count;
    }
}
