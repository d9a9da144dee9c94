/*
 * The shared choice is stored in RedPacketSDK, not in this adapter. A button is checked only when
 * both the coin type and the sum match, so across all grids at most one level is checked. A tap
 * saves the choice and asks the owning row adapter to redraw, which refreshes every grid.
 */
package com.lanrenia.welfaresdk.widget.listview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.lanrenia.welfaresdk.api.RedPacketSDK;
import com.lanrenia.welfaresdk.data.bean.AuditConfBean;

import java.util.List;

/**
 * The withdrawal levels of one coin type. A tap picks the level for the next withdrawal; the picked
 * one is checked.
 */
public class AuditLevelAdapter extends BaseAdapter {

    private Activity context;
    private int coinType;
    private List<AuditConfBean.Config> levels;
    private BaseAdapter owner;

    public AuditLevelAdapter(Activity context, int coinType, List<AuditConfBean.Config> levels, BaseAdapter owner) {
        this.context = context;
        this.coinType = coinType;
        this.levels = levels;
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return levels == null ? 0 : levels.size();
    }

    @Override
    public AuditConfBean.Config getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every view this adapter makes is a RadioButton, so a recycled view can be cast directly.
        RadioButton button = convertView == null ? new RadioButton(context) : (RadioButton) convertView;
        // money is cast to int, so 1.9 becomes 1; two levels that truncate to the same sum would
        // be checked together and reported as the same amount.
        final int sum = (int) getItem(position).money;
        final RedPacketSDK sdk = RedPacketSDK.getInstance();
        button.setText(String.valueOf(sum));
        button.setChecked(sdk.coinType() == coinType && sdk.auditType() == sum);
        // A fresh listener is set on every bind, replacing the one a recycled button carried from
        // its earlier position.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk.selectAudit(sum, coinType);
                owner.notifyDataSetChanged();
            }
        });
        return button;
    }
}
