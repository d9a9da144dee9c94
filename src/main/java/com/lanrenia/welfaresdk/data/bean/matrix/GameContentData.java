/*
 * Describes one game entry shown in the matrix: download link, description, app id, position,
 * effect, config type, name, image, show-name flag and package name. All fields are strings; only
 * isShowName is turned into a boolean, through its own accessor. toString prints every field for
 * logging.
 */
package com.lanrenia.welfaresdk.data.bean.matrix;

import android.text.TextUtils;

public class GameContentData {
    private String download_url;
    private String app_des;
    private String appid;
    /**
     * x and y are stored as strings with no parsing or range checks; the caller must convert them.
     */
    private String x;
    private String y;
    private String effect;
    private String configType;
    private String app_name;
    private String img;
    private String isShowName;
    private String package_name;

    /**
     * Prints all eleven fields; isShowName is printed without quotes, unlike the other strings.
     */
    @Override
    public String toString() {
        return "GameContentData{" +
                "download_url='" + download_url + '\'' +
                ", app_des='" + app_des + '\'' +
                ", appid='" + appid + '\'' +
                ", x='" + x + '\'' +
                ", y='" + y + '\'' +
                ", effect='" + effect + '\'' +
                ", configType='" + configType + '\'' +
                ", app_name='" + app_name + '\'' +
                ", img='" + img + '\'' +
                ", isShowName=" + isShowName +
                ", package_name='" + package_name + '\'' +
                '}';
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getApp_des() {
        return app_des;
    }

    public void setApp_des(String app_des) {
        this.app_des = app_des;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * True only when the stored value is exactly "1". TextUtils.isEmpty filters out null and ""
     * before equals runs, so null never throws. For example "1" gives true, while "0", " 1" or
     * null give false. The class has no setter and no raw getter for this field.
     */
    public boolean isShowName() {
        return !TextUtils.isEmpty(isShowName) && isShowName.equals("1");
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
}
