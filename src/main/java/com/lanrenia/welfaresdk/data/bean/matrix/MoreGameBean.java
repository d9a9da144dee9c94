/*
 * Holds the more-games button settings: on/off switch, button, background and close icons, display
 * name, two coordinate pairs, a count and a show-name flag. Every value is a string, so callers
 * must parse numbers and compare switch and flag values as text. The class only stores values,
 * with no checks or defaults.
 */
package com.lanrenia.welfaresdk.data.bean.matrix;

public class MoreGameBean {
    /**
     * show_name : 更多游戏
     * moreGameBtnSwitch : 0
     * x1 : 0
     * x2 : 0
     * y1 : 0
     * y2 : 0
     * count : 15
     * isShowName : 0
     */

    private String moreGameBtnSwitch; //开关
    /**
     * The button, background and close images are held as separate strings, any of which may be
     * null.
     */
    private String moreGameBtnIcon; //打开按钮背景图
    private String moreGameBgIcon; //背景底图
    private String moreGameCloseIcon; //关闭
    private String show_name; //按钮名称
    /**
     * Unlike the other matrix beans, this one has a second pair x2 and y2 as well as x1 and y1;
     * all four are strings the caller must parse.
     */
    private String x1;
    private String y1;
    private String x2;
    private String y2;
    /**
     * Kept as a string, so a value like the "15" in the example above must be parsed before any
     * arithmetic.
     */
    private String count;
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

    public String getX2() {
        return x2;
    }

    public void setX2(String x2) {
        this.x2 = x2;
    }

    public String getY2() {
        return y2;
    }

    public void setY2(String y2) {
        this.y2 = y2;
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
     * Returns the raw switch text; the example above shows "0", and no other values are described
     * in this class.
     */
    public String getMoreGameBtnSwitch() {
        return moreGameBtnSwitch;
    }

    public void setMoreGameBtnSwitch(String moreGameBtnSwitch) {
        this.moreGameBtnSwitch = moreGameBtnSwitch;
    }

    public String getMoreGameBtnIcon() {
        return moreGameBtnIcon;
    }

    public void setMoreGameBtnIcon(String moreGameBtnIcon) {
        this.moreGameBtnIcon = moreGameBtnIcon;
    }

    public String getMoreGameBgIcon() {
        return moreGameBgIcon;
    }

    public void setMoreGameBgIcon(String moreGameBgIcon) {
        this.moreGameBgIcon = moreGameBgIcon;
    }

    public String getMoreGameCloseIcon() {
        return moreGameCloseIcon;
    }

    public void setMoreGameCloseIcon(String moreGameCloseIcon) {
        this.moreGameCloseIcon = moreGameCloseIcon;
    }

    /**
     * Returns the button label as given, with no fallback when it is null.
     */
    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }
}
