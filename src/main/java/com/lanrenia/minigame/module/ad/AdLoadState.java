package com.lanrenia.minigame.module.ad;

/**
 * 描述：
 * <ul>
 *
 * <li>广告加载结果枚举
 *
 *     </ul>
 */
public enum AdLoadState {
    /**
     * Callers switching on this enum must handle ERROR as well as READY.
     */
    NONE, LOADING, READY, ERROR
}
