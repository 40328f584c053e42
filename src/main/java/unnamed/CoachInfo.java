/*
 * Describes one coach login device. It records who logged in (user id, name, type, city, school),
 * which app and version, the device (id, type, name, MAC, brand, model, system version), the push
 * ids and the last login IP. It extends ReportBase and adds only getters and setters, with no
 * validation or derived values.
 */
package unnamed;

import com.dravofen.common.AppType;
import com.dravofen.message.domain.DeviceType;

/**
 * 教练登录设备
 */
public class CoachInfo extends ReportBase {

    private String city;    // 登录城市
    /**
     * school here is a plain string, unlike the DictItem used for the exam site in AuditInfo.
     */
    private String school;    // 学校
    private AppType appType;    // APP类型
    /**
     * userType is an int code, not an enum like appType and deviceType, so this class gives it no
     * meaning, and an unset value reads as 0.
     */
    private int userType;    // 用户类型
    /**
     * userId and userName are stored separately, and nothing ties the name to the id.
     */
    private String userId;    // 用户
    private String userName;    // 用户名
    private String deviceId;    // 设备
    private DeviceType deviceType;    // 设备类型
    private String deviceName;    // 设备名称
    private String deviceMac;    // MAC地址
    /**
     * Kept as a plain string; this class neither computes nor verifies the signature.
     */
    private String signature;    // 签名
    private String brand;    // 品牌
    private String model;    // 型号
    private String systemVersion;    // 系统版本
    private String appVersion;    // APP版本
    /**
     * pushChannelId and pushUserId are separate strings; nothing here requires both to be set
     * together.
     */
    private String pushChannelId;    // 推送通道
    private String pushUserId;    // 推送用户
    /**
     * Free text with no address format check, so any value is kept exactly as given.
     */
    private String lastLoginIp;    // 最后登录IP

    public String getCity() {
        return city;
    }

    public String getSchool() {
        return school;
    }

    public AppType getAppType() {
        return appType;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getSignature() {
        return signature;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPushChannelId() {
        return pushChannelId;
    }

    public String getPushUserId() {
        return pushUserId;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPushChannelId(String pushChannelId) {
        this.pushChannelId = pushChannelId;
    }

    public void setPushUserId(String pushUserId) {
        this.pushUserId = pushUserId;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }
}
