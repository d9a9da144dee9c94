/*
 * The withdrawal config is taken from RedPacketHelper once, at construction, so a later load shows
 * up only in a new adapter. Each row builds its own AuditLevelAdapter with this adapter as its
 * owner. A level tap calls notifyDataSetChanged here, which redraws every row and rebuilds every
 * grid, so only the newly picked level stays checked.
 */
package com.lanrenia.welfaresdk.widget.listview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrenia.welfaresdk.data.bean.AuditConfBean;
import com.lanrenia.welfaresdk.data.bean.CoinData;
import com.lanrenia.welfaresdk.helper.RHelper;
import com.lanrenia.welfaresdk.helper.RedPacketHelper;

/**
 * One row per coin type: its name and balance, and a grid of its withdrawal levels.
 */
public class AuditAdapter extends BaseAdapter {

    private Activity context;
    private String viewId;
    private AuditConfBean data;

    public AuditAdapter(Activity context, String viewId) {
        this.data = RedPacketHelper.getInstance().getAuditConfig();
        this.context = context;
        this.viewId = viewId;
    }

    @Override
    public int getCount() {
        // Before any config is loaded, or when its list is null, the list shows no rows rather
        // than failing.
        if (data != null && data.config != null) {
            return data.config.size();
        }
        return 0;
    }

    @Override
    public AuditConfBean.ConfigData getItem(int position) {
        return data.config.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout, but its title and grid adapter are set again
        // every time, so nothing from its old position remains.
        if (convertView == null) {
            convertView = View.inflate(context, RHelper.layout(viewId), null);
        }
        AuditConfBean.ConfigData item = getItem(position);
        TextView title = convertView.findViewById(RHelper.id("sdk7477_item_audit_coin_tv"));
        // For example, coin_type 0 with a money value of 12.5 shows the first coin name, a
        // fullwidth colon, then 12.5.
        title.setText(coinName(item.coin_type) + "：" + balance(item.coin_type));
        GridView levels = convertView.findViewById(RHelper.id("sdk7477_item_audit_level_gv"));
        levels.setAdapter(new AuditLevelAdapter(context, item.coin_type, item.config, this));
        return convertView;
    }

    private static String coinName(int coinType) {
        // Any coin type other than 0 gets the second name.
        return coinType == 0 ? "红包金币" : "黄金金币";
    }

    /**
     * The balance is read again on every draw, so a coin refresh appears at the next redraw; with
     * no coin data, or no entry for the type, it shows 0.
     */
    private static String balance(int coinType) {
        CoinData coinData = RedPacketHelper.getInstance().getCoinData();
        if (coinData != null && coinData.user != null) {
            for (CoinData.CoinInfo coin : coinData.user) {
                if (coin.coin_type == coinType) {
                    return "" + coin.money;
                }
            }
        }
        return "0";
    }
}
