/*
 * Holds one coach's record (account, department, contract and social-insurance details, contact
 * data, teaching scope, performance figures) and ranks coaches against each other. compareTo reads
 * this object's public orderBy field to pick which performance figure to compare. getDistance()
 * fills userDistance from the coach's and the user's coordinates, and the distance ranking then
 * reads that value. Teaching subjects and car types are kept as comma-separated strings and parsed
 * on demand into lists that the getters cache in fields. setMobile rewrites the stored number list
 * into a normalized comma-joined form.
 */
package com.dravofen.tm.hr.domain;

import com.dravofen.common.CarType;
import com.dravofen.model.GenderType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.SubjectType;

import java.util.ArrayList;
import java.util.List;

import unnamed.NamedExtendedEntity;
import unnamed.DictItem;
import unnamed.Department;
import unnamed.School;
import unnamed.StaffProfile;
import unnamed.StringUtils;

/**
 * 教练
 */
public class Employee extends NamedExtendedEntity implements Comparable {

    /**
     * 存储路径
     */
    public static final String STORE_PATH = "/upload/employee/";
    //排序：通过率
    public static final int ORDER_BY_TOTAL_PASS_RATE = 1;
    //排序：点赞
    public static final int ORDER_BY_LIKE_NUMBER = 2;
    //排序：跟随数
    public static final int ORDER_BY_FOLLOW_NUMBER = 3;
    //排序：评价
    public static final int ORDER_BY_REVIEW = 4;
    //排序：推荐指数
    public static final int ORDER_BY_RANKING = 5;
    //排序：距离
    public static final int ORDER_BY_DISTANCE = 6;

    /**
     * Read only by compareTo on the receiving object. The default is 4, which ranks by review
     * score and then by review count. Any int other than the six constants, for example 0 or 7,
     * takes the default branch, which ranks by pass rate, then review score, then likes, then
     * follows.
     */
    public int orderBy = ORDER_BY_REVIEW;

    /**
     * Written only by getDistance() and read by the distance branch of compareTo. It starts at
     * 0.0, so a coach whose distance was never computed sorts ahead of every real distance: 0.0
     * against 2.5 gives 0.0.compareTo(2.5) = -1.
     */
    private Double userDistance = 0.0;
    /**
     * The user's position, paired with userLatitude. Both default to 0.0, which
     * getDistance(double...) treats as missing. With the defaults left in place, getDistance()
     * stores 0.0 rather than a real distance.
     */
    private Double userLongitude = 0.0;
    private Double userLatitude = 0.0;

    /**
     * Converts degrees to radians by multiplying by pi/180, so 180 becomes pi and 90 becomes pi/2.
     * getDistance needs radians because Math.sin, Math.cos and Math.asin work in radians.
     */
    private double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Leaves every field at its declared value: orderBy is 4, the three user-position fields are
     * 0.0, and everything else is null. Callers set fields through the setters afterwards.
     */
    public Employee() {

    }

