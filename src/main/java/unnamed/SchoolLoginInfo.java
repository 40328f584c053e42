/*
 * Carries a school's login and display details as a serializable bean. Three constructors fill
 * different subsets of fields and leave the rest null; the getters and setters then read and
 * change them one at a time.
 */
package unnamed;

import com.dravofen.common.LoginInfo;

import java.io.Serializable;

public class SchoolLoginInfo implements Serializable {
    private String schoolCode ;//学校编号
    private String schoolName;//学校名称
    private String schoolUrl ;//学校URL
    /**
     * Kept as a String rather than a boolean, so callers compare its text; nothing here checks its
     * value.
     */
    private String schoolIsOpen ;
    private String introduceIsOpen;
    private String cityName;//城市
    private String userName ;//用户名
    private String password ;//密码
    private String companyId ;//公司ID

    /**
     * Leaves introduceIsOpen, password and companyId null; the URL goes through setSchoolUrl, as
     * in the other constructors.
     */
    public SchoolLoginInfo(String schoolCode, String schoolName, String schoolUrl, String schoolIsOpen, String cityName, String userName) {
        this.schoolCode = schoolCode;
        this.schoolName = schoolName;
        this.setSchoolUrl(schoolUrl);
        this.schoolIsOpen = schoolIsOpen;
        this.cityName = cityName;
        this.userName = userName;
    }

    /**
     * Same as the six-argument form plus introduceIsOpen; password and companyId stay null.
     */
    public SchoolLoginInfo(String schoolCode, String schoolName, String schoolUrl, String schoolIsOpen,String introduceIsOpen, String cityName, String userName) {
        this.schoolCode = schoolCode;
        this.schoolName = schoolName;
        this.setSchoolUrl(schoolUrl);
        this.schoolIsOpen = schoolIsOpen;
        this.introduceIsOpen = introduceIsOpen;
        this.cityName = cityName;
        this.userName = userName;
    }

    /**
     * Copies from a LoginInfo, taking the password from its getUserPwd; schoolCode, schoolIsOpen
     * and introduceIsOpen are left null, so code needing them must set them afterward.
     */
    public SchoolLoginInfo(LoginInfo loginInfos){
        this.schoolName =  loginInfos.getSchoolName();
        this.setSchoolUrl(loginInfos.getSchoolUrl());
        this.cityName =  loginInfos.getCityName();
        this.userName =  loginInfos.getUserName();
        this.password =  loginInfos.getUserPwd();
        this.companyId = loginInfos.getCompanyId();
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * companyId has no setter, so only the LoginInfo constructor can give it a value.
     */
    public String getCompanyId() {
        return companyId;
    }

    public String getIntroduceIsOpen() {
        return introduceIsOpen;
    }

    public String getPassword() {
        return password;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getSchoolIsOpen() {
        return schoolIsOpen;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolUrl() {
        return schoolUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setIntroduceIsOpen(String introduceIsOpen) {
        this.introduceIsOpen = introduceIsOpen;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public void setSchoolIsOpen(String schoolIsOpen) {
        this.schoolIsOpen = schoolIsOpen;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Called by every constructor, so changing it changes construction too.
     */
    public void setSchoolUrl(String schoolUrl) {
        this.schoolUrl = schoolUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
