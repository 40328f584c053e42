/*
 * Report record for one problem report sent from the app: who sent it and from which city and
 * school, its title, text and images, when it came in, whether and how it was handled, and which
 * device and app version sent it. Every field is a plain getter and setter pair with no checks, so
 * values are stored and returned exactly as given.
 */
package unnamed;

import com.dravofen.message.domain.DeviceType;
import com.dravofen.model.YesNoType;

/**
 * 问题反馈
 */
public class Feedback extends ReportBase {

    /**
     * userId and userName are stored independently, and nothing here checks that they belong
     * together.
     */
    private String userId;    // 用户
    private String userName;    // 用户名
    /**
     * userType is a free string, unlike status and deviceType, which are typed.
     */
    private String userType;    // 用户类型
    private String city;    // 城市
    /**
     * City and school hold plain text, not the DictItem reference that FeeAudit uses for its
     * school.
     */
    private String school;    // 学校
    private String source;    // 来源
    private String item;    // 问题标题
    private String content;    // 问题描述
    /**
     * photo and photoZipData are separate strings, and this class never derives one from the
     * other.
     */
    private String photo;    // 图片
    private String photoZipData;    // 图片数据
    /**
     * reportTime and handleTime are strings with no format enforced here.
     */
    private String reportTime;    // 反馈时间
    /**
     * Typed handled flag; handleResult and handleTime are set separately, and nothing ties them to
     * this flag.
     */
    private YesNoType status;    // 是否已处理
    private String handleResult;    // 处理结果
    private String handleTime;    // 处理时间
    /**
     * Typed device category, while deviceName, brand, model and the two version strings that
     * follow are free text.
     */
    private DeviceType deviceType;    // 设备类型
    private String deviceName;    // 设备名称
    private String brand;    // 品牌
    private String model;    // 型号
    private String systemVersion;    // 系统版本
    private String appVersion;    // APP版本

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getCity() {
        return city;
    }

    public String getSchool() {
        return school;
    }

    public String getSource() {
        return source;
    }

    public String getItem() {
        return item;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhotoZipData() {
        return photoZipData;
    }

    public String getReportTime() {
        return reportTime;
    }

    public YesNoType getStatus() {
        return status;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhotoZipData(String photoZipData) {
        this.photoZipData = photoZipData;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public void setStatus(YesNoType status) {
        this.status = status;
    }

    public void setHandleResult(String handleResult) {
        this.handleResult = handleResult;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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
}