    /**
     * Compares in descending order, because each branch compares target against this, except
     * distance, which compares this against target so a smaller distance sorts first. A higher
     * pass rate, score or count sorts first. In every branch, a
     * null on either side leaves that key at 0, meaning equal. Because of this the ordering is not
     * transitive once nulls are present, so Collections.sort may raise "Comparison method violates
     * its general contract". The key comes from this.orderBy only, so all elements in one sort
     * need the same orderBy value. Throws ClassCastException if o is not an Employee.
     */
    @Override
    public int compareTo(Object o) {
        // A null argument places this ahead of it, so any nulls in a sorted list gather at the
        // end.
        if (o == null) {
            return -1;
        }
        Employee target = (Employee) o;
        // Stays 0 whenever a branch's null guard fails, which is how a missing value ends up
        // reported as equal.
        int compareValue = 0;
        switch (orderBy) {
            case ORDER_BY_TOTAL_PASS_RATE://通过率
                if (target.getTotalPassRate() != null && this.getTotalPassRate() != null) {
                    // Descending order by pass rate. With target 0.9 and this 0.8,
                    // 0.9.compareTo(0.8) = 1, so this sorts after target.
                    compareValue = target.getTotalPassRate().compareTo(this.getTotalPassRate());
                }
                break;
            case ORDER_BY_REVIEW://评价分数、评价数量
                if (target.getReviewScore() != null && this.getReviewScore() != null) {
                    // Review score is compared first. For example, target 4.8 and this 4.5 gives
                    // 1, so the higher-scored target comes first.
                    compareValue = target.getReviewScore().compareTo(this.getReviewScore());
                }
                // The review count is consulted only when the scores tied or either score was
                // null. With both scores at 4.5, this at 10 reviews and target at 30, the result
                // is 30.compareTo(10) = 1, so the coach with more reviews leads.
                if (compareValue == 0 && this.getReviewNumber() != null &&
                        target.getReviewNumber() != null) {
                    compareValue = target.getReviewNumber().compareTo(this.getReviewNumber());
                }
                break;
            case ORDER_BY_LIKE_NUMBER://点赞
                // Descending by like count, using Integer.compareTo. Target 12 and this 5 gives 1.
                if (target.getLikeNumber() != null && this.getLikeNumber() != null) {
                    compareValue = target.getLikeNumber().compareTo(this.getLikeNumber());
                }
                break;
            case ORDER_BY_FOLLOW_NUMBER://跟随
                // Descending by follow count, with the same target-first operand order as the like
                // branch.
                if (target.getFollowNumber() != null && this.getFollowNumber() != null) {
                    compareValue = target.getFollowNumber().compareTo(this.getFollowNumber());
                }
                break;
            case ORDER_BY_RANKING://推荐指数
                if (target.getRanking() != null && this.getRanking() != null) {
                    // Descending by ranking. This is the only branch that reads ranking; the
                    // default chain skips it.
                    compareValue = target.getRanking().compareTo(this.getRanking());
                }
                break;
            case ORDER_BY_DISTANCE://距离
                if (target.getUserDistance() != null && this.getUserDistance() != null) {
                    // Ascending order, because the operands are swapped here. With this at 1.2 and
                    // target at 3.4, the result is -1, so the nearer coach comes first.
                    // getDistance() must have run on every element beforehand, or the stale or
                    // default values are compared instead.
                    compareValue = this.getUserDistance().compareTo(target.getUserDistance());
                }
                break;
            default:
                // A four-key chain: pass rate, review score, like count, follow count. Each later
                // key is checked only while compareValue is still 0. For example, equal pass rates
                // with review scores of 4.0 and 4.6 are decided by score, and likes are never
                // read.
                if (target.getTotalPassRate() != null && this.getTotalPassRate() != null) {
                    compareValue = target.getTotalPassRate().compareTo(this.getTotalPassRate());
                }
                if (compareValue == 0 && this.getReviewScore() != null &&
                        target.getReviewScore() != null) {
                    compareValue = target.getReviewScore().compareTo(this.getReviewScore());
                }
                if (compareValue == 0 && target.getLikeNumber() != null &&
                        this.getLikeNumber() != null) {
                    compareValue = target.getLikeNumber().compareTo(this.getLikeNumber());
                }
                if (compareValue == 0 && target.getFollowNumber() != null &&
                        this.getFollowNumber() != null) {
                    compareValue = target.getFollowNumber().compareTo(this.getFollowNumber());
                }
                break;
        }
        // Returns -1, 0 or 1, the values that Double.compareTo and Integer.compareTo produce.
        return compareValue;
    }


    /**
     * 建立信息
     */
    private String sysAccount;//登入帐号
    private String userModality;
    private String accountNumber;
    private Department department;//部门
    private StaffProfile human;//行政人
    private YesNoType assessment;//是否考核工资提成
    private YesNoType calculateDistance;//是否计算距离

    private String remark;//备注

    private String trainLocation;//培训地点

    private String flock;//所属机构

    private WorkStatus status;//工作状态

