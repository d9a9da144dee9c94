/*
 * Keeps a single gesture-layer view for the whole app rather than one per activity. showFloatView
 * throttles repeated calls. showView posts a task delayed by 400 ms that destroys any earlier
 * view, then builds a new one from the bean and shows it at once. hideFloatView and
 * destroyFloatball act on that one field. new Handler() binds to the calling thread's Looper, so
 * showFloatView must run on a thread that has one. mFloatView and lastShowTime are not
 * synchronized.
 */
package com.lanrenia.welfaresdk.helper;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.lanrenia.welfaresdk.data.bean.matrix.GameMatrixBean;
import com.lanrenia.welfaresdk.widget.GameMatrixBottomView;
import com.lanrenia.welfaresdk.widget.GameMatrixRightView;
import com.lanrenia.welfaresdk.widget.GameMatrixView;
import com.lanrenia.welfaresdk.widget.gamematrixview.IGameMatrix;

public class GameMatrixHelper1 {
    private static volatile GameMatrixHelper1 INSTANCE;

    //手势图层
    private IGameMatrix mFloatView;

    private GameMatrixHelper1() {
    }

    public static GameMatrixHelper1 getInstance() {
        if (INSTANCE == null) {
            synchronized (GameMatrixHelper1.class) {
                if (INSTANCE == null) INSTANCE = new GameMatrixHelper1();
            }
        }
        return INSTANCE;
    }


    /**
     * 0 means never called; after that it holds the time of the latest call, not of the latest
     * real show.
     */
    private long lastShowTime = 0;

    public void showFloatView(final Activity activity, final GameMatrixBean gameMatrixBean) {
        // Example: a call at 0 ms shows the view; a call at 1500 is skipped but moves the stamp to
        // 1500; a call at 3000 is skipped too, since only 1500 ms have passed. Calls arriving less
        // than 2 s apart therefore never show again.
        if (lastShowTime == 0) {
            lastShowTime = System.currentTimeMillis();
            showView(activity, gameMatrixBean);
        } else {
            if (System.currentTimeMillis() - lastShowTime > 2000) {
                showView(activity, gameMatrixBean);
            }
            lastShowTime = System.currentTimeMillis();
        }
    }

    private void showView(final Activity activity, final GameMatrixBean gameMatrixBean) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished during the 400 ms delay, so it is checked again
                // when the task runs.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The old view is hidden and destroyed before the new one is built, so at most one
                // exists.
                if (mFloatView != null) {
                    mFloatView.setVisibility(View.GONE);
                    mFloatView.destroy();
                    mFloatView = null;
                }
                createView(gameMatrixBean, activity);
            }
        }, 400);
    }

    private void createView(GameMatrixBean gameMatrixBean, Activity activity) {
        if (gameMatrixBean == null) {
            return;
        }

        // Same first-match scan as GameMatrixHelper, but index 0 is ignored here: exist = {1,0,1}
        // builds the index 2 view.
        int existLen = gameMatrixBean.getExist().length;

        for (int i = 0; i < existLen; i++) {
            if (gameMatrixBean.getExist()[i] != 1) {
                continue;
            }
            double matrixX = 0, matrixY = 0.5;
            if (i == 3) { //金银岛
                double lightX = 0.5, lightY = 0;
                try {
                    lightX = Double.parseDouble(gameMatrixBean.getLight().getX1());
                    lightY = Double.parseDouble(gameMatrixBean.getLight().getY1());
                } catch (Exception e) {
                }
                // These constructors take only positions, without the bean.
                mFloatView = new GameMatrixBottomView(activity, lightX, lightY);
                break;
            } else if (i == 1 || i == 2) { //1开关 2手势
                try {
                    if (i == 1) { //开关
                        matrixX = Double.parseDouble(gameMatrixBean.getArrowBtn().getX1());
                        matrixY = Double.parseDouble(gameMatrixBean.getArrowBtn().getY1());
                    } else if (i == 2) { //手势
                        matrixX = Double.parseDouble(gameMatrixBean.getMatrix().getX1());
                        matrixY = Double.parseDouble(gameMatrixBean.getMatrix().getY1());
                    }
                } catch (Exception e) {
                    Log.d("FloatView", "createView() called with: gameMatrixBean = [" + gameMatrixBean + "], activity = [" + activity + "]");
                }
                // x above 0.5 is mirrored to a right-edge offset, e.g. 0.7 becomes 0.3.
                if (matrixX > 0.5) {
                    mFloatView = new GameMatrixRightView(activity, 1 - matrixX, matrixY);
                } else {
                    mFloatView = new GameMatrixView(activity, matrixX, matrixY);
                }
                break;
            }
        }

        // Unlike GameMatrixHelper, the new view is shown as soon as it is built.
        if (mFloatView != null) {
            mFloatView.show();
        }
    }

    /**
     * 隐藏手势图层
     *
     * @param activity
     */
    public void hideFloatView(Activity activity) {
        // Hides only an attached view.
        if (mFloatView != null && mFloatView.getParentView() != null) {
            mFloatView.hide();
        }
    }

    /**
     * 销毁悬浮球
     *
     * @param activity
     */
    public void destroyFloatball(Activity activity) {
        // Acts only when the view was built for this activity instance; clearing the field lets
        // the next show build a fresh view.
        if (mFloatView != null && activity == mFloatView.getViewContext()) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }


}
