/*
 * A withdrawal page. onCreate inflates the layout, attaches an AuditAdapter, and shows either the
 * withdrawal section or an empty-config message, as RedPacketHelper reports. It then registers a
 * listener with the helper that shows the first condition not yet met, with its progress. The
 * withdrawal button calls RedPacketSDK.audit with the SDK's current audit and coin types, and
 * shows the result as a toast. onDestroy unregisters the listener.
 */
package com.lanrenia.welfaresdk.widget.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lanrenia.minigame.common.RedPackManger;
import com.lanrenia.welfaresdk.api.RedPacketSDK;
import com.lanrenia.welfaresdk.data.bean.AuditConditionBean;
import com.lanrenia.welfaresdk.helper.RHelper;
import com.lanrenia.welfaresdk.helper.RedPacketHelper;
import com.lanrenia.welfaresdk.widget.listview.AuditAdapter;

public class RedPacketAuditActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private ListView content;
    private Button audit;
    private AuditAdapter auditAdapter;
    /**
     * Kept so that onDestroy can pass the same instance that was registered to the helper.
     */
    private RedPacketHelper.AuditConditionListener auditConditionListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling setContentView again on a rerun replaces the whole view tree, so the lookups
        // below bind the new views.
        setContentView(RHelper.layout("sdk7477_activity_redpack_audit"));

        back = findViewById(RHelper.id("audit_back_tv"));
        content = findViewById(RHelper.id("audit_content_lv"));
        audit = findViewById(RHelper.id("sdk7477_audit_page_audit_btn"));

        back.setOnClickListener(this);
        audit.setOnClickListener(this);

        //设置listview adapter
        auditAdapter = new AuditAdapter(this, "sdk7477_item_redpacket_audit");
        content.setAdapter(auditAdapter);

        // Exactly one of the two views is visible: the withdrawal section when config exists, the
        // "none" message when it is empty.
        if (RedPacketHelper.getInstance().isAuditConfigEmpty()){
            findViewById(RHelper.id("sdk7477_audit_page_audit_ll")).setVisibility(View.GONE);
            findViewById(RHelper.id("sdk7477_audit_config_none_tv")).setVisibility(View.VISIBLE);
        }else {
            findViewById(RHelper.id("sdk7477_audit_page_audit_ll")).setVisibility(View.VISIBLE);
            findViewById(RHelper.id("sdk7477_audit_config_none_tv")).setVisibility(View.GONE);
        }


        // Runs after the views are bound, because the listener finds views when it fires.
        initListener();
    }

    private void initListener() {
        // The listener is held by the helper singleton and refers to this activity's views, so
        // onDestroy removes it.
        auditConditionListener = new RedPacketHelper.AuditConditionListener() {
            @Override
            public void onChanged(AuditConditionBean data) {
                //配置变更后，显示第一个未完成的条件
                if (data == null || data.config == null) {
                    //隐藏提现审核界面的提现条件
                    findViewById(RHelper.id("sdk7477_audit_page_audit_condition_ll")).setVisibility(View.GONE);
                    return;
                }
                //当前提现条件
                for (AuditConditionBean.Config condition : data.config) {
                    // Only the first condition with count above progress is shown. For conditions
                    // 5/5 then 2/3, the first hides the section, the second shows "2/3" and makes
                    // it visible, and the loop returns. If all are met the section ends hidden. An
                    // empty config list leaves its visibility unchanged.
                    if (condition.count > condition.progress) {
                        TextView textView = findViewById(RHelper.id("sdk7477_audit_page_audit_condition_tv"));
                        textView.setText(condition.des);
                        TextView textView1 = findViewById(RHelper.id("sdk7477_audit_page_audit_condition_progress_tv"));
                        textView1.setText(condition.progress + "/" + condition.count);
                        ProgressBar progressBar = findViewById(RHelper.id("sdk7477_audit_page_audit_condition_pb"));
                        progressBar.setMax(condition.count);
                        // The progress value is applied in a later pass of the message queue,
                        // after setMax has already taken effect.
                        progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(condition.progress);
                            }
                        }, 0);
                        findViewById(RHelper.id("sdk7477_audit_page_audit_condition_ll")).setVisibility(View.VISIBLE);
                        return;
                    } else {
                        findViewById(RHelper.id("sdk7477_audit_page_audit_condition_ll")).setVisibility(View.GONE);
                    }
                }
            }
        };
        RedPacketHelper.getInstance().setAuditConditionListener(auditConditionListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RedPacketHelper.getInstance().removeAuditConditionListener(auditConditionListener);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by ids resolved by name at click time.
        if (v.getId() == RHelper.id("audit_back_tv")) {
            finish();
        } else if (v.getId() == RHelper.id("sdk7477_audit_page_audit_btn")) {
            // The audit and coin types come from the SDK, not from this page.
            RedPacketSDK.getInstance().audit(this, RedPacketSDK.getInstance().auditType(),
                    RedPacketSDK.getInstance().coinType(), new RedPackManger.AuditListener() {
                        @Override
                        public void onSuccess() {
                            //提现成功
                            Toast.makeText(RedPacketAuditActivity.this, "提现成功", Toast.LENGTH_LONG).show();
                            //更新提现页面信息
                            RedPacketSDK.getInstance().getCoinData();

                            // After success, coin data is requested again and the page is rebuilt
                            // 2000 ms later, unless it has closed. onCreate(null, null) reaches
                            // onCreate(Bundle) with a null bundle.
                            Handler handler = new Handler(getMainLooper());
                            //延迟刷新页面
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        onCreate(null, null);
                                    }
                                }
                            }, 2000);
                        }

                        @Override
                        public void onFailed(String msg) {
                            // The toast shows the failure message as given by the listener.
                            Toast.makeText(RedPacketAuditActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }
}