    /**
     * Never exposed as null: getStatusList creates and stores an empty list on first access.
     */
    private List<WorkStatus> statusList;
    /**
     * A cache of the parsed teachSubject string. getTeachSubjectList builds it and
     * setTeachSubjectList clears it. setTeachSubject does not touch it, so a non-empty cache
     * outlives a changed string.
     */
    private List<SubjectType> subjectTypeList;
    /**
     * A cache of the parsed teachCarType string, with the same rules as subjectTypeList: it is
     * built by getTeachCarTypeList, cleared by setTeachCarTypeList, and left alone by
     * setTeachCarType.
     */
    private List<CarType> carTypeList;

    //提成参考项
    private Double totalPassRate;//总通过率
    private Double subject2PassRate;//科目二通过率
    private Double subject3PassRate;//科目三通过率
    private Integer visitNumber;//带视总次数
    /**
     * Read by compareTo in the review branch and as the second key of the default chain.
     */
    private Double reviewScore;//综合评分值
    /**
     * Read only as the tie-breaker in the review branch of compareTo.
     */
    private Integer reviewNumber;//评论次数
    /**
     * Read by the follow branch and as the last key of the default chain.
     */
    private Integer followNumber;//跟随数量
    /**
     * Read by the like branch and as the third key of the default chain.
     */
    private Integer likeNumber;//点赞数量
    /**
     * Read only by the ranking branch of compareTo.
     */
    private Integer ranking;//推荐指数
    private Integer graduateNumber;//毕业学员数量

    /**
     * 业务信息
     */

    private String resume;//教练简介

    private YesNoType signContract;//是否签订劳动合同
    private String contractSignDate;//合同签订日期
    private String contractExpireDate;//合同到期日期
    private String inDate;//入职时间
    private String turnDate;//转正时间
    private String workNo;//工号
    private String workDate;

    private String quitDate;//离职日期
    private Integer workAge;//工龄

    private String netCall;//网络呼叫号
    private Integer workDay;//工作天数
    private Integer workAge2;//工龄
    private Double basicWage;//底薪

    private String inDate2;//入职时间

    private String quitDate2;//离职日期

    private String contractSignDate2;//合同签订日期
    private String contractExpireDate2;//合同到期日期
    private Integer workDay2;//工作天数

    //非项目属性
    private String birthMonthDay;//生日
    private String birthMonthDay2;
    private Integer birthYear;
    private String birthday;
    private String birthday2;

    /**
     * Created empty by getImageList when absent, so the getter never returns null.
     */
    private List<Object> imageList;

    /**
     * 基本信息
     */
    private String idCard;//身份证号
    private String photoPath;//头像地址
    private String photoZipData;//压缩数据
    private GenderType gender;//性别
    private String duty;//职务
    private String eduLevel;//学历
    /**
     * A comma-separated list of names, each passed to SubjectType.valueOf by getTeachSubjectList.
     * It is overwritten by setTeachSubjectList.
     */
    private String teachSubject;//教授科目
    /**
     * A comma-separated list of names, each passed to CarType.valueOf by getTeachCarTypeList. It
     * is overwritten by setTeachCarTypeList.
     */
    private String teachCarType;//教授车型
    private String grade;//级别
    private String eduSchool;//学校
    private String edySpecial;//专业
    private String eduEndDate;//毕业日期
    private String health;//身体健康状况

    private DictItem payBank;//所属银行
    private String payBankName;//开户支行
    private School school;//所属学校
    private CoachKind coachKind;//教练种类
    private Integer trainPeriod;//培训时间
    private String specialty;//教练特长
    private DictItem channel;

    //常用地址
    private Double latitude;//纬度
    /**
     * Together with latitude, this is the coach's position used by getDistance(). Both must be
     * non-null for a distance to be computed.
     */
    private Double longitude;//经度
    private String regAddress;//登记住址
    private String regCode;
    private DictItem regPoint;
    /**
     * 备用联系方式
     */
    private String homeAddress;//住址
    private String homeTel;//家庭电话
    private String homeZip;//邮编
    private String liveAddress;//暂住地址
    private String liveZip;//邮编
    private String livePhone;//暂住地电话
    private String officeTel;//单位电话
    /**
     * 社会保险
     */
    private YesNoType joinSocial;//是否参加社会保险
    private String joinSocialTime;//社会保险投保日期
    private YesNoType joinMedicare;//是否参加医保
    private String joinMedicareTime;//医保投保日期
    private YesNoType housingFund;//是否参加住房公积金
    private String housingFundDate;//住房公积金投保日期

