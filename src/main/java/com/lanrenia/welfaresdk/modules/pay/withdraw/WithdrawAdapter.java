/*
 * Feeds WithdrawBean items into the layout named sdk7477_item_game_matrix_bottom through
 * BaseListAdapter and keeps track of which position is selected.
 */
package com.lanrenia.welfaresdk.modules.pay.withdraw;

import android.content.Context;

import com.lanrenia.welfaresdk.data.bean.WithdrawBean;
import com.lanrenia.welfaresdk.widget.listview.BaseListAdapter;
import com.lanrenia.welfaresdk.widget.listview.BaseListHolder;

import java.util.ArrayList;

/**
 * Adapter for the withdraw list; the selected position starts at 0, the first item.
 */
public class WithdrawAdapter extends BaseListAdapter<WithdrawBean> {
    private int select = 0;

    public WithdrawAdapter(Context context, ArrayList<WithdrawBean> objects) {
        super(context, "sdk7477_item_game_matrix_bottom", objects);
    }

    public int getSelect() {
        return select;
    }

    /**
     * Stores the new selection and redraws the list, so rows can reflect it.
     */
    void selected(int selected){
        // The method is package-private, so only classes in this package can change the selection;
        // the value is not checked against the list size.
        this.select =selected;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseListHolder helper, WithdrawBean item) {

    }
}
