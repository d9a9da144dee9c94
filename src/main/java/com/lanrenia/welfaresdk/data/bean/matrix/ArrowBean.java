/*
 * Holds the settings of a floating arrow button and its ad matrix: a switch mode, icon images, a
 * position, a count, a show-name flag and aType. Every value is kept as a String, including
 * numbers and modes, so callers must parse or compare them as text. The class is plain getters and
 * setters with no checks or defaults.
 */
package com.lanrenia.welfaresdk.data.bean.matrix;

public class ArrowBean {
    /**
     * Compare with the strings "0", "1" and "2"; a null value matches none of them.
     */
    private String arrowBtnSwitch; //箭头按钮开关 0：关闭，1：浮动，2：吸附
    private String arrowBgIcon; //球背景图
    private String leftArrowIcon;//左箭头
    private String rightArrowIcon;//右箭头
    private String matirixIcon1;//1*2广告矩阵图标
    private String matirixIcon2;//1*5广告矩阵图标
    /**
     * Coordinates are strings; parsing them to numbers is left to the caller, and they may be null
     * or non-numeric.
     */
    private String x1;
    private String y1;
    private String count;
    /**
     * Unlike GameContentData, no boolean helper exists here, so the raw string must be checked
     * against "1" by the caller.
     */
    private String isShowName;
    private String aType;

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

    public String getIsShowName() {
        return isShowName;
    }

    public void setIsShowName(String isShowName) {
        this.isShowName = isShowName;
    }

    /**
     * The lowercase "a" follows the JavaBeans rule for a property whose second letter is
     * uppercase: property aType has getter getaType.
     */
    public String getaType() {
        return aType;
    }

    public void setaType(String aType) {
        this.aType = aType;
    }

    public String getArrowBtnSwitch() {
        return arrowBtnSwitch;
    }

    public void setArrowBtnSwitch(String arrowBtnSwitch) {
        this.arrowBtnSwitch = arrowBtnSwitch;
    }

    public String getArrowBgIcon() {
        return arrowBgIcon;
    }

    public void setArrowBgIcon(String arrowBgIcon) {
        this.arrowBgIcon = arrowBgIcon;
    }

    public String getLeftArrowIcon() {
        return leftArrowIcon;
    }

    public void setLeftArrowIcon(String leftArrowIcon) {
        this.leftArrowIcon = leftArrowIcon;
    }

    public String getRightArrowIcon() {
        return rightArrowIcon;
    }

    public void setRightArrowIcon(String rightArrowIcon) {
        this.rightArrowIcon = rightArrowIcon;
    }

    /**
     * Getter and setter names keep the field's spelling matirixIcon1, so renaming the field means
     * renaming both accessors.
     */
    public String getMatirixIcon1() {
        return matirixIcon1;
    }

    public void setMatirixIcon1(String matirixIcon1) {
        this.matirixIcon1 = matirixIcon1;
    }

    public String getMatirixIcon2() {
        return matirixIcon2;
    }

    public void setMatirixIcon2(String matirixIcon2) {
        this.matirixIcon2 = matirixIcon2;
    }
}