    private Integer weChatFans;//粉丝数量
    private String weChatQRCode;//微信二维码
    //公众号特殊属性
    private String cardTemplate;//名片模板
    private String cardBgImage;//背景图片
    private String cardQRCode;//二维码
    private String exigence;
    private String enrollmentRange;
    private String weChatQRCodeZipData;
    private String weChatOpenId;
    private JobTitle techTitle;
    private Integer enrollmentPrice;
    private String nativePlace;
    private String marry;
    private String hobby;
    private String cardBgMusic;
    private YesNoType appIsInstall;
    private DictItem campus;

    //**************get和set方法**************************************

    public String getEnrollmentRange() {
        return enrollmentRange;
    }

    public void setEnrollmentRange(String enrollmentRange) {
        this.enrollmentRange = enrollmentRange;
    }

    public String getCardQRCode() {
        return cardQRCode;
    }

    public void setCardQRCode(String cardQRCode) {
        this.cardQRCode = cardQRCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getSysAccount() {
        return sysAccount;
    }

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }

    public String getUserModality() {
        return userModality;
    }

    public void setUserModality(String userModality) {
        this.userModality = userModality;
    }

    public JobTitle getTechTitle() {
        return techTitle;
    }

    public void setTechTitle(JobTitle techTitle) {
        this.techTitle = techTitle;
    }

    /**
     * Creates and stores an empty list when none is set, including after setStatusList(null).
     * Items added to the returned list therefore stay on this object.
     */
    public List<WorkStatus> getStatusList() {
        if (statusList == null) {
            statusList = new ArrayList<>();
        }
        return statusList;
    }

