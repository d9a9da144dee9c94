/*
 * Shows a floating button in its own application window above an activity, placed at a fraction of
 * the screen size, with an optional title and list panel. In "more game" mode it opens a
 * MoreGameView dialog or starts a download of a promoted game. The constructor reads the config
 * bean to pick the mode and icon, then loads the icon bitmap with Glide before calling init. init
 * schedules the window add two seconds later, while getGameData fetches the promoted game list in
 * parallel. isCreateSuccess gates show, hide and destroy until that delayed add has run.
 */
package com.lanrenia.welfaresdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.minigame.common.net.AsyncHttpHelper;
import com.lanrenia.minigame.net.Callback;
import com.lanrenia.minigame.utils.AppUtil;
import com.lanrenia.welfaresdk.SDKConfig;
import com.lanrenia.welfaresdk.data.BaseData;
import com.lanrenia.welfaresdk.data.bean.WithdrawBean;
import com.lanrenia.welfaresdk.data.bean.matrix.GameContentData;
import com.lanrenia.welfaresdk.data.bean.matrix.GameMatrixBean;
import com.lanrenia.welfaresdk.helper.RHelper;
import com.lanrenia.welfaresdk.helper.download.MiniGameHelper;
import com.lanrenia.welfaresdk.modules.pay.withdraw.WithdrawAdapter;
import com.lanrenia.welfaresdk.utils.Util;
import com.lanrenia.welfaresdk.utils.ViewUtils;
import com.lanrenia.welfaresdk.widget.gamematrixview.IGameMatrix;
import com.lanrenia.welfaresdk.widget.ui.DebugView;
import com.lanrenia.welfaresdk.widget.ui.MoreGameView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameMatrixView extends FrameLayout implements IGameMatrix {

    /**
     * Title text, shown only when isShowName is true; initConfig assigns it only in more-game
     * mode.
     */
    private String                   name                = "";
    private ImageView                mIvFloatLogo;
    private ListView                 lvGameContainer;
    private TextView                 tvTitle;
    /**
     * Built in createView from an empty bean list, so it starts with no rows.
     */
    WithdrawAdapter                 mAdapter;
    private int                      mScreenHeight;
    private int                      mScreenWidth;
    private Context                  mContext;
    private WindowManager            mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private LinearLayout             mFlFloatLogo;
    private LinearLayout llFloatViewContainer;
    /**
     * Whether the MoreGameView dialog is taken to be open; handleMoreGameWindow toggles it, and
     * the dialog's cancel listener clears it.
     */
    private boolean                  mShowFull           = false;
    private float                    rootViewWidth       = 0;// 整个大可控件的宽
    private float                    rootViewHeight      = 0;// 整个大可控件的高
    /**
     * createView sets the show and hide positions to the same values, so showContent and
     * hideContent differ only in window size.
     */
    private int                      windowShowX         = 0;// 显示在的位置
    private int                      windowShowY         = 0;// 显示在的位置
    private int                      windowHideX         = 0;// 隐藏时的位置
    private int                      windowHideY         = 0;// 隐藏时的位置
    private boolean                  isShowName          = false;
    private GameMatrixBean           gameMatrixBean;
    /**
     * Bitmap delivered by Glide before init; it stays null for GIF icons and for failed loads.
     */
    private Bitmap                   icon;
    /**
     * Parsed from the bean's count string; a value above zero turns on the content list (see
     * isShowContent).
     */
    private int                      count;
    private String                   iconUrl;
    /**
     * Index of the first entry equal to 1 in the bean's exist array, matching the constants below;
     * it stays NONE when no entry is 1.
     */
    private int                      gameMatrixType      = GAME_MATRIX_TYPE_NONE;
    public static final int          GAME_MATRIX_TYPE_NONE = -1;
    public static final int          GAME_MATRIX_TYPE_MORE_GAME = 0;
    public static final int          GAME_MATRIX_TYPE_ARROW_GAME = 1;
    public static final int          GAME_MATRIX_TYPE_MATRIX_GAME = 2;
    public static final int          GAME_MATRIX_TYPE_LIGHT_GAME = 3;
    public static final String       IMAGE_TYPE_GIF = "gif";
    public static final String       KEY_FLOATING_X      = "KEY_FLOATING_X";
    public static final String       KEY_FLOATING_Y      = "KEY_FLOATING_Y";
    public static final String       TAG = "GameMatrixView";
    /**
     * Fractions of the screen width and height at which the button is centred; the constructor
     * clamps them to be non-negative.
     */
    private double                   scaleX;
    private double                   scaleY;
    private int floatViewWidth = 0;
    private int floatViewHeight = 0;
    private int contentHeight = 0;
    private int contentWidth = 0;
    /**
     * First entry of the promote list, used by jumpGame; it is valid only while isGameContentData
     * is true.
     */
    private GameContentData gameContentData;
    private boolean isGameContentData = false;
    /**
     * Set true only by the delayed runnable in init, after the window has been added, and reset by
     * destroy.
     */
    private boolean isCreateSuccess = false;
    // Holds the delayed window add, so destroy() can cancel it.
    private final Handler initHandler = new Handler();

    /**
     * Without a bean the type stays NONE and no icon URL is set, so init runs at once.
     */
    public GameMatrixView(Activity activity, double scaleX, double scaleY) {
      this(activity, null, scaleX, scaleY);
    }

    public GameMatrixView(Activity activity, GameMatrixBean mGameMatrixBean, double scaleX, double scaleY) {
        super(activity);
        // Only negative values are clamped, so a fraction above 1 places the anchor off screen.
        // Example: 0.5 on a 1080 px wide screen gives menuX 540 in createView.
        this.scaleX = Math.max(scaleX, 0);
        this.scaleY = Math.max(scaleY, 0);
        gameMatrixBean = mGameMatrixBean;
        initConfig(mGameMatrixBean);
        // Every branch ends in exactly one init call, so the window is scheduled whether or not
        // the icon loads.
        if (!TextUtils.isEmpty(iconUrl)) {
            try {
                // GIFs are not preloaded here, because createView loads them straight into the
                // image view with asGif.
                if (isGIF(iconUrl)) {
                    init(activity);
                } else {
                    // The bitmap must arrive before init, since createView reads the icon field
                    // when it builds the view.
                    Glide.with(activity)
                            .asBitmap()
                            .load(iconUrl)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap icon, @Nullable Transition<? super Bitmap> transition) {
                                    GameMatrixView.this.icon = icon;
                                    init(activity);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    init(activity);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    init(activity);
                                }
                            });
                }
            } catch (Exception e) {
                init(activity);
            }
        } else {
            init(activity);
        }
        // Runs immediately, so the promote data usually arrives before the delayed window add.
        getGameData();
    }

    /**
     * Picks the mode from the first exist flag equal to 1. Example: exist {0,1,0,0} gives
     * GAME_MATRIX_TYPE_ARROW_GAME. Only more-game mode reads the title and icon URL; other modes
     * leave iconUrl null.
     */
    private void initConfig(GameMatrixBean mGameMatrixBean) {
        if (mGameMatrixBean == null) {
            return;
        }
        final int length = mGameMatrixBean.getExist().length;
        for (int i = 0; i < length; i++) {
            final int exist = mGameMatrixBean.getExist()[i];
            if (exist == 1) {
                gameMatrixType = i;
                break;
            }
        }
        // A failure here, such as a count that is not a number, is only logged. Fields later in
        // the same branch keep their defaults, so count stays 0 and, in more-game mode, name and
        // iconUrl stay unset.
        try {
            if (gameMatrixType == GAME_MATRIX_TYPE_MORE_GAME) {
                // True only for the exact string "1".
                isShowName = !TextUtils.isEmpty(mGameMatrixBean.getMoreGameBtn().getIsShowName()) && mGameMatrixBean.getMoreGameBtn().getIsShowName().equals("1");
                count = Integer.parseInt(mGameMatrixBean.getMoreGameBtn().getCount());
                name = mGameMatrixBean.getMoreGameBtn().getShow_name();
                iconUrl = mGameMatrixBean.getMoreGameBtn().getMoreGameBtnIcon();
            } else if (gameMatrixType == GAME_MATRIX_TYPE_ARROW_GAME) {
                isShowName = !TextUtils.isEmpty(mGameMatrixBean.getArrowBtn().getIsShowName()) && mGameMatrixBean.getArrowBtn().getIsShowName().equals("1");
                count = Integer.parseInt(mGameMatrixBean.getArrowBtn().getCount());
            } else if (gameMatrixType == GAME_MATRIX_TYPE_MATRIX_GAME) {
                isShowName = !TextUtils.isEmpty(mGameMatrixBean.getMatrix().getIsShowName()) && mGameMatrixBean.getMatrix().getIsShowName().equals("1");
                count = Integer.parseInt(mGameMatrixBean.getMatrix().getCount());
            } else if (gameMatrixType == GAME_MATRIX_TYPE_LIGHT_GAME) {
                isShowName = !TextUtils.isEmpty(mGameMatrixBean.getLight().getIsShowName()) && mGameMatrixBean.getLight().getIsShowName().equals("1");
                count = Integer.parseInt(mGameMatrixBean.getLight().getCount());
            }
        } catch (Exception e) {
            Log.e(TAG, "initConfig: e = " + e.getMessage());
        }
    }

    /**
     * Checks only the end of the URL, case-sensitively. Example: "a.gif" matches, but "a.GIF" or
     * "a.gif?v=1" do not, and take the bitmap path instead.
     */
    private boolean isGIF(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith(IMAGE_TYPE_GIF);
    }

    /**
     * Layout-inflated variant: it casts the context to Activity, and with scale 0 it anchors at
     * the top-left corner.
     */
    public GameMatrixView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init((Activity) context);
    }
    /**
     * Reads the screen size, prepares the window parameters, and posts the view creation and
     * window add two seconds later on initHandler.
     */
    private void init(Activity activity) {
        mContext = new WeakReference<>(activity).get();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG; // pop dialog
        mWmParams.format = PixelFormat.RGBA_8888; // support transparent img
        // Not focusable, so key events stay with the activity underneath.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // not focusable
        // With START|TOP gravity, x and y in mWmParams are pixel offsets from the top-left corner,
        // which windowTranslation sets.
        mWmParams.gravity = Gravity.START | Gravity
                .TOP; // start from left-top，using x，y specifies the loc of view。

        try {
            initHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the activity is no longer active, nothing is added and isCreateSuccess
                    // stays false, so show, hide and destroy stay no-ops.
                    boolean active = AppUtil.isActive((Activity) mContext);
                    if (!active) {
                        Log.d(TAG, "init() called with: activity = " + "页面关闭 不进行后续操作");
                        return;
                    }
                    // createView must run first, because it computes rootViewWidth, rootViewHeight
                    // and the x and y position used below.
                    addView(createView(mContext));
                    mWmParams.width = (int) rootViewWidth;
                    mWmParams.height = (int) rootViewHeight;
                    mWindowManager.addView(GameMatrixView.this, mWmParams);
                    show();
                    // Set only after the window add succeeds; an exception in the add leaves it
                    // false.
                    isCreateSuccess = true;
                }
            }, 2000);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Asynchronous GET keyed by the SDK app id. On success the first list entry is kept and the
     * flag is set. An empty or null list leaves the flag false, so the next jumpGame fetches
     * again. A failure is only logged.
     */
    private void getGameData() {
        Map<String, Object> params = new HashMap<>();
        params.put("gid", SDKConfig.getInternal().appId);
        AsyncHttpHelper.get(
                "https://api.promo-service.example/userapp/getPromoteList",
                params,
                new Callback() {
                    @Override
                    public void onResponse(String tag, Object result) {
                        Log.d(TAG, "onResponse() called with: tag = [" + tag +
                                "], response = [" + result + "]");
                        try {
                            // Parses into BaseData wrapping a list; malformed JSON is caught and
                            // logged below.
                            BaseData<List<GameContentData>> response = new Gson().fromJson(
                                    result.toString(), new TypeToken<BaseData<List<GameContentData>>>() {
                                    }.getType());
                            if (response != null && response.getData() != null && response.getData().size() > 0) {
                                gameContentData = response.getData().get(0);
                                isGameContentData = true;
                            }
                            Log.d(TAG, "onResponse() called with: tag = [" + tag +
                                    "], response = []");
                        } catch (Exception e) {
                            Log.e(TAG, "onResponse: e = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String tag, Throwable tr) {
                        Log.d(TAG, "onFailure() called with: tag = [" + tag + "], tr = [" + tr + "]");
                    }
                });
    }


    /**
     * Inflates the layout and measures it at natural size. It then sizes the window from the
     * button and list, and centres the window on the anchor point given by the scale fractions.
     */
    private View createView(Context context) {
        final int menuY = (int) (mScreenHeight * scaleY);
        final int menuX = (int) (mScreenWidth  * scaleX);
        View inflate = LayoutInflater.from(context).inflate(RHelper.layout("sdk7477_widget_floatview"), null);
        mFlFloatLogo = inflate.findViewById(RHelper.id("sdk7477_fl_floatball"));
        mIvFloatLogo = inflate.findViewById(RHelper.id("sdk7477_img_floatball"));
        lvGameContainer = inflate.findViewById(RHelper.id("lv_game_container"));
        llFloatViewContainer = inflate.findViewById(RHelper.id("ll_float_view_container"));
        tvTitle = inflate.findViewById(RHelper.id("tv_title"));
        if (!isShowName) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(name);
            tvTitle.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // A GIF URL is loaded directly into the image view; otherwise the preloaded bitmap is
        // used, and with neither the layout's own image stays.
        if (isGIF(iconUrl)) {
            Glide.with(getContext())
                    .asGif()
                    .load(iconUrl)
                    .into(mIvFloatLogo);
        } else if (icon != null) {
            mIvFloatLogo.setImageBitmap(icon);
        }
        // UNSPECIFIED specs let each view report its natural content size, which is read below
        // through getMeasuredWidth and getMeasuredHeight.
        llFloatViewContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        lvGameContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mFlFloatLogo.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mIvFloatLogo.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflate.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The list passed to the adapter is empty, so measureListViewHeight returns 0 for it: 0
        // items give 0 height and max(-1, 0) dividers.
        final ArrayList<WithdrawBean> mBeans = new ArrayList<>();
        if (isShowContent()) {
            mAdapter = new WithdrawAdapter(getContext(),  mBeans);
            lvGameContainer.setAdapter(mAdapter);
            lvGameContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d(TAG, "onItemClick() called with: parent = [" + parent + "], view = [" + view + "], position = [" + position + "], id = [" + id + "]");
                }
            });
            // In more-game mode the extra content opens in a dialog instead, so the list takes no
            // space in the window.
            if (gameMatrixType == GAME_MATRIX_TYPE_MORE_GAME) {
                lvGameContainer.setVisibility(View.GONE);
                contentWidth = 0;
                contentHeight = 0;
            } else {
                lvGameContainer.setVisibility(View.VISIBLE);
                contentWidth = lvGameContainer.getMeasuredWidth();
                contentHeight = measureListViewHeight(lvGameContainer);
            }
            floatViewHeight = llFloatViewContainer.getMeasuredHeight();
            floatViewWidth = llFloatViewContainer.getMeasuredWidth();
            // Height is the larger of button and list, width is their sum, each capped to the
            // screen. Example: a 120x150 button and a 300x400 list on a 1080x1920 screen give a
            // 420x400 window.
            float reHeight = Math.max(floatViewHeight, contentHeight);
            rootViewHeight = (reHeight > mScreenHeight) ? mScreenHeight : reHeight;
            float reWidth = floatViewWidth + contentWidth;
            rootViewWidth = (reWidth > mScreenWidth) ? mScreenWidth : reWidth;
        } else {
            // Without content the window is just the button container, capped to the screen.
            lvGameContainer.setVisibility(View.GONE);
            floatViewHeight = llFloatViewContainer.getMeasuredHeight();
            floatViewWidth = llFloatViewContainer.getMeasuredWidth();
            rootViewHeight = (floatViewHeight > mScreenHeight) ? mScreenHeight : floatViewHeight;
            rootViewWidth = (floatViewWidth > mScreenWidth) ? mScreenWidth : floatViewWidth;
        }


        // Half the button size is subtracted so the button centre lands on the anchor. Example:
        // menuX 540 and a 120 px wide button give x 480. Values are floored at 0 near the left and
        // top edges, but not capped on the right or bottom.
        final int imgHeight = floatViewHeight / 2;
        final int imgWidth = floatViewWidth / 2;
        mIvFloatLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
        windowShowX = windowHideX = Math.max(menuX - imgWidth, 0);
        windowHideY = windowShowY = Math.max(menuY - imgHeight, 0);

        // Both branches pass the same values, because the show and hide positions were just set
        // equal.
        if (gameMatrixType == GAME_MATRIX_TYPE_MORE_GAME) {
            windowTranslation(windowHideX, windowHideY);
        }else {
            windowTranslation(windowShowX, windowShowY);
        }
        return inflate;
    }

    /**
     * Changes only mWmParams; the move takes effect on the next addView or updateViewLayout.
     */
    private void windowTranslation(int windowX, int windowY) {
        mWmParams.x = windowX;
        mWmParams.y = windowY;
    }

    /**
     * Clicks act only in more-game mode. With content enabled they toggle the dialog. Otherwise
     * they start the download, but a click is dropped whenever Util.isIntervalTime(1000) returns
     * true.
     */
    private void handleClick() {
        if (gameMatrixType == GAME_MATRIX_TYPE_MORE_GAME) {
            if (isShowContent()) {
                handleMoreGameWindow();
            } else {
                if (Util.isIntervalTime(1000)) {
                    return;
                }
                jumpGame();
            }
        }
    }

    /**
     * When the promote data has not arrived, this click only refetches it, and a later click
     * performs the download.
     */
    private void jumpGame() {
        if (isGameContentData) {
            MiniGameHelper.getInstance().downloadApk(gameContentData.getPackage_name(), gameContentData.getApp_name(), gameContentData.getDownload_url(), 0);
        } else {
            getGameData();
        }
    }

    private void handleMoreGameWindow() {
        if (mShowFull) {
            hideMoreGameWindow();
        } else {
            showMoreGameWindow();
        }
    }

    /**
     * Created lazily on the first open and reused afterwards, so its cancel listener is attached
     * only once.
     */
    MoreGameView moreGameView;

    private void showMoreGameWindow() {
        // Without a more-game config no dialog is created, yet mShowFull still becomes true. The
        // next click then only runs hideMoreGameWindow, which resets the flag.
        if (moreGameView == null && gameMatrixBean != null && gameMatrixBean.getMoreGameBtn() != null) {
            moreGameView = new MoreGameView(getContext(), gameMatrixBean.getMoreGameBtn());
            // Keeps mShowFull in step when the dialog is cancelled by the user rather than through
            // hideMoreGameWindow.
            moreGameView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mShowFull = false;
                }
            });
        }
        if (moreGameView != null) {
            moreGameView.show();
        }
        mShowFull = true;
    }

    private void hideMoreGameWindow() {
        if (moreGameView != null) {
            moreGameView.dismiss();
        }
        mShowFull = false;
    }


    /**
     * Restores the full window size at the show position. updateViewLayout needs the window to be
     * already added.
     */
    private void showContent() {
        Log.d(TAG, "showContent() called");
        if (isShowContent()) {
            lvGameContainer.setVisibility(VISIBLE);
        } else {
            lvGameContainer.setVisibility(GONE);
        }
        mWmParams.width = (int) rootViewWidth;
        mWmParams.height = (int) rootViewHeight;
        windowTranslation(windowShowX, windowShowY);
        mWindowManager.updateViewLayout(GameMatrixView.this, mWmParams);
    }

    /**
     * count stays 0 when there is no bean or the count failed to parse, so content stays off.
     */
    private boolean isShowContent() {
        return count > 0;
    }

    /**
     * Shrinks the window to the button size at the hide position, keeping the list hidden.
     */
    private void hideContent() {
        Log.d(TAG, "hideContent() called");
        lvGameContainer.setVisibility(GONE);
        mWmParams.width = floatViewWidth;
        mWmParams.height = floatViewHeight;
        windowTranslation(windowHideX, windowHideY);
        mWindowManager.updateViewLayout(GameMatrixView.this, mWmParams);
    }

    private int getMenuX() {
        return 0;
    }

    private int getMenuY() {
        // Vertical centre of the screen.
        return mScreenHeight / 2;
    }

    /**
     * @param listView 这个listview里面一定要是有adapter的
     */
    public int measureListViewHeight(ListView listView) {
        // Adds up every item's height, each measured at most 120 dp wide, plus one divider between
        // each pair of items. Example: 3 items of 50 px with a 2 px divider give 150 + 2 × 2 =
        // 154. The adapter must be non-null.
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        int itemWidth = View.MeasureSpec.makeMeasureSpec((int) ViewUtils.dip2px(getContext(), 120), View
                .MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView); // 获取子项View
            // A height spec of 0 is UNSPECIFIED mode, so each item reports its natural height.
            listItem.measure(itemWidth, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // 加上子项间分隔符占用的高度
        return totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
    }


    /**
     * 显示settingWindown.
     */
    private void showSettingView() {
        // Uses the activity stored in SDKConfig, not this view's context.
        new DebugView(SDKConfig.getInternal().mActivity).show();
    }

    /**
     * @param resId 悬浮球图标
     */
    public void updateFloatLogo(int resId) {
        // From Lollipop on, the drawable is resolved with the activity's theme; older versions use
        // the overload without a theme.
        Drawable drawable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? getResources().getDrawable(resId, mContext.getTheme()) : getResources().getDrawable(resId);
        mIvFloatLogo.setImageDrawable(drawable);
    }

    /**
     * <b>功能描述：刷新悬浮球的位置</b><br>
     *
     * @param alignRight true 则靠右，false则靠左
     */
    private void refreshFloatMenu(boolean alignRight) {
        // The casts need the button container's parent to be a FrameLayout and the image's parent
        // to be a LinearLayout; otherwise they throw ClassCastException. Only the left branch
        // clears the image margins.
        if (alignRight) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            mFlFloatLogo.setLayoutParams(params);

            LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            childParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            mIvFloatLogo.setLayoutParams(childParams);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            mFlFloatLogo.setLayoutParams(params);

            LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            childParams.setMargins(0, 0, 0, 0);
            childParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            mIvFloatLogo.setLayoutParams(childParams);
        }
    }


    /**
     * Centres the image horizontally and clears its margins.
     */
    private void refreshFloatMenu() {
        LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
        childParams.setMargins(0, 0, 0, 0);
        childParams.gravity = Gravity.CENTER_HORIZONTAL;
        mIvFloatLogo.setLayoutParams(childParams);
    }

    /**
     * Errors, such as removing a window that is not attached, are printed and not rethrown.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock is on the class, so show and hide of every instance run one at a time. The window
     * is removed only while attached, and mWmParams is kept so show can add it again.
     */
    @Override
    public void hide() {
        synchronized (GameMatrixView.class) {
            if (!isCreateSuccess()) {
                return;
            }
            if (getParentView() != null){
                try {
                    mWindowManager.removeView(this);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void show() {
        // Adds the window when detached; otherwise it applies the current mWmParams to the
        // existing window.
        synchronized (GameMatrixView.class) {
            if (!isCreateSuccess()) {
                return;
            }
            try {
                if (getParentView() == null) {
                    mWindowManager.addView(this, mWmParams);
                } else {
                    mWindowManager.updateViewLayout(this, mWmParams);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports only the view's own visibility flag, not whether its window is attached.
     */
    private boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Cancelling first stops a destroy within the two-second delay from letting the window appear
     * later. After removal the flag is cleared, so later show and hide calls do nothing.
     */
    @Override
    public void destroy() {
        initHandler.removeCallbacksAndMessages(null);
        if (!isCreateSuccess()) {
            return;
        }
        hide();
        isCreateSuccess = false;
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
        return isCreateSuccess;
    }
}
