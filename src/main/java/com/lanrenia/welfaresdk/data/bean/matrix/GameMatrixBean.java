/*
 * Groups the whole game matrix configuration: light button, more-games button, arrow button and
 * matrix settings, plus an int array exist. Each part is a separate bean reached through its
 * getter, and any of them may be null when not set.
 */
package com.lanrenia.welfaresdk.data.bean.matrix;

public class GameMatrixBean {
    private LightBean light;
    private MoreGameBean moreGameBtn;
    private ArrowBean arrowBtn;
    private MatrixBean matrix;
    /**
     * Stored and returned as the same array reference, so changes made through the array from
     * getExist alter this object too.
     */
    private int []exist;

    public int[] getExist() {
        return exist;
    }

    public void setExist(int[] exist) {
        this.exist = exist;
    }

    public MoreGameBean getMoreGameBtn() {
        return moreGameBtn;
    }

    public void setMoreGameBtn(MoreGameBean moreGameBtn) {
        this.moreGameBtn = moreGameBtn;
    }

    public ArrowBean getArrowBtn() {
        return arrowBtn;
    }

    public void setArrowBtn(ArrowBean arrowBtn) {
        this.arrowBtn = arrowBtn;
    }

    public MatrixBean getMatrix() {
        return matrix;
    }

    public void setMatrix(MatrixBean matrix) {
        this.matrix = matrix;
    }

    public LightBean getLight() {
        return light;
    }

    public void setLight(LightBean light) {
        this.light = light;
    }
}