    public void setStatusList(List<WorkStatus> statusList) {
        this.statusList = statusList;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getUserDistance() {
        return userDistance;
    }

    public void setUserDistance(Double userDistance) {
        this.userDistance = userDistance;
    }

    public Double getUserLongitude() {
        return userLongitude;
    }

    public void setUserLongitude(Double userLongitude) {
        this.userLongitude = userLongitude;
    }

    public Double getUserLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(Double userLatitude) {
        this.userLatitude = userLatitude;
    }

    public String getCardBgMusic() {
        return cardBgMusic;
    }

    public void setCardBgMusic(String cardBgMusic) {
        this.cardBgMusic = cardBgMusic;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getMarry() {
        return marry;
    }

    public void setMarry(String marry) {
        this.marry = marry;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getWeChatQRCodeZipData() {
        return weChatQRCodeZipData;
    }

    public void setWeChatQRCodeZipData(String weChatQRCodeZipData) {
        this.weChatQRCodeZipData = weChatQRCodeZipData;
    }

    public Integer getEnrollmentPrice() {
        return enrollmentPrice;
    }

    public void setEnrollmentPrice(Integer enrollmentPrice) {
        this.enrollmentPrice = enrollmentPrice;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public StaffProfile getHuman() {
        return human;
    }

    public void setHuman(StaffProfile human) {
        this.human = human;
    }

    public YesNoType getAssessment() {
        return assessment;
    }

    public void setAssessment(YesNoType assessment) {
        this.assessment = assessment;
    }

    public YesNoType getCalculateDistance() {
        return calculateDistance;
    }

    public void setCalculateDistance(YesNoType calculateDistance) {
        this.calculateDistance = calculateDistance;
    }

    public Double getBasicWage() {
        return basicWage;
    }

    public void setBasicWage(Double basicWage) {
        this.basicWage = basicWage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTrainLocation() {
        return trainLocation;
    }

    public void setTrainLocation(String trainLocation) {
        this.trainLocation = trainLocation;
    }

    public String getFlock() {
        return flock;
    }

    public void setFlock(String flock) {
        this.flock = flock;
    }

    public String getContractSignDate2() {
        return contractSignDate2;
    }

    public void setContractSignDate2(String contractSignDate2) {
        this.contractSignDate2 = contractSignDate2;
    }

    public String getContractExpireDate2() {
        return contractExpireDate2;
    }

    public void setContractExpireDate2(String contractExpireDate2) {
        this.contractExpireDate2 = contractExpireDate2;
    }

    public String getInDate2() {
        return inDate2;
    }

    public void setInDate2(String inDate2) {
        this.inDate2 = inDate2;
    }

    public String getQuitDate2() {
        return quitDate2;
    }

    public void setQuitDate2(String quitDate2) {
        this.quitDate2 = quitDate2;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday2() {
        return birthday2;
    }

    public void setBirthday2(String birthday2) {
        this.birthday2 = birthday2;
    }

    public String getBirthMonthDay2() {
        return birthMonthDay2;
    }

    public void setBirthMonthDay2(String birthMonthDay2) {
        this.birthMonthDay2 = birthMonthDay2;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(Integer birthYear) {
        this.birthYear = birthYear;
    }

    public YesNoType getAppIsInstall() {
        return appIsInstall;
    }

    public void setAppIsInstall(YesNoType appIsInstall) {
        this.appIsInstall = appIsInstall;
    }

    public DictItem getCampus() {
        return campus;
    }

    public void setCampus(DictItem campus) {
        this.campus = campus;
    }

    public String getWeChatOpenId() {
        return weChatOpenId;
    }

    public void setWeChatOpenId(String weChatOpenId) {
        this.weChatOpenId = weChatOpenId;
    }

    public String getExigence() {
        return exigence;
    }

    public void setExigence(String exigence) {
        this.exigence = exigence;
    }


    public String getCardBgImage() {
        return cardBgImage;
    }

    public void setCardBgImage(String cardBgImage) {
        this.cardBgImage = cardBgImage;
    }

    public String getCardTemplate() {
        return cardTemplate;
    }

    public void setCardTemplate(String cardTemplate) {
        this.cardTemplate = cardTemplate;
    }

    public Integer getWeChatFans() {
        return weChatFans;
    }

    public void setWeChatFans(Integer weChatFans) {
        this.weChatFans = weChatFans;
    }

    public String getWeChatQRCode() {
        return weChatQRCode;
    }

    public void setWeChatQRCode(String weChatQRCode) {
        this.weChatQRCode = weChatQRCode;
    }

    public DictItem getChannel() {
        return channel;
    }

    public void setChannel(DictItem channel) {
        this.channel = channel;
    }

    /**
     * Follows the same lazy pattern as getStatusList: a stored empty list replaces null, so
     * callers can append without a null check.
     */
    public List<Object> getImageList() {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        return imageList;
    }

    public void setImageList(List<Object> imageList) {
        this.imageList = imageList;
    }

    public String getTurnDate() {
        return turnDate;
    }

    public void setTurnDate(String turnDate) {
        this.turnDate = turnDate;
    }

    public String getBirthMonthDay() {
        return birthMonthDay;
    }

    public void setBirthMonthDay(String birthMonthDay) {
        this.birthMonthDay = birthMonthDay;
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public Integer getWorkDay2() {
        return workDay2;
    }

    public void setWorkDay2(Integer workDay2) {
        this.workDay2 = workDay2;
    }

    public Integer getWorkDay() {
        return workDay;
    }

    public void setWorkDay(Integer workDay) {
        this.workDay = workDay;
    }

    public YesNoType getJoinMedicare() {
        return joinMedicare;
    }

    public void setJoinMedicare(YesNoType joinMedicare) {
        this.joinMedicare = joinMedicare;
    }

    public String getJoinMedicareTime() {
        return joinMedicareTime;
    }

    public void setJoinMedicareTime(String joinMedicareTime) {
        this.joinMedicareTime = joinMedicareTime;
    }

    public YesNoType getHousingFund() {
        return housingFund;
    }

    public void setHousingFund(YesNoType housingFund) {
        this.housingFund = housingFund;
    }

    public String getHousingFundDate() {
        return housingFundDate;
    }

    public void setHousingFundDate(String housingFundDate) {
        this.housingFundDate = housingFundDate;
    }

    public GenderType getGender() {
        return gender;
    }

    public void setGender(GenderType gender) {
        this.gender = gender;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public CoachKind getCoachKind() {
        return coachKind;
    }

    public void setCoachKind(CoachKind coachKind) {
        this.coachKind = coachKind;
    }

    public Integer getTrainPeriod() {
        return trainPeriod;
    }

    public void setTrainPeriod(Integer trainPeriod) {
        this.trainPeriod = trainPeriod;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getEduLevel() {
        return eduLevel;
    }

    public void setEduLevel(String eduLevel) {
        this.eduLevel = eduLevel;
    }

    public String getTeachSubject() {
        return teachSubject;
    }

    public void setTeachSubject(String teachSubject) {
        this.teachSubject = teachSubject;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getEduSchool() {
        return eduSchool;
    }

    public void setEduSchool(String eduSchool) {
        this.eduSchool = eduSchool;
    }

    public String getEdySpecial() {
        return edySpecial;
    }

    public void setEdySpecial(String edySpecial) {
        this.edySpecial = edySpecial;
    }

    public String getEduEndDate() {
        return eduEndDate;
    }

    public void setEduEndDate(String eduEndDate) {
        this.eduEndDate = eduEndDate;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public DictItem getPayBank() {
        return payBank;
    }

    public void setPayBank(DictItem payBank) {
        this.payBank = payBank;
    }

    public String getPayBankName() {
        return payBankName;
    }

    public void setPayBankName(String payBankName) {
        this.payBankName = payBankName;
    }

    public String getRegAddress() {
        return regAddress;
    }

    public void setRegAddress(String regAddress) {
        this.regAddress = regAddress;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public DictItem getRegPoint() {
        return regPoint;
    }

    public void setRegPoint(DictItem regPoint) {
        this.regPoint = regPoint;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getHomeTel() {
        return homeTel;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public String getHomeZip() {
        return homeZip;
    }

    public void setHomeZip(String homeZip) {
        this.homeZip = homeZip;
    }

    public String getLiveAddress() {
        return liveAddress;
    }

    public void setLiveAddress(String liveAddress) {
        this.liveAddress = liveAddress;
    }

    public String getLiveZip() {
        return liveZip;
    }

    public void setLiveZip(String liveZip) {
        this.liveZip = liveZip;
    }

    public String getLivePhone() {
        return livePhone;
    }

    public void setLivePhone(String livePhone) {
        this.livePhone = livePhone;
    }

    public String getOfficeTel() {
        return officeTel;
    }

    public void setOfficeTel(String officeTel) {
        this.officeTel = officeTel;
    }

    public YesNoType getJoinSocial() {
        return joinSocial;
    }

    public void setJoinSocial(YesNoType joinSocial) {
        this.joinSocial = joinSocial;
    }

    public String getJoinSocialTime() {
        return joinSocialTime;
    }

    public void setJoinSocialTime(String joinSocialTime) {
        this.joinSocialTime = joinSocialTime;
    }

    public String getContractSignDate() {
        return contractSignDate;
    }

    public void setContractSignDate(String contractSignDate) {
        this.contractSignDate = contractSignDate;
    }

    public String getContractExpireDate() {
        return contractExpireDate;
    }

    public void setContractExpireDate(String contractExpireDate) {
        this.contractExpireDate = contractExpireDate;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getQuitDate() {
        return quitDate;
    }

    public void setQuitDate(String quitDate) {
        this.quitDate = quitDate;
    }

    public YesNoType getSignContract() {
        return signContract;
    }

    public void setSignContract(YesNoType signContract) {
        this.signContract = signContract;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoZipData() {
        return photoZipData;
    }

    public void setPhotoZipData(String photoZipData) {
        this.photoZipData = photoZipData;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Stores the raw value first, so input that StringUtils.isEmpty2 accepts as empty is kept
     * exactly as given, and the normalization below is skipped.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
        if (StringUtils.isEmpty2(mobile)) {
            return;
        }
        // Splits on commas and passes each part through StringUtils.filterChars, writing the
        // results back into the same array.
        String[] strings = StringUtils.splitByString(mobile, ",");
        for (int i = 0; i < strings.length; i++) {
            strings[i] = StringUtils.filterChars(strings[i]);
        }
        // Appends every cleaned part followed by a comma. Three parts p, q, r give "p,q,r,", and
        // the trailing comma is removed below.
        StringBuilder stringBuilder = new StringBuilder();
        for (String string : strings) {
            stringBuilder.append(string);
            stringBuilder.append(",");
        }
        // Drops the single trailing comma that the loop always adds after the last part, leaving
        // "p,q,r".
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        this.mobile = stringBuilder.toString();
    }

    public Integer getWorkAge() {
        return workAge;
    }

    public void setWorkAge(Integer workAge) {
        this.workAge = workAge;
    }

    public Integer getWorkAge2() {
        return workAge2;
    }

    public void setWorkAge2(Integer workAge2) {
        this.workAge2 = workAge2;
    }

    public String getNetCall() {
        return netCall;
    }

    public void setNetCall(String netCall) {
        this.netCall = netCall;
    }

    public WorkStatus getStatus() {
        return status;
    }

    public void setStatus(WorkStatus status) {
        this.status = status;
    }

    public Double getTotalPassRate() {
        return totalPassRate;
    }

    public void setTotalPassRate(Double totalPassRate) {
        this.totalPassRate = totalPassRate;
    }

    public Double getSubject2PassRate() {
        return subject2PassRate;
    }

    public void setSubject2PassRate(Double subject2PassRate) {
        this.subject2PassRate = subject2PassRate;
    }

    public Double getSubject3PassRate() {
        return subject3PassRate;
    }

    public void setSubject3PassRate(Double subject3PassRate) {
        this.subject3PassRate = subject3PassRate;
    }

    public Integer getVisitNumber() {
        return visitNumber;
    }

    public void setVisitNumber(Integer visitNumber) {
        this.visitNumber = visitNumber;
    }

    public Double getReviewScore() {
        return reviewScore;
    }

    public void setReviewScore(Double reviewScore) {
        this.reviewScore = reviewScore;
    }

    public Integer getReviewNumber() {
        return reviewNumber;
    }

    public void setReviewNumber(Integer reviewNumber) {
        this.reviewNumber = reviewNumber;
    }

    public Integer getFollowNumber() {
        return followNumber;
    }

    public void setFollowNumber(Integer followNumber) {
        this.followNumber = followNumber;
    }

    public Integer getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(Integer likeNumber) {
        this.likeNumber = likeNumber;
    }

    public Integer getRanking() {
        return ranking;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public Integer getGraduateNumber() {
        return graduateNumber;
    }

    public void setGraduateNumber(Integer graduateNumber) {
        this.graduateNumber = graduateNumber;
    }

    public String getTeachCarType() {
        return teachCarType;
    }

    public void setTeachCarType(String teachCarType) {
        this.teachCarType = teachCarType;
    }

    /**
     * Returns the cached list only when it is non-empty. An empty cache, or an empty teachCarType,
     * makes every call build a fresh empty list.
     */
    public List<CarType> getTeachCarTypeList() {
        if (this.carTypeList != null && !this.carTypeList.isEmpty()) {
            return this.carTypeList;
        }
        // Stores the new list before parsing, so a later call sees whatever this call managed to
        // add.
        this.carTypeList = new ArrayList<>();
        if (StringUtils.isNotEmpty(teachCarType)) {
            // Each piece is passed unchanged to CarType.valueOf. Stray spaces around a comma
            // therefore become part of the name being looked up.
            String[] strs = StringUtils.splitByString(teachCarType, ",");
            for (int i = 0; i < strs.length; i++) {
                this.carTypeList.add(CarType.valueOf(strs[i]));
            }
        }
        return this.carTypeList;
    }

    /**
     * Works like getTeachCarTypeList, but for subjects. A non-empty cache wins over any later
     * change to teachSubject made through setTeachSubject.
     */
    public List<SubjectType> getTeachSubjectList() {
        if (this.subjectTypeList != null && !this.subjectTypeList.isEmpty()) {
            return this.subjectTypeList;
        }
        // The new list is stored before parsing, matching the car-type getter.
        this.subjectTypeList = new ArrayList<>();
        if (StringUtils.isNotEmpty(teachSubject)) {
            String[] strs = StringUtils.splitByString(teachSubject, ",");
            for (int i = 0; i < strs.length; i++) {
                this.subjectTypeList.add(SubjectType.valueOf(strs[i]));
            }
        }
        return this.subjectTypeList;
    }

    /**
     * Clears both the cache and the string first. A null argument therefore leaves teachCarType
     * null, and the next getTeachCarTypeList returns an empty list.
     */
    public void setTeachCarTypeList(List<String> teachCarTypes) {
        this.carTypeList = null;
        this.teachCarType = null;
        if (teachCarTypes == null) {
            return;
        }
        // The joined string becomes the only source. getTeachCarTypeList rebuilds the cache from
        // it by splitting on commas.
        this.teachCarType = StringUtils.join(teachCarTypes);
    }


    /**
     * Mirrors setTeachCarTypeList for subjects: it resets the cache and string, then joins the new
     * names.
     */
    public void setTeachSubjectList(List<String> teachSubjects) {
        this.subjectTypeList = null;
        this.teachSubject = null;
        if (teachSubjects == null) {
            return;
        }
        // getTeachSubjectList later splits this joined value on commas to rebuild the cache.
        this.teachSubject = StringUtils.join(teachSubjects);
    }

    /**
     * Declared here but used like the other fields. setMobile is the only setter in the class that
     * rewrites its input before storing it.
     */
    private String email;//邮箱
    private String mobile;//电话

    /**
     * 两点经纬度间的球面距离（公里），任一坐标为 0 时返回 0
     */
    public double getDistance(double my_latitude, double my_longitude,
                              double other_latitude, double other_longitude) {
        // This is the WGS-84 equatorial radius in kilometres, so the result is in kilometres.
        double EARTH_RADIUS = 6378.137;
        double dis = 0;
        // Any coordinate within 0.000001 degrees of zero counts as zero. A latitude of 0.0000005
        // therefore also returns 0.
        if (Math.abs(my_latitude - 0.0) < 0.000001 ||
                Math.abs(my_longitude - 0.0) < 0.000001 ||
                Math.abs(other_latitude - 0.0) < 0.000001 ||
                Math.abs(other_longitude - 0.0) < 0.000001) {
            return dis;
        }
        double radLat1 = rad(my_latitude);
        double radLat2 = rad(other_latitude);
        // a is the latitude difference and b is the longitude difference, both in radians.
        double a = radLat1 - radLat2;
        double b = rad(my_longitude) - rad(other_longitude);
        // The haversine formula for the central angle between the two points, in radians. For two
        // points 1 degree apart on one meridian, a is about 0.0174533, b is 0, and s comes out at
        // about 0.0174533.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Arc length equals angle times radius: 0.0174533 times 6378.137 is about 111.3195 km.
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places. For example, 111.319491 becomes 1113194.91, rounds to
        // 1113195, and is divided back to 111.3195.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }
    /**
     * Writes the result into userDistance only when all four position fields are non-null;
     * otherwise the previous value stays. The formula is symmetric, so passing the coach's
     * position first does not change the number. Call this on every element before sorting with
     * ORDER_BY_DISTANCE.
     */
    public void getDistance() {
        if (this.latitude != null && this.longitude != null &&
                this.userLatitude != null && this.userLongitude != null) {
            this.userDistance = getDistance(this.latitude, this.longitude,
                    this.userLatitude, this.userLongitude);
        }
    }
    /**
     * Returns the parent's property names plus "channel", collected in a new list on each call, so
     * adding to the result does not affect the parent's list.
     */
    @Override
    public List<String> mustUpdateProperties() {
        List<String> list = new ArrayList<String>();
        list.addAll(super.mustUpdateProperties());
        list.add("channel");
        return list;
    }

}
