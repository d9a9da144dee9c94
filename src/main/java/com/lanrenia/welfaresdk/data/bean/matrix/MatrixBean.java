/*
 * Holds the master switch of the ad matrix along with its button icon, position, count and
 * show-name flag. Every value is a string, with no defaults or checks, so callers must parse
 * numbers and compare flags as text.
 */
package com.lanrenia.welfaresdk.data.bean.matrix;

public class MatrixBean {
    /**
     * Only "0" and "1" are described; compare as strings, since null or other text matches
     * neither.
     */
    private String matrixSwitch; //矩阵总开关 0：关闭，1：显示
    private String matrixBtnIcon; //广告矩阵按钮图标
    /**
     * Coordinates are strings and may be null or non-numeric; the caller converts them.
     */
    private String x1;
    private String y1;
    private String count;
    /**
     * Kept as the raw string; no boolean helper exists here as it does in GameContentData.
     */
    private String isShowName;

    public String getX1() {
        return x1;
    }

    public void setX1(String x1) {
        this.x1 = x1;
    }

    public String getY1() {
        return y1;
    }

    public void setY1(String y1) {
        this.y1 = y1;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMatrixSwitch() {
        return matrixSwitch;
    }

    public void setMatrixSwitch(String matrixSwitch) {
        this.matrixSwitch = matrixSwitch;
    }

    public String getIsShowName() {
        return isShowName;
    }

    public void setIsShowName(String isShowName) {
        this.isShowName = isShowName;
    }

    public String getMatrixBtnIcon() {
        return matrixBtnIcon;
    }

    public void setMatrixBtnIcon(String matrixBtnIcon) {
        this.matrixBtnIcon = matrixBtnIcon;
    }
}
