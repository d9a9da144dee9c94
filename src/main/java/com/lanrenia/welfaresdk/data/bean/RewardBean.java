/*
 * Carries a reward result: coin type, amount added, new total and display style, all kept as
 * strings, on top of the BaseSuccessBean fields.
 */
package com.lanrenia.welfaresdk.data.bean;

/**
 * 描述：奖励bean
 */
public class RewardBean extends BaseSuccessBean {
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

    /**
     * Prints only add_coin and user_coin, so coin_type and reward_style never show in logs that
     * use this.
     */
    @Override
    public String toString() {
        return "{" +
                "add_coin:'" + add_coin + '\'' +
                ", user_coin:'" + user_coin + '\'' +
                '}';
    }
}
