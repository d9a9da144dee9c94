/*
 * A floating "more games" panel placed in its own window over an Activity through WindowManager.
 * init builds and measures the layout, sizes the window to the icon or the list, whichever is
 * taller, and centres it vertically on the left edge. It adds the window and then shows it.
 * showContent and hideContent resize and move that same window by editing the shared mWmParams and
 * pushing it with updateViewLayout. A Timer posts hide messages to mTimerHandler, and destroy
 * tears down the window, the timer and any queued messages.
 */
package com.lanrenia.welfaresdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrenia.welfaresdk.SDKConfig;
import com.lanrenia.welfaresdk.SPUtil;
import com.lanrenia.welfaresdk.data.bean.WithdrawBean;
import com.lanrenia.welfaresdk.helper.RHelper;
import com.lanrenia.welfaresdk.modules.pay.withdraw.WithdrawAdapter;
import com.lanrenia.welfaresdk.utils.ViewUtils;
import com.lanrenia.welfaresdk.widget.gamematrixview.IGameMatrix;
import com.lanrenia.welfaresdk.widget.ui.DebugView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更多游戏
 *
 */
public class GameMatrixMoreGameView extends FrameLayout implements IGameMatrix {
    /**
     * Set true by timerForHide just before its own check, so that check only guards against a null
     * mTimer.
     */
    private boolean mCanHide;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private Context mContext;
    private ImageView mIvFloatLogo;
    private int mScreenWidth;
    private int mScreenHeight;
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Created only after the window add succeeds and cleared by destroy, so timerForHide schedules
     * nothing before a successful add or after teardown.
     */
    private Timer mTimer;
    private boolean mIsRight;
    private LinearLayout mFlFloatLogo;
    public static final String TAG = "FloatView";
    private ListView lvGameContainer;
    WithdrawAdapter mAdapter;
    /**
     * Message codes sent to mTimerHandler from the timer task and from hide.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;

    /**
     * Bound to the looper of the thread that constructs the view, so timer-thread posts are
     * handled there; the callback consumes every message by returning true.
     */
    final Handler mTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
            }
            return true;
        }
    });
    private TimerTask mTimerTask;
    private boolean mShowFull = true;
    private FrameLayout flContent;

    public GameMatrixMoreGameView(Activity activity) {
        super(activity);

        init(activity);
    }

    public GameMatrixMoreGameView(@NonNull Context context) {
        super(context);

        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        init((Activity) context);
    }

    public GameMatrixMoreGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init((Activity) context);
    }

    /**
     * The order matters. Screen size and mWmParams must exist before createView, which reads
     * mScreenHeight and writes mWmParams.x/y. createView must run before the width/height
     * assignment and updateFloatLogo, because it fills rootViewWidth/Height and mIvFloatLogo.
     */
    private void init(Activity activity) {
        mContext = activity;
        // 获取WindowManager
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕信息
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);

        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;

        mWmParams = new WindowManager.LayoutParams();

        // 设置window type
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // The token comes from the activity's decor view, which the attached-dialog window type
        // uses as its parent window.
        mWmParams.token = activity.getWindow().getDecorView().getWindowToken();
        // 设置图片格式，效果为背景透明
        mWmParams.format = PixelFormat.RGBA_8888;

        // 设置flags
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 设置gravity
        mWmParams.gravity = Gravity.START | Gravity.TOP;

        //添加视图
        View view = createView(mContext);
        this.addView(view);

        // Sizes computed in createView; the float-to-int cast drops any fraction.
        mWmParams.width = (int) rootViewWidth;
        mWmParams.height = (int) rootViewHeight;

        // Must follow createView, since updateFloatLogo writes into mIvFloatLogo.
        updateFloatLogo(RHelper.drawable("com_tencent_ysdk_icon_icon"));

        // A failed window add removes the content, so isCreateSuccess() reports it, and setup stops.
        try {
            mWindowManager.addView(this, mWmParams);
        } catch (Exception e) {
            Log.e(TAG, "init: addView failed, e = " + e.getMessage());
            removeAllViews();
            return;
        }
        // The Timer starts only after a successful add, so a failed init leaves mTimer null.
        mTimer = new Timer();
        show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // mScreenWidth and mScreenHeight keep their values from init; nothing here re-measures
        // them.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Full window size for showContent: the content view's measured width and the clamped height
     * from createView.
     */
    float rootViewWidth = 0;
    float rootViewHeight = 0;
    /**
     * Icon-only window size that hideContent applies.
     */
    private float floatViewIconHeight = 0;
    private float floatViewIconWidth = 0;

    /**
     * 创建浮动窗口设置布局参数的通用方法
     */
    private View createView(Context context) {
        // Fills the adapter with three WithdrawBean rows whose money is 1, 2 and 3 and whose names
        // are "1元", "2元" and "3元".
        ArrayList<WithdrawBean> mData = new ArrayList<>();
        String[] moneys = new String[]{"1", "2", "3"};
        for (int i = 0; i < moneys.length; i++) {
            WithdrawBean bean = new WithdrawBean();
            bean.money = Integer.parseInt(moneys[i]);
            bean.name = bean.money + "元";
            mData.add(bean);
        }
        mAdapter = new WithdrawAdapter(getContext(), mData);
        View contentView = LayoutInflater.from(context).inflate(RHelper.layout("sdk7477_widget_floatview"), null);
        mFlFloatLogo = contentView.findViewById(RHelper.id("sdk7477_fl_floatball"));
        tvContent = contentView.findViewById(RHelper.id("tv_content"));
        mIvFloatLogo = contentView.findViewById(RHelper.id("sdk7477_img_floatball"));
        lvGameContainer = contentView.findViewById(RHelper.id("lv_game_container"));
        lvGameContainer.setAdapter(mAdapter);
        lvGameContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d(TAG, "onItemClick() called with: parent = [" + parent + "], view = [" + view + "], position = [" + position + "], id = [" + id + "]");
            }
        });
        flContent = contentView.findViewById(RHelper.id("fl_content"));

        mIvFloatLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "更多游戏", Toast.LENGTH_SHORT).show();
            }
        });

        // Measuring each view with UNSPECIFIED specs yields its natural size, which is read back
        // below to size the window.
        lvGameContainer.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mFlFloatLogo.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mIvFloatLogo.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        contentView.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The list's measured height is not used; its rows are summed by measureListViewHeight
        // instead, and the window height is the larger of that sum and the icon height.
        int height = Math.max(mIvFloatLogo.getMeasuredHeight(), measureListViewHeight(lvGameContainer));
        // For example, a 2000 px screen and a 600 px panel give y = (2000 - 600) / 2 = 700. A
        // panel taller than the screen is clamped to the screen height and placed at half of the
        // screen minus ViewUtils.dip2px(50).
        if (height > mScreenHeight) {
            mWmParams.y = (int) (mScreenHeight - ViewUtils.dip2px(getContext(), 50)) / 2;
            height = mScreenHeight;
        } else {
            mWmParams.y = (mScreenHeight - height) / 2;
        }
        mWmParams.x = 0;

        // These are the positions that showContent and hideContent restore. The hidden y uses the
        // same formula as the oversized case above.
        windowShowX = mWmParams.x;
        windowShowY = mWmParams.y;
        windowHideX = 0;
        windowHideY = (int) (mScreenHeight - ViewUtils.dip2px(getContext(), 50)) / 2;

        Log.d(TAG, "createView() called with: height = [" + height + "]");
        // The width comes from the whole content view's natural width, not from the list.
        rootViewWidth = contentView.getMeasuredWidth();
        rootViewHeight = height;
        floatViewIconHeight = mIvFloatLogo.getMeasuredHeight();
        floatViewIconWidth = mIvFloatLogo.getMeasuredWidth();
        Log.d(TAG, "createView() called with: lvGameContainerH = [" + lvGameContainer.getMeasuredHeight() + "]");
        Log.d(TAG, "createView() called with: lvGameContainerW = [" + lvGameContainer.getMeasuredWidth() + "]");
        Log.d(TAG, "createView() called with: rootViewWidth = [" + rootViewWidth + "]");
        Log.d(TAG, "createView() called with: rootViewHeight = [" + rootViewHeight + "]");
        Log.d(TAG, "createView() called with: floatViewIconHeight = [" + floatViewIconHeight + "]");
        Log.d(TAG, "createView() called with: floatViewIconWidth = [" + floatViewIconWidth + "]");
        return contentView;
    }

    private View tvContent;
    /**
     * Window origins for the expanded and icon-only states; the hidden x is always 0.
     */
    int windowShowX = 0;
    int windowShowY = 0;
    int windowHideX = 0;
    int windowHideY = 0;

    /**
     * Reveals the list and restores the full size and position. The window must already be added,
     * or updateViewLayout throws.
     */
    private void showContent() {
        lvGameContainer.setVisibility(View.VISIBLE);
        mWmParams.width = (int) rootViewWidth;
        mWmParams.height = (int) rootViewHeight;
        mWmParams.x = windowShowX;
        mWmParams.y = windowShowY;
        mWindowManager.updateViewLayout(GameMatrixMoreGameView.this, mWmParams);
    }

    /**
     * Collapses the list and shrinks the window to exactly the icon's measured size at the hide
     * position.
     */
    private void hideContent() {
        lvGameContainer.setVisibility(View.GONE);
        mWmParams.width = (int) floatViewIconWidth;
        mWmParams.height = (int) floatViewIconHeight;
        mWmParams.x = windowHideX;
        mWmParams.y = windowHideY;
        mWindowManager.updateViewLayout(GameMatrixMoreGameView.this, mWmParams);
    }

    private int getMenuX() {
        return 0;
    }

    private int getMenuY() {
        // Half the screen height captured in init.
        return mScreenHeight / 2;
    }

    /**
     * Sums the adapter's row heights plus dividers by inflating each row itself. For example,
     * three 100 px rows with a 2 px divider give 300 + 2 * 2 = 304. With an empty adapter the
     * divider is multiplied by -1, so the result is minus one divider height.
     */
    public int measureListViewHeight(ListView mListView) {
        //获取ListView对应的Adapter
        ListAdapter mAdapter = mListView.getAdapter();
        int totalHeight = 0;
        //listAdapter.getCount()返回数据项的数目
        int width = MeasureSpec.makeMeasureSpec((int) ViewUtils.dip2px(getContext(), 120), View.MeasureSpec.AT_MOST);
        for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
            View listItem = mAdapter.getView(i, null, mListView);
            // A height spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
            // height.
            listItem.measure(width, 0);
            //统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        totalHeight = totalHeight + (mListView.getDividerHeight() * (mAdapter.getCount() - 1));
        return totalHeight;
    }

    private void showSettingView() {
        // Built on the Activity held by SDKConfig, not on this view's context.
        DebugView debugView = new DebugView(SDKConfig.getInternal().mActivity);
        debugView.show();
    }

    /**
     * 更新悬浮logo
     */
    public void updateFloatLogo(int drawableId) {
        Drawable drawable = null;
        // From API 21 the drawable is resolved against the context's theme; older versions use the
        // theme-less overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(drawableId, mContext.getTheme());
        } else {
            drawable = getResources().getDrawable(drawableId);
        }
        mIvFloatLogo.setImageDrawable(drawable);
    }

    private void refreshFloatMenu(boolean isRight) {
        if (isRight) {
            // These casts require the logo container to sit in a FrameLayout and the icon to sit
            // in a LinearLayout in the inflated layout; otherwise a ClassCastException is thrown.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.mFlFloatLogo.getLayoutParams();
            params.gravity = (Gravity.END | Gravity.CENTER_VERTICAL);
            this.mFlFloatLogo.setLayoutParams(params);

            LinearLayout.LayoutParams flparams = (LinearLayout.LayoutParams) this.mIvFloatLogo.getLayoutParams();
            flparams.gravity = (Gravity.END | Gravity.CENTER_VERTICAL);
            this.mIvFloatLogo.setLayoutParams(flparams);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.mFlFloatLogo.getLayoutParams();
            // 设置gravity
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            this.mFlFloatLogo.setLayoutParams(params);

            LinearLayout.LayoutParams flparams = (LinearLayout.LayoutParams) this.mIvFloatLogo.getLayoutParams();
            // Only the left-side branch clears the icon margins; the right-side branch keeps
            // whatever margins are set.
            flparams.setMargins(0, 0, 0, 0);
            flparams.gravity = (Gravity.START | Gravity.CENTER_VERTICAL);
            this.mIvFloatLogo.setLayoutParams(flparams);
        }
    }

    private void refreshFloatMenu() {
        // Centres the icon vertically and clears its margins without setting a horizontal gravity.
        LinearLayout.LayoutParams flparams = (LinearLayout.LayoutParams) this.mIvFloatLogo.getLayoutParams();
        flparams.setMargins(0, 0, 0, 0);
        flparams.gravity = Gravity.CENTER_VERTICAL;
        this.mIvFloatLogo.setLayoutParams(flparams);
    }

    /**
     * Stores the window's current x/y under the two keys below, so the values reflect whichever of
     * showContent or hideContent ran last.
     */
    void savePosition() {
        int x = mWmParams.x;
        int y = mWmParams.y;
        SPUtil.save(KEY_FLOATING_X, x);
        SPUtil.save(KEY_FLOATING_Y, y);
    }

    public static final String KEY_FLOATING_X = "KEY_FLOATING_X";
    public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";

    private void timerForHide() {
        mCanHide = true;
        // Any earlier task is cancelled first so that only one repeating hide task is scheduled at
        // a time.
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };

        if (mCanHide && mTimer != null) {
            // 6秒后开始，每3秒发送一次隐藏消息
            mTimer.schedule(mTimerTask, 6 * 1000, 3 * 1000);
        }
    }

    /**
     * Cancels only the task; the Timer and its thread stay alive until destroy.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void removeFloatView() {
        // Exceptions are swallowed, so calling this when the window was never added, or was
        // already removed, is harmless.
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        // Hiding also posts both message codes and stops the repeating task, so no further timer
        // messages follow.
        setVisibility(View.GONE);

        Message message = mTimerHandler.obtainMessage();
        message.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(message);
        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
        removeTimerTask();
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        // hide runs first while the window still exists, then the window is removed. Cancelling
        // and nulling mTimer keeps timerForHide from scheduling on a dead Timer. Clearing the
        // handler last drops the messages hide just posted.
        hide();
        removeFloatView();
        removeTimerTask();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public ViewParent getParentView() {
        // After a successful add in init, this is the root that WindowManager created for the
        // window rather than a ViewGroup.
        return super.getParent();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public boolean isCreateSuccess() {
        // The content is removed again when the window add fails, so this is true only for a view
        // added to its window.
        return getChildCount() > 0;
    }

}
