/*
 * A dialog that lists promoted games in a horizontal grid. Each call to show() sends a GET request
 * for the list with the app id and then shows the dialog at once. The response callback parses the
 * list and binds it to the grid, and a tap on a cell starts a download through MiniGameHelper.
 * initView binds the back button, which cancels the dialog, and records the screen size. The
 * constructor reads the bean's x2 and y2 values as scale factors.
 */
package com.lanrenia.welfaresdk.widget.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.minigame.common.net.AsyncHttpHelper;
import com.lanrenia.minigame.net.Callback;
import com.lanrenia.welfaresdk.SDKConfig;
import com.lanrenia.welfaresdk.base.YxkjBaseDialog;
import com.lanrenia.welfaresdk.data.BaseData;
import com.lanrenia.welfaresdk.data.bean.matrix.GameContentData;
import com.lanrenia.welfaresdk.data.bean.matrix.MoreGameBean;
import com.lanrenia.welfaresdk.helper.CacheHelper;
import com.lanrenia.welfaresdk.helper.download.MiniGameHelper;
import com.lanrenia.welfaresdk.widget.horizontalgridview.HorizontalGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreGameView extends YxkjBaseDialog implements View.OnClickListener {
    private static final String TAG = "MoreGameView";
    private static final int MAX_LOG_TIME = 10;
    public static StringBuilder content = new StringBuilder();
    private ImageView ivBack;
    private TextView tvLog;
    private int showLogTime = 0;
    private int mScreenHeight, mScreenWidth;
    private List<GameContentData> dataList;
    private MoreGameBean bean;

    /**
     * Both are 0 if either string cannot be parsed; otherwise, for example, "1.5" gives 1.5.
     */
    double scaleX, scaleY;


    public MoreGameView(Context context, MoreGameBean bean) {
        super(context);
        this.bean = bean;
        try{
            scaleX = Double.parseDouble(bean.getX2());
            scaleY = Double.parseDouble(bean.getY2());
        }catch (Exception e){
            scaleX = 0;
            scaleY = 0;
        }

    }

    @Override
    protected String bindLayout() {
        return "sdk7477_dialog_more_game";
    }

    @Override
    protected void initView() {


        // Without a window nothing is bound, so ivBack stays null.
        if (getWindow() == null)
            return;

        ivBack = (ImageView) bindViewId("iv_back");
        ivBack.setOnClickListener(this);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The sizes come from the default display's metrics in pixels.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;

        getWindow().getAttributes();
    }

    @Override
    public void show() {
        // The request is only started here; the dialog appears right away, and the grid fills
        // whenever the response arrives.
        getGameData();
        super.show();
    }


    private void getGameData() {
        // Without an application context the request is skipped and the dialog shows with no
        // games.
        if (CacheHelper.getInstance().getApplicationContext() == null) {
            Log.e(TAG, "getGameMatrix:  context == null");
            return;
        }

        Map<String, Object> postParam = new HashMap<>();
        // The only request parameter is the app id from SDKConfig, sent as "gid".
        postParam.put("gid", SDKConfig.getInternal().appId);

        AsyncHttpHelper.get("https://api.sdkhost.example/userapp/getPromoteList", postParam, new Callback() {
            @Override
            public void onResponse(String tag, Object response) {
                Log.d(TAG, "onResponse() called with: tag = [" + tag + "], response = [" + response + "]");
                try {
                    Gson gson = new Gson();
                    // The body is read as BaseData wrapping a game list. Any parse or binding
                    // exception is logged, leaving the grid unchanged.
                    BaseData<List<GameContentData>> baseData = gson.fromJson(response.toString(), new TypeToken<BaseData<List<GameContentData>>>() {
                    }.getType());
                    if (baseData != null) {
                        // dataList is replaced only when parsing yields an object, so a null
                        // result keeps the list from an earlier show.
                        dataList = baseData.getData();
                    }
                    if (dataList != null && !dataList.isEmpty()) {
                        HorizontalGridView gridView = (HorizontalGridView) bindViewId("main_horizontal_grid");
                        gridView.setData(getContext(), dataList, 2, 4);
                        gridView.setOnItemClickListener(new HorizontalGridView.OnItemClickListener() {
                            @Override
                            public void onItemClick(GridView parent, View view, int position) {
                                // Reads the dataList field when the tap happens, so it indexes
                                // whichever list was bound most recently.
                                GameContentData data = dataList.get(position);
                                MiniGameHelper.getInstance().downloadApk(data.getPackage_name(), data.getApp_name(), data.getDownload_url(), position);
                            }
                        });
                    }
                    Log.d(TAG, "onResponse() called with: tag = [" + tag + "], response = []");
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: e = " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String tag, Throwable tr) {
                // A failed request is only logged; the grid keeps whatever it showed before.
                Log.d(TAG, "onFailure() called with: tag = [" + tag + "], tr = [" + tr + "]");
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The back image is the only view handled here; cancel closes the dialog.
        if (isThisView(v, ivBack)) {
            this.cancel();
        }
    }


}
