/*
 * Keeps one gesture-layer view per activity class, created from a GameMatrixBean and reused
 * afterwards. showFloatView builds and registers a view only when none exists for that activity
 * class or the registered one reports a failed creation. showMatrixView then shows the registered
 * view, hideMatrixView and hideFloatView hide it, and destroyGameMatrixView drops the entry and
 * destroys the view. Every lookup is keyed on activity.getClass().getName(), so two live instances
 * of the same activity class share one entry. Only singleton creation is synchronized; the map
 * itself has no locking.
 */
package com.lanrenia.welfaresdk.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.minigame.utils.AppUtil;
import com.lanrenia.welfaresdk.data.bean.matrix.GameMatrixBean;
import com.lanrenia.welfaresdk.widget.GameMatrixBottomView;
import com.lanrenia.welfaresdk.widget.GameMatrixRightView;
import com.lanrenia.welfaresdk.widget.GameMatrixView;
import com.lanrenia.welfaresdk.widget.gamematrixview.IGameMatrix;

import java.util.HashMap;
import java.util.Map;

public class GameMatrixHelper {

    private static final String TAG = "GameMatrixHelper";

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile GameMatrixHelper INSTANCE;

    //手势图层
    private Map<String, IGameMatrix> matrixMap = new HashMap<>();

    private GameMatrixHelper() {
    }

