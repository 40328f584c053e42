/*
 * Serializable holder of one saved login: city, school name and address, school number, user id,
 * user name, password, dynamic key and a first-start flag. Each field has a plain getter and
 * setter with no checks, and no field is required. The account switcher reads the school name,
 * user name and password of each saved entry to log in again.
 */
package com.dravofen.common;

import java.io.Serializable;

/**
 * 登录信息
 */
public class LoginInfo implements Serializable {

    private String cityName;    // 城市
    private String schoolName;    // 驾校
    private String schoolUrl;    // 驾校地址
    private String companyId;    // 驾校编号
    private String userId;    // 用户
    private String userName;    // 用户名
    /**
     * getUserPwd returns this value exactly as it was set, and the account switcher passes it on
     * as the password extra.
     */
    private String userPwd;    // 密码
    private String dynamicKey;    // 动态密钥
    /**
     * This is false until setFirstStart is called, because a boolean field defaults to false.
     */
    private boolean firstStart;    // 首次启动

    public String getCityName() {
        return cityName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolUrl() {
        return schoolUrl;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public String getDynamicKey() {
        return dynamicKey;
    }

    public boolean isFirstStart() {
        return firstStart;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolUrl(String schoolUrl) {
        this.schoolUrl = schoolUrl;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }
}
