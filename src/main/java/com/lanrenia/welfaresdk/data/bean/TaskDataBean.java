/*
 * Holds a list of tasks. Each task has an id, description, reward amount kept as a string, coin
 * type, status, and progress toward a required count, plus a task_attribute string.
 */
package com.lanrenia.welfaresdk.data.bean;

import java.util.ArrayList;

/**
 * 描述：任务数据model
 */
public class TaskDataBean {
    /**
     * Declared as ArrayList rather than List, so code that fills it must supply that concrete
     * type.
     */
    public ArrayList<TaskItem> list;

    public static class TaskItem {

        /**
         * 操作id
         */
        public int id;
        /**
         * 描述
         */
        public String des;
        /**
         * 奖励金额
         */
        public String reward;
        /**
         * 类型 （0：红包金币；1：黄金金币；02：黄金红包）
         */
        public int coin_type;
        /**
         * 任务状态 0:未完成，1：已完成，2：已领取
         */
        public int status;
        /**
         * 任务进度
         */
        public int progress;
        /**
         * 任务要求任务量
         */
        public int count;
        /**
         * Kept as a raw string with no parsing or checks in this class.
         */
        public String task_attribute;
    }
}