    public static GameMatrixHelper getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from building two instances.
        if (INSTANCE == null) {
            synchronized (GameMatrixHelper.class) {
                if (INSTANCE == null) INSTANCE = new GameMatrixHelper();
            }
        }
        return INSTANCE;
    }

    /**
     * Creation entry point: when a successfully created view is already registered for this
     * activity class, nothing is built.
     */
    public void showFloatView(final Activity activity, final GameMatrixBean gameMatrixBean) {
        showView(activity, gameMatrixBean);
    }

    public void showMatrixView(Activity activity) {
        showView(activity);
    }

    public void hideMatrixView(Activity activity) {
        hideFloatView(activity);
    }

    /**
     * Shows only a view registered earlier by showFloatView; it returns silently if the activity
     * is not active, the lookup throws, or the view is missing or failed creation.
     */
    private void showView(Activity activity) {
        if (!AppUtil.isActive(activity)) {
            return;
        }
        IGameMatrix matrixImpl = null;
        try {
            matrixImpl = matrixMap.get(activity.getClass().getName());
        } catch (Exception e) {
            return;
        }
        if (matrixImpl == null || !matrixImpl.isCreateSuccess()) {
            return;
        }
        matrixImpl.show();
    }

    private void showView(Activity activity, final GameMatrixBean gameMatrixBean) {
        if (!AppUtil.isActive(activity)) {
            return;
        }
        IGameMatrix matrixImpl = null;
        try {
            matrixImpl = matrixMap.get(activity.getClass().getName());
        } catch (Exception e) {
            return;
        }
        // A registered view whose isCreateSuccess is false is not reused: a new one is built and
        // overwrites its map entry.
        if (matrixImpl != null && matrixImpl.isCreateSuccess()) {
            return;
        }
        createAndShowView(gameMatrixBean, activity);
    }

    // 1更多游戏 2开关 3手势 4金银岛
    private void createAndShowView(GameMatrixBean gameMatrixBean, Activity activity) {
        // The first index of exist holding 1 decides which view is built, so lower indices win;
        // exist = {0,1,0,1} builds the index 1 view and never reaches index 3.
        if (gameMatrixBean == null) {
            return;
        }

        int existLen = gameMatrixBean.getExist().length;
        IGameMatrix matrixImpl = null;
        for (int i = 0; i < existLen; i++) {
            if (gameMatrixBean.getExist()[i] != 1) {
                continue;
            }
            // Defaults kept when parsing fails: x 0 and y 0.5.
            double matrixX = 0, matrixY = 0.5;
            if (i == 3) { //金银岛
                double lightX = 0.5, lightY = 0;
                // If only the y value fails to parse, the parsed x is kept with y 0, because the
                // empty catch skips just the rest of the block.
                try {
                    lightX = Double.parseDouble(gameMatrixBean.getLight().getX1());
                    lightY = Double.parseDouble(gameMatrixBean.getLight().getY1());
                } catch (Exception e) {
                }
                matrixImpl = new GameMatrixBottomView(activity, gameMatrixBean, lightX, lightY);
                break;
            } else if (i == 1 || i == 2 || i == 0) { //1开关 2手势 0更多游戏
                try {
                    if (i == 1) { //开关
                        matrixX = Double.parseDouble(gameMatrixBean.getArrowBtn().getX1());
                        matrixY = Double.parseDouble(gameMatrixBean.getArrowBtn().getY1());
                    } else if (i == 2) { //手势
                        matrixX = Double.parseDouble(gameMatrixBean.getMatrix().getX1());
                        matrixY = Double.parseDouble(gameMatrixBean.getMatrix().getY1());
                    } else if (i == 0) {//更多游戏
                        matrixX = Double.parseDouble(gameMatrixBean.getMoreGameBtn().getX1());
                        matrixY = Double.parseDouble(gameMatrixBean.getMoreGameBtn().getY1());
                        // Index 0 always builds a GameMatrixView with the raw x and leaves the
                        // loop, skipping the left/right split below, unless parsing threw first.
                        matrixImpl = new GameMatrixView(activity, gameMatrixBean, matrixX, matrixY);
                        break;
                    }
                } catch (Exception e) {
                    Log.d("GameMatrixHelper", "createView() called with: gameMatrixBean = [" + gameMatrixBean + "], activity = [" + activity + "]");
                }
                // Positions past the middle are mirrored: x 0.8 builds a GameMatrixRightView with
                // 0.2, while x 0.5 stays a GameMatrixView with 0.5.
                if (matrixX > 0.5) {
                    matrixImpl = new GameMatrixRightView(activity, gameMatrixBean, 1 - matrixX, matrixY);
                } else {
                    matrixImpl = new GameMatrixView(activity, gameMatrixBean, matrixX, matrixY);
                }
                break;
            }
        }

        // When no index holds 1, nothing is stored, so the next showFloatView call tries creation
        // again.
        if (matrixImpl != null) {
            matrixMap.put(activity.getClass().getName(), matrixImpl);
        }
    }


    /**
     * 隐藏手势图层
     *
     * @param activity
     */
    public void hideFloatView(Activity activity) {
        if (!AppUtil.isActive(activity)) {
            return;
        }
        IGameMatrix matrixImpl = getMatrixView(activity);
        // Hides only a view that is currently attached to a parent.
        if (matrixImpl != null && matrixImpl.getParentView() != null) {
            matrixImpl.hide();
        }
    }

    public IGameMatrix getMatrixView(Activity activity) {
        // activity.getClass() is called directly, so a null activity throws here instead of
        // returning null.
        return getMatrixView(activity.getClass().getName());
    }

    /**
     * 根据类名取
     *
     * @param activityName
     * @return
     */
    public IGameMatrix getMatrixView(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return null;
        }
        return matrixMap.get(activityName);
    }

    /**
     * Removes the map entry only; the view itself is left as it is.
     */
    public void removeMatrixView(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return;
        }
        matrixMap.remove(activityName);
    }

    /**
     * 回收资源
     *
     * @param activity
     */
    public void destroyGameMatrixView(Activity activity) {
        // The view is fetched before its entry is removed so it can still be destroyed afterwards.
        IGameMatrix floatBallImpl = getMatrixView(activity);
        removeMatrixView(activity.getClass().getName());
        // The view is destroyed only if it was built for this exact activity instance; one
        // belonging to another instance of the same class is just dropped from the map.
        if (floatBallImpl != null && activity == floatBallImpl.getViewContext()) {
            floatBallImpl.destroy();
        }
    }

}
