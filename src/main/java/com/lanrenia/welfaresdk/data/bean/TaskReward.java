package com.lanrenia.welfaresdk.data.bean;

/**
 * 描述：任务奖励bean
 */
public class TaskReward {
    /**
     * 0：红包金币，1：黄金金币
     */
    public String coin_type;
    /**
     * 本次奖励数
     */
    public String add_coin;
    /**
     * 总数
     */
    public String user_coin;
    /**
     * 奖励形式；1，弹窗；2，Toast
     */
    public String reward_style;
}
