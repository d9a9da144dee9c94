/*
 * The task page. onCreate sets the layout, attaches a TaskAdapter for the task rows, and wires the
 * back button to finish. It shows coin balances from RedPacketHelper's coin data: the first user
 * entry fills the first balance. The second balance is filled when a second entry exists, and its
 * frame is hidden otherwise. The data is read only in onCreate.
 */
package com.lanrenia.welfaresdk.widget.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanrenia.welfaresdk.helper.RHelper;
import com.lanrenia.welfaresdk.helper.RedPacketHelper;
import com.lanrenia.welfaresdk.widget.listview.TaskAdapter;

public class RedPacketTaskActivity extends Activity implements View.OnClickListener{
    private ListView content;
    private ImageView btn_back;
    private TextView coinType1;
    private TextView coinType2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RHelper.layout("sdk7477_activity_task_sys"));

        content = findViewById(RHelper.id("sdk7477_task_lv"));
        // A new adapter on each onCreate run picks up the helper's current task data.
        content.setAdapter(new TaskAdapter(this, "sdk7477_activity_task_item"));

        btn_back = findViewById(RHelper.id("sdk7477_task_back_iv"));
        btn_back.setOnClickListener(this);

        if (RedPacketHelper.getInstance().getCoinData()!=null&&
                RedPacketHelper.getInstance().getCoinData().user!=null){
            //显示有效金币
            coinType1 = findViewById(RHelper.id("sdk7477_audit_page_coin_type1_balance"));
            // Prepending "" turns the money value into text for setText.
            coinType1.setText(""+RedPacketHelper.getInstance().getCoinData().user.get(0).money);
            // For example, a list with one entry hides the second balance frame.
            if (RedPacketHelper.getInstance().getCoinData().user.size()>1){
                coinType2 = findViewById(RHelper.id("sdk7477_audit_page_coin_type2_balance"));
                coinType2.setText(""+RedPacketHelper.getInstance().getCoinData().user.get(1).money);
            }else {
                findViewById(RHelper.id("sdk7477_audit_page_coin_type2_fl")).setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == RHelper.id("sdk7477_task_back_iv")){
            finish();
        }
    }
}
