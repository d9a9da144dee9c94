/*
 * Holds the user's coin balances as a list with an amount per coin type.
 */
package com.lanrenia.welfaresdk.data.bean;

import java.util.List;

/**
 * 描述：金币数据
 */
public class CoinData {

    public List<CoinInfo> user;

    public static class CoinInfo{
        public double money;
        /**
         * 0：红包金币；1：黄金金币
         */
        public int coin_type;
    }
}
