/*
 * Holds the light button settings: an on/off switch, an icon, a show-name flag, a position and a
 * count. All values are strings, so callers must parse numbers and compare flags as text.
 */
package com.lanrenia.welfaresdk.data.bean.matrix;

public class LightBean {
    /**
     * Only "0" and "1" are described; compare as strings, since null or other values fall into
     * neither case.
     */
    private String lightSwitch; //开关 0：关闭，1：显示
    private String lightBtnIcon; //点灯按钮图标
    /**
     * The raw string is returned as is, so "1" must be checked by the caller.
     */
    private String isShowName; //是否显示名称  0不显示、1显示
    /**
     * Position values are strings and may be null; converting them to numbers is up to the caller.
     */
    private String x1;
    private String y1;
    private String count;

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

    public String getLightSwitch() {
        return lightSwitch;
    }

    public void setLightSwitch(String lightSwitch) {
        this.lightSwitch = lightSwitch;
    }

    public String getIsShowName() {
        return isShowName;
    }

    public void setIsShowName(String isShowName) {
        this.isShowName = isShowName;
    }

    public String getLightBtnIcon() {
        return lightBtnIcon;
    }

    public void setLightBtnIcon(String lightBtnIcon) {
        this.lightBtnIcon = lightBtnIcon;
    }
}
