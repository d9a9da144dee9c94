/*
 * Shows a list of tasks, one row per task, taken from the task data that RedPacketHelper's
 * singleton holds when the adapter is built. Each row is inflated from the layout named by viewId,
 * and a TaskHolder stored as the row's tag caches child lookups so recycled rows skip repeated
 * searches. convert fills a row's description, reward, progress text and bar, and sets the button
 * by status 1, 2 or 3. Only status 2 gets a click handler, and it claims the reward. The data is
 * read once, so the list changes only when a new adapter is built, for example when the host
 * activity reruns onCreate.
 */
package com.lanrenia.welfaresdk.widget.listview;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.minigame.common.RedPackManger;
import com.lanrenia.welfaresdk.api.RedPacketSDK;
import com.lanrenia.welfaresdk.data.bean.TaskDataBean;
import com.lanrenia.welfaresdk.helper.RHelper;
import com.lanrenia.welfaresdk.helper.RedPacketHelper;

import java.util.HashMap;
import java.util.Map;

public class TaskAdapter extends BaseAdapter {

    private Activity context;
    private String viewId;
    /**
     * Read once in the constructor. If it or its list is null, getCount reports zero rows and
     * getItem returns null.
     */
    private TaskDataBean data;
    /**
     * Reassigned on every convert call, so it holds the button of the row bound most recently, not
     * a fixed row.
     */
    private RadioButton radioButton;

    public TaskAdapter(Activity context, String viewId) {
        this.data = RedPacketHelper.getInstance().getTaskData();
        this.context = context;
        this.viewId = viewId;
    }

    @Override
    public int getCount() {
        if (data != null && data.list != null) {
            return data.list.size();
        }
        return 0;
    }

    @Override
    public TaskDataBean.TaskItem getItem(int position) {
        if (data != null && data.list != null) {
            // position must lie in 0..size-1, or List.get throws IndexOutOfBoundsException.
            return data.list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not tied to tasks and change if the list order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are built only when data exists and viewId is non-empty; otherwise convertView is
        // handed back unchanged.
        if (data != null && !TextUtils.isEmpty(viewId)) {
            TaskHolder viewHolder = null;
            if (convertView == null) {
                // The TaskHolder constructor stores itself as the view's tag, and the cast in the
                // else branch relies on that for recycled rows.
                convertView = View.inflate(context, RHelper.layout(viewId), null);
                viewHolder = new TaskHolder(convertView);

            } else {
                viewHolder = (TaskHolder) convertView.getTag();
            }
            viewHolder.setPosition(position);

            convert(convertView, viewHolder, getItem(position));

        }

        return convertView;
    }

    protected void convert(View rootView, final TaskHolder viewHolder, final TaskDataBean.TaskItem item) {

        viewHolder.setText("sdk7477_task_item_title_tv", item.des);
        viewHolder.setText("sdk7477_task_item_redpacket_amount_tv", item.reward);
        // For example, progress 3 and count 5 give "3/5".
        viewHolder.setText("sdk7477_task_item_progress_tv", item.progress + "/" + item.count);
        radioButton = (RadioButton) viewHolder.getView("sdk7477_btn_task_btn");

        // Status 1 (not done) and status 3 (claimed) both leave the button unchecked and
        // unclickable. Any other status leaves a recycled row's button as it was.
        if (item.status == 1) {
            viewHolder.setText("sdk7477_btn_task_btn", "未完成");
            radioButton.setChecked(false);
            radioButton.setClickable(false);

        } else if (item.status == 2) {
            viewHolder.setText("sdk7477_btn_task_btn", "已完成");
            // setOnClickListener also makes the view clickable again, so a recycled row that was
            // set unclickable for status 1 or 3 can be tapped once it shows status 2.
            radioButton.setChecked(true);

            // Claims the reward for item.id. On success it refreshes the config and re-runs the
            // host activity's onCreate 2000 ms later to rebuild the list, unless it has closed.
            viewHolder.getView("sdk7477_btn_task_btn").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        RedPacketSDK.getInstance().getTaskReward(item.id, new RedPacketSDK.TaskListener() {
                            @Override
                            public void onSuccess() {
                                Toast.makeText(context, "任务领取成功！", Toast.LENGTH_LONG).show();
                                //更新配置
                                RedPackManger.getInstance().initOrUpdateConfig();
                                // Bound to the activity's main looper, so the delayed refresh runs
                                // on the UI thread.
                                Handler handler = new Handler(context.getMainLooper());
                                //延迟刷新页面
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!context.isFinishing()) {
                                            context.onCreate(null, null);
                                        }
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onFailed() {
                                Toast.makeText(context, "任务领取失败！", Toast.LENGTH_LONG).show();
                            }
                        });
                }
            });
        } else if (item.status == 3) {
            viewHolder.setText("sdk7477_btn_task_btn", "已领取");
            radioButton.setChecked(false);
            radioButton.setClickable(false);
        }

        ProgressBar progressBar = (ProgressBar) viewHolder.getView("sdk7477_task_item_pb");
        // With count 5 and progress 3, the bar is three-fifths full.
        progressBar.setMax(item.count);
        progressBar.setProgress(item.progress);


    }

    /**
     * Caches child views per row, keyed by the int id that RHelper resolves from a resource name.
     */
    private static class TaskHolder {

        private int position;

        // 通过集合保存获取过的view视图，避免多次调用view.findViewById(id)，提高效率
        private Map<Integer, View> views = new HashMap<Integer, View>();

        private View mRootView;

        public TaskHolder(View mRootView) {
            this.mRootView = mRootView;
            this.mRootView.setTag(this);
        }

        public void setImageRes(String id, String resourceStr) {
            ((ImageView) getView(id)).setImageResource(
                    RHelper.drawable(
                            resourceStr));
        }

        public void setText(String id, String text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setTextColor(String id, int color) {
            ((TextView) getView(id)).setTextColor(color);
        }

        public void setViewVisibility(String id, int visibility) {
            getView(id).setVisibility(visibility);
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * 获取该item的View视图
         */
        public View getItemView() {
            return mRootView;
        }

        public View getView(String resStr) {
            // Names are resolved on every call, but findViewById runs only on a cache miss. A null
            // result is stored, and since get then returns null again, a missing view is searched
            // for again on each call.
            int id = RHelper.id(resStr);
            View view = views.get(id);
            if (view == null) {
                view = mRootView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void setGridView(String id, AuditLevelAdapter adapter) {
            ((GridView) getView(id)).setAdapter(adapter);
        }
    }

}
