/*
 * Shows a small floating panel as a child window of an Activity: a logo icon plus a horizontal
 * list of withdraw amounts, placed around a point given as fractions of the screen size. init
 * builds and measures the content in createView, sizes the window from those measurements, then
 * attaches it through the WindowManager. Tapping the icon switches between the full panel and an
 * icon-only window, and each switch resizes and moves the window. If the attach fails the children
 * are removed, and isCreateSuccess reports that. destroy takes the window down and stops the Timer
 * and the pending handler messages.
 */
package com.lanrenia.welfaresdk.widget;

import android.app.Activity;
import android.content.Context;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrenia.welfaresdk.SDKConfig;
import com.lanrenia.welfaresdk.SPUtil;
import com.lanrenia.welfaresdk.data.bean.WithdrawBean;
import com.lanrenia.welfaresdk.data.bean.matrix.GameMatrixBean;
import com.lanrenia.welfaresdk.helper.RHelper;
import com.lanrenia.welfaresdk.modules.pay.withdraw.WithdrawAdapter;
import com.lanrenia.welfaresdk.utils.ViewUtils;
import com.lanrenia.welfaresdk.widget.gamematrixview.IGameMatrix;
import com.lanrenia.welfaresdk.widget.listview.HorizontalListView;
import com.lanrenia.welfaresdk.widget.ui.DebugView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GameMatrixBottomView extends FrameLayout implements IGameMatrix {
    public static final String TAG = "FloatView";

    private HorizontalListView hlvGameContainer;
    private LinearLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    private HorizontalScrollView hsvContainer;

    // key
    public static final String KEY_FLOATING_X = "KEY_FLOATING_X";
    public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;

    private int mScreenWidth;
    private int mScreenHeight;

    private float mTouchStartX;
    private float mTouchStartY;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean mCanHide;
    private int itemHeight;

    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;

    private boolean mIsRight;

    private View tvContent;
    WithdrawAdapter mAdapter;

    /**
     * scaleX and scaleY must be stored before init, because createView reads them to find the
     * anchor point.
     */
    public GameMatrixBottomView(Activity activity, double scaleX, double scaleY) {
        super(activity);

        this.scaleX = scaleX;
        this.scaleY = scaleY;

        init(activity);

    }


    /**
     * The context must be an Activity or the cast throws ClassCastException; the scales stay 0, so
     * the panel is anchored at the bottom-left corner.
     */
    public GameMatrixBottomView(@NonNull Context context) {
        super(context);
        init((Activity) context);
    }

    public GameMatrixBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init((Activity) context);
    }

    public GameMatrixBottomView(Activity activity, GameMatrixBean gameMatrixBean, double x, double y) {
        this(activity, 0, 0);
    }

    private void init(Activity activity) {

        mContext = activity;

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        // An attached-dialog window needs the Activity's window token; if the decor view is not
        // yet attached, the token is missing and the addView below throws.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mWmParams.token = activity.getWindow().getDecorView().getWindowToken();
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With START|BOTTOM gravity, x is measured from the left edge and y upward from the bottom
        // edge, so every stored y is a distance from the bottom.
        mWmParams.gravity = Gravity.START | Gravity.BOTTOM;


        // createView writes mWmParams.x/y, so mWmParams must exist before this call; it also
        // computes rootViewWidth/Height, which the next two lines need.
        addView(createView(mContext));

        mWmParams.width = (int) rootViewWidth;

        mWmParams.height = (int) rootViewHeight;


        // This must run after createView, which is where mIvFloatLogo is found.
        updateFloatLogo(RHelper.drawable("com_tencent_ysdk_icon_icon"));

        // A failed attach removes the content, so isCreateSuccess() reports it, and setup stops.
        try {
            mWindowManager.addView(this, mWmParams);
        } catch (Exception e) {
            Log.e(TAG, "init: addView failed, e = " + e.getMessage());
            removeAllViews();
            return;
        }

        // The Timer is only created after a successful attach; timerForHide returns early while it
        // is null.
        mTimer = new Timer();
        show();
    }

    private float rootViewWidth = 0, rootViewHeight = 0;
    private float floatViewIconHeight = 0, floatViewIconWidth = 0;
    private double scaleX;
    private double scaleY;

    private View createView(Context context) {
        int y = (int) (mScreenHeight * this.scaleY);
        int x = (int) (mScreenWidth * this.scaleX);

        // This is half of 50dp, so in hidden mode a 50dp box is centred on the anchor point,
        // whatever the icon's real size. For example, if dip2px gives 150, hideWidth is 75.
        int hideWidth = (int) (ViewUtils.dip2px(getContext(), 50) / 2);
        int hideHeight = (int) (ViewUtils.dip2px(getContext(), 50) / 2);

        ArrayList<WithdrawBean> withdrawList = new ArrayList<WithdrawBean>();
        // Each amount string becomes an int and a label; for example "3" gives money 3 and name
        // "3元".
        String[] moneys = {"1", "2", "3", "2", "3", "2", "3", "2", "3", "2", "3", "2", "3"};
        for (int i = 0; i < moneys.length; i++) {
            WithdrawBean item = new WithdrawBean();
            item.money = Integer.parseInt(moneys[i]);
            item.name = item.money + "元";
            withdrawList.add(item);
        }

        mAdapter = new WithdrawAdapter(getContext(), withdrawList);

        View view = LayoutInflater.from(context)
                .inflate(RHelper.layout("sdk7477_widget_bottom_floatview"), null);
        mFlFloatLogo = view.findViewById(RHelper.id("sdk7477_fl_floatball"));
        mIvFloatLogo = view.findViewById(RHelper.id("sdk7477_img_floatball"));
        hlvGameContainer = view.findViewById(RHelper.id("hlv_game_container"));

        // The adapter must be set before measureListViewWidth runs, because that method reads the
        // items back from the list.
        hlvGameContainer.setAdapter(mAdapter);
        hlvGameContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick() called with: parent = [" + parent + "], view = [" + view + "], position = [" + position + "], id = [" + id + "]");
            }
        });


        mIvFloatLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch uses mShowFull before it is flipped, and mShowFull starts true, so
                // the first tap hides the list and shrinks the window to the icon.
                if (mShowFull) {
                    hideContent();
                } else {
                    showContent();
                }
                refreshFloatMenu();
                mShowFull = !mShowFull;
            }
        });

        // Measuring with UNSPECIFIED specs fills in the measured sizes before the view is in any
        // window; without this, the getMeasured* calls below would return 0.
        hlvGameContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mFlFloatLogo.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mIvFloatLogo.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


        // measureListViewWidth also raises itemHeight as a side effect, so it must run before
        // rootViewHeight is computed.
        int mostWide = Math.max(mIvFloatLogo.getMeasuredWidth(), measureListViewWidth(hlvGameContainer));

        int mostHeight = (int)(mIvFloatLogo.getMeasuredHeight() + ViewUtils.dip2px(getContext(), 60 ) / 2);


        mostWide = mostWide <= mScreenWidth ?  mostWide : mScreenWidth;
        // This centres the full panel on the anchor and clamps it at 0. For example, on a
        // 1080x1920 screen with scaleX 0.5, x is 540; if mostWide is 600, windowShowX is max(540 -
        // 300, 0) = 240.
        windowShowX = Math.max(x - mostWide / 2, 0);
        windowShowY = Math.max(y - mostHeight / 2, 0);

        windowHideX = Math.max(x - hideWidth, 0);
        windowHideY = Math.max(y - hideHeight, 0);

        mWmParams.x = windowShowX;
        mWmParams.y = windowShowY;

        Log.d(TAG, "createView() called with: height = [" + mostWide + "]");

        rootViewWidth = mostWide;
        // The full window is tall enough for the icon plus the tallest list item; the hidden
        // window uses the icon's size alone.
        rootViewHeight = mIvFloatLogo.getMeasuredHeight() + itemHeight;
        floatViewIconHeight = mIvFloatLogo.getMeasuredHeight();
        floatViewIconWidth = mIvFloatLogo.getMeasuredWidth();

        Log.d(TAG, "createView() called with: rootViewWidth = [" + mostWide + "]");
        Log.d(TAG, "createView() called with: rootViewHeight = [" + rootViewHeight + "]");
        Log.d(TAG, "createView() called with: floatViewIconHeight = [" + floatViewIconHeight + "]");
        Log.d(TAG, "createView() called with: floatViewIconWidth = [" + floatViewIconWidth + "]");

        return view;
    }
    private int windowShowX =  0, windowShowY = 0, windowHideX = 0, windowHideY = 0;

    private boolean mShowFull = true;

    private void showContent() {

        hlvGameContainer.setVisibility(View.VISIBLE);

        mWmParams.width = (int) rootViewWidth;

        mWmParams.height = (int) rootViewHeight;
        mWmParams.x = windowShowX;
        mWmParams.y = windowShowY;

        // Only meaningful while this view is attached; after a failed attach the children are
        // removed, so the icon that triggers this is no longer shown.
        mWindowManager.updateViewLayout(this, mWmParams);
    }


    private void hideContent() {
        hlvGameContainer.setVisibility(View.GONE);
        mWmParams.width = (int) floatViewIconWidth;
        mWmParams.height = (int) floatViewIconHeight;
        mWmParams.x = windowHideX ;
        mWmParams.y = windowHideY ;

        mWindowManager.updateViewLayout(this, mWmParams);
    }


    private int getMenuX() {
        return 0;
    }

    private int getMenuY() {
        return mScreenHeight / 2;
    }

    /**
     * Each item is built fresh through getView with no recycled view and measured without limits.
     * The widths are summed and the tallest height is kept in itemHeight, which only ever grows.
     * An empty adapter returns 0 and leaves itemHeight as it was.
     */
    public int measureListViewWidth(HorizontalListView listView) {
        // 获取指定的 adapter
        ListAdapter adapter = listView.getAdapter();

        int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // 遍历, 计算指定列表的宽高
        int listWidth = 0;

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // 获取 item
            View childView = adapter.getView(i, null, listView);
            // 测量
            childView.measure(specWidth, specHeight);

            // 获取当前控件宽高
            int measureWidth = childView.getMeasuredWidth();
            itemHeight = Math.max(itemHeight, childView.getMeasuredHeight());
            listWidth += measureWidth;
        }


        return listWidth;

    }

    private void showSettingView() {
        DebugView debugView = new DebugView(SDKConfig.getInternal().mActivity);
        debugView.show();
    }

    /**
     * 更新浮标
     *
     * @param logoResId
     */
    public void updateFloatLogo(int logoResId) {
        Drawable drawable = null;
        // From API 21 the drawable is resolved with the context theme; older versions use the
        // single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(logoResId, mContext.getTheme());
        } else {
            drawable = getResources().getDrawable(logoResId);
        }
        mIvFloatLogo.setImageDrawable(drawable);
    }

    /**
     * 刷新菜单编辑状态
     */
    private void refreshFloatMenu() {

        // The cast needs the icon's parent to be a LinearLayout, or it throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvFloatLogo.getLayoutParams();

        lp.setMargins(0, 0, 0, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        mIvFloatLogo.setLayoutParams(lp);
    }



    /**
     * 保存悬浮球位置
     */
    void savePosition() {

        // These are the current window offsets, set by showContent or hideContent, measured from
        // the left and bottom edges.
        int x = mWmParams.x;
        int y = mWmParams.y;

        SPUtil.save(KEY_FLOATING_X, x);
        SPUtil.save(KEY_FLOATING_Y, y);

    }

    /**
     * Any previous task is cancelled first, so only one periodic task posts messages at a time.
     */
    private void timerForHide() {
        mCanHide = true;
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
                // The task runs on the Timer's own thread; sending through mTimerHandler moves the
                // work to the thread that built this view.
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };

        if (mCanHide) {
            if (mTimer == null) return;
            // The first run comes after 6000 ms, then one every 3000 ms until the task is
            // cancelled.
            mTimer.schedule(mTimerTask, 6000, 3000);
        }
    }

    /**
     * Only the task is dropped; the Timer stays usable, so timerForHide can schedule a new task
     * later.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    private void removeFloatView() {
        try {
            // removeView throws if the view was never attached, for example after a failed init;
            // that is caught here.
            mWindowManager.removeView(GameMatrixBottomView.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
        // The handler consumes both messages queued here.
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

    /**
     * 销毁游戏相关内容
     */
    @Override
    public void destroy() {
        // The steps run in this order: hide queues handler messages, the window is removed, the
        // Timer is cancelled so its thread stops posting, and then
        // removeCallbacksAndMessages(null) clears everything still queued, including what hide
        // just sent.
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
        return super.getParent();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public boolean isCreateSuccess() {
        // create 之后，会执行 addView，所以 childCount > 0 说明，添加成功
        return this.getChildCount() > 0;
    }

    /**
     * The Handler is created during construction, so it uses the constructing thread's Looper.
     * Returning true marks every message as handled.
     */
    private final Handler mTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                }
            }
            return true;
        }
    });
}
