/*
 * Holds one staff member's HR record on top of NamedExtendedEntity: contact and address details,
 * employment and education data, coaching counts, ratios and limits, and pay coefficients. Each is
 * a plain field with a getter and a setter that store values as given. Dates are kept as strings
 * and are not parsed or validated. The copy constructor takes only id and name from a NamedEntity,
 * getStatusList creates its list on first read, and mustUpdatePropertys extends the parent's
 * update list with channel.
 */
package unnamed;

import com.dravofen.common.CarType;
import com.dravofen.model.GenderType;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.hr.domain.CoachKind;
import com.dravofen.tm.hr.domain.JobTitle;
import com.dravofen.tm.hr.domain.TeachType;
import com.dravofen.tm.hr.domain.WorkStatus;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class StaffProfile extends NamedExtendedEntity {

    /**
     * Leaves every field null; statusList becomes an empty list only when getStatusList is first
     * called.
     */
    public StaffProfile() {

    }

    /**
     * Copies just id and name from p, which must be non-null; every profile field stays null, as
     * with the no-argument constructor.
     */
    public StaffProfile(NamedEntity p) {
        setId(p.getId());
        setName(p.getName());
    }

    /**
     * Starts and ends with a slash, so appending a file name such as a.jpg yields
     * /upload/human/a.jpg.
     */
    public static final String STORE_PATH = "/upload/human/";
    /**
     * Mobile number, kept as a raw String with no format check, like the other phone fields.
     */
    private String mobile;
    /**
     * 用户工号
     */
    private String workNo;
    /**
     * 部门
     */
    private Department department;
    /**
     * 职务
     */
    private String duty;
    /**
     * 工作状态
     */
    private WorkStatus status;
    /**
     * 岗位
     */
    private String grade;
    /**
     * 教练编号
     */
    private String coachNumber;
    /**
     * 门店
     */
    private Record channel;
    /**
     * 性别
     */
    private GenderType gender;
    /**
     * 生日
     */
    private String birthday;
    /**
     * 公历生日
     */
    private String birthday2;

    /**
     * 身份证
     */
    private String idCard;
    /**
     * 出生年
     */
    private Integer birthYear;
    /**
     * 备注
     */
    private String remark;
    /**
     * 照片
     */
    private String photoPath;
    /**
     * 邮箱
     */
    private String email;

    /**
     * 练车证号
     */
    private String cardNumber;

    /**
     * 入职时间
     */
    private String inDate;

    /**
     * 转正时间
     */
    private String turnDate;

    /**
     * 指导车辆类型
     */
    private String teachCarType;

    /**
     * 户籍地
     */
    private String regAddress;
    /**
     * 户籍地邮编
     */
    private String regCode;

    /**
     * 证书起始日期
     */
    private String grantCardTime;

    /**
     * 学历
     */
    private String eduLevel;

    /**
     * 学校
     */
    private String eduSchool;

    /**
     * 专业
     */
    private String edySpecial;

    /**
     * 毕业日期
     */
    private String eduEndDate;
    /**
     * 政治面貌
     */
    private String flock;

    /**
     * 教授科目
     */
    private String teachSubject;

    /**
     * 工作日期
     */
    private String workDate;

    /**
     * 紧急联系电话
     */
    private String exigence;

    /**
     * 本地电话
     */
    private String livePhone;

    /**
     * 家庭电话
     */
    private String homeTel;
    /**
     * 办公电话
     */
    private String officeTel;

    /**
     * 家庭住址
     */
    private String homeAddress;

    /****
     * 家庭邮编
     */
    private String homeZip;

    /**
     * 现住址
     */
    private String liveAddress;

    /***
     * 现住址邮编
     */
    private String liveZip;

    /**
     * 兴趣爱好
     */
    private String hobby;
    /**
     * 网络呼吁词
     */
    private String netCall;

    /**
     * 个人简历
     */
    private String resume;

    /**
     * 特长
     */
    private String specialty;

    /**
     * 籍贯
     */
    private String nativePlace;

    /**
     * 健康
     */
    private String health;

    /**
     * 生活区域
     */
    private Record lifeArea;

    /**
     * 工龄以年为单位
     */
    private Integer workAge;

    /**
     * 实际教授科目类型
     */
    private List<SubjectType> subjectTypeList;

    /**
     * 理论系数
     */
    private Double examAmount;
    /**
     * 实操系数
     */
    private Double carAmount;
    /**
     * 证书费
     */
    private Double certAmount;
    /**
     * 基本工资
     */
    private Double basicWage;

    /**
     * 教练证编号
     */
    private String coachCertNumber;

    /**
     * 婚姻状况
     */
    private String marry;

    /**
     * 用工形式
     */
    private String userModality;

    /**
     * 培训模块对应表格
     */
    private Record coachingGrid;

    /**
     * K1每月带培数
     */
    private Integer k1TrainAmount;

    /**
     * K1每月带培比例
     */
    private Double k1TrainRatio;

    /**
     * K2每月带培数
     */
    private Integer k2TrainAmount;

    /**
     * K2每月带培比例
     */
    private Double k2TrainRatio;

    /**
     * K3每月带培数
     */
    private Integer k3TrainAmount;

    /**
     * K3每月带培比例
     */
    private Double k3TrainRatio;

    /**
     * K4每月带培数
     */
    private Integer k4TrainAmount;

    /**
     * K4每月带培比例
     */
    private Double k4TrainRatio;

    /**
     * 非科目训练每月带培数
     */
    private Integer noClassAmount;

    /**
     * 非科目训练每月带培比例
     */
    private Double noClassTrainRatio;

    /**
     * 教练基础课时上限
     */
    private Integer p2ActionHourUpLimit;

    /**
     * 教练智能课时上限
     */
    private Integer p3ActionHourUpLimit;

    /**
     * K1带培次数上限
     */
    private Integer k1TrainUpLimit;

    /**
     * K2带培次数上限
     */
    private Integer k2TrainUpLimit;

    /**
     * K3带培次数上限
     */
    private Integer k3TrainUpLimit;

    /**
     * K4带培次数上限
     */
    private Integer k4TrainUpLimit;

    /**
     * 没有科目的带培上限
     */
    private Integer noClassTrainUpLimit;

    /**
     * 投诉不记录考核比例
     */
    private Double k21TrainRatio;

    /**
     * 投诉不记录考核上限
     */
    private Integer k21TrainUpLimit;

    /**
     * 投诉记录考核记录比例
     */
    private Double k22TrainRatio;

    /**
     * 投诉记录考核上限
     */
    private Integer k22TrainUpLimit;

    /**
     * 带培模式
     */
    private TeachType teachType;

    /**
     * 教练分类
     */
    private CoachKind coachKind;

    /**
     * 职称
     */
    private JobTitle techTitle;

    /**
     * 社保缴纳时间
     */
    private String joinSocialTime;

    /**
     * 医保缴纳时间
     */
    private String joinMedicareTime;

    /**
     * 工龄2
     */
    private Integer workAge2;
    /**
     * Separate from the single status field: setting one never changes the other. Null until
     * setStatusList or the first getStatusList call.
     */
    private List<WorkStatus> statusList;

    private List<CarType> carTypeList;

    /**
     * Like every numeric getter here, returns a boxed value that is null until set, so unboxing it
     * to double without a null check throws.
     */
    public Double getBasicWage() {
        return basicWage;
    }

    /**
     * Independent of birthday and birthday2; no setter derives the year from a date string, and
     * none derives a date from the year.
     */
    public Integer getBirthYear() {
        return birthYear;
    }

    /**
     * Returned exactly as stored; no format is enforced, so callers must parse it themselves.
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * Kept apart from birthday, with no conversion between the two; either may be set while the
     * other stays null.
     */
    public String getBirthday2() {
        return birthday2;
    }

    public Double getCarAmount() {
        return carAmount;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Double getCertAmount() {
        return certAmount;
    }

    /**
     * Returns the stored Record reference itself, so changes made through it alter this profile;
     * channel is also the property that mustUpdatePropertys adds.
     */
    public Record getChannel() {
        return channel;
    }

    public String getCoachCertNumber() {
        return coachCertNumber;
    }

    public CoachKind getCoachKind() {
        return coachKind;
    }

    public String getCoachNumber() {
        return coachNumber;
    }

    public Record getCoachingGrid() {
        return coachingGrid;
    }

    /**
     * Returns the Department reference as stored, which is null when no department was set.
     */
    public Department getDepartment() {
        return department;
    }

    public String getDuty() {
        return duty;
    }

    public String getEduEndDate() {
        return eduEndDate;
    }

    public String getEduLevel() {
        return eduLevel;
    }

    public String getEduSchool() {
        return eduSchool;
    }

    public String getEdySpecial() {
        return edySpecial;
    }

    public String getEmail() {
        return email;
    }

    public Double getExamAmount() {
        return examAmount;
    }

    public String getExigence() {
        return exigence;
    }

    public String getFlock() {
        return flock;
    }

    public GenderType getGender() {
        return gender;
    }

    public String getGrade() {
        return grade;
    }

    public String getGrantCardTime() {
        return grantCardTime;
    }

    public String getHealth() {
        return health;
    }

    public String getHobby() {
        return hobby;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getHomeTel() {
        return homeTel;
    }

    public String getHomeZip() {
        return homeZip;
    }

    /**
     * Identity card number as a plain String; nothing here checks its length or content.
     */
    public String getIdCard() {
        return idCard;
    }

    public String getInDate() {
        return inDate;
    }

    public String getJoinMedicareTime() {
        return joinMedicareTime;
    }

    public String getJoinSocialTime() {
        return joinSocialTime;
    }

    /**
     * K1 to K4 each store a monthly count, a ratio and an upper limit separately. Nothing here
     * checks that a count stays within its limit or that a ratio lies in any range.
     */
    public Integer getK1TrainAmount() {
        return k1TrainAmount;
    }

    public Double getK1TrainRatio() {
        return k1TrainRatio;
    }

    public Integer getK1TrainUpLimit() {
        return k1TrainUpLimit;
    }

    /**
     * k21 and k22 each pair a ratio with an upper limit, stored like the K1 to K4 fields and not
     * derived from them.
     */
    public Double getK21TrainRatio() {
        return k21TrainRatio;
    }

    public Integer getK21TrainUpLimit() {
        return k21TrainUpLimit;
    }

    public Double getK22TrainRatio() {
        return k22TrainRatio;
    }

    public Integer getK22TrainUpLimit() {
        return k22TrainUpLimit;
    }

    public Integer getK2TrainAmount() {
        return k2TrainAmount;
    }

    public Double getK2TrainRatio() {
        return k2TrainRatio;
    }

    public Integer getK2TrainUpLimit() {
        return k2TrainUpLimit;
    }

    public Integer getK3TrainAmount() {
        return k3TrainAmount;
    }

    public Double getK3TrainRatio() {
        return k3TrainRatio;
    }

    public Integer getK3TrainUpLimit() {
        return k3TrainUpLimit;
    }

    public Integer getK4TrainAmount() {
        return k4TrainAmount;
    }

    public Double getK4TrainRatio() {
        return k4TrainRatio;
    }

    public Integer getK4TrainUpLimit() {
        return k4TrainUpLimit;
    }

    public Record getLifeArea() {
        return lifeArea;
    }

    public String getLiveAddress() {
        return liveAddress;
    }

    public String getLivePhone() {
        return livePhone;
    }

    public String getLiveZip() {
        return liveZip;
    }

    public String getMarry() {
        return marry;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getNetCall() {
        return netCall;
    }

    /**
     * noClassAmount, noClassTrainRatio and noClassTrainUpLimit form the same count, ratio and
     * limit triple for training outside the K subjects.
     */
    public Integer getNoClassAmount() {
        return noClassAmount;
    }

    public Double getNoClassTrainRatio() {
        return noClassTrainRatio;
    }

    public Integer getNoClassTrainUpLimit() {
        return noClassTrainUpLimit;
    }

    public String getOfficeTel() {
        return officeTel;
    }

    /**
     * The p2 and p3 limits are separate Integers; either may be null while the other is set.
     */
    public Integer getP2ActionHourUpLimit() {
        return p2ActionHourUpLimit;
    }

    public Integer getP3ActionHourUpLimit() {
        return p3ActionHourUpLimit;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getRegAddress() {
        return regAddress;
    }

    public String getRegCode() {
        return regCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getResume() {
        return resume;
    }

    public String getSpecialty() {
        return specialty;
    }

    /**
     * Returns the single current status; statusList is not consulted, so a status present only in
     * the list is not returned here.
     */
    public WorkStatus getStatus() {
        return status;
    }

    /**
     * Never returns null: a missing list is replaced by an empty ArrayList stored in the field, so
     * items added to the returned list persist on this profile. After setStatusList(null), the
     * next call creates a fresh empty list.
     */
    public List<WorkStatus> getStatusList() {
        if (statusList == null) {
            statusList = new ArrayList<WorkStatus>();
        }
        return statusList;
    }

    public String getTeachCarType() {
        return teachCarType;
    }

    public String getTeachSubject() {
        return teachSubject;
    }

    public TeachType getTeachType() {
        return teachType;
    }

    public JobTitle getTechTitle() {
        return techTitle;
    }

    public String getTurnDate() {
        return turnDate;
    }

    public String getUserModality() {
        return userModality;
    }

    /**
     * Whole years, per the field's note. The value is not computed from inDate or workDate, so it
     * stays whatever was last set.
     */
    public Integer getWorkAge() {
        return workAge;
    }

    /**
     * A separate value from workAge; neither setter updates the other.
     */
    public Integer getWorkAge2() {
        return workAge2;
    }

    public String getWorkDate() {
        return workDate;
    }

    public String getWorkNo() {
        return workNo;
    }

    /**
     * Builds a new list on each call, so callers may modify it without affecting the parent's list
     * or later results.
     */
    @Override
    public List<String> mustUpdatePropertys() {
        List<String> rtn = new ArrayList<String>();
        // Parent entries come first and channel is appended last; if the parent already lists
        // channel, it appears twice, since ArrayList keeps duplicates.
        rtn.addAll(super.mustUpdatePropertys());
        rtn.add("channel"); // 在进行修改时，必须保存这个属性
        return rtn;
    }

    /**
     * Accepts null, which clears the wage; no sign or range check is made.
     */
    public void setBasicWage(Double basicWage) {
        this.basicWage = basicWage;
    }

    public void setBirthYear(Integer birthYear) {
        this.birthYear = birthYear;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthday2(String birthday2) {
        this.birthday2 = birthday2;
    }

    public void setCarAmount(Double carAmount) {
        this.carAmount = carAmount;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCertAmount(Double certAmount) {
        this.certAmount = certAmount;
    }

    /**
     * Stores the caller's Record reference, so later changes to that object show up in this
     * profile.
     */
    public void setChannel(Record channel) {
        this.channel = channel;
    }

    public void setCoachCertNumber(String coachCertNumber) {
        this.coachCertNumber = coachCertNumber;
    }

    public void setCoachKind(CoachKind coachKind) {
        this.coachKind = coachKind;
    }

    public void setCoachNumber(String coachNumber) {
        this.coachNumber = coachNumber;
    }

    /**
     * Stores the Record reference as given, like setChannel and setLifeArea.
     */
    public void setCoachingGrid(Record coachingGrid) {
        this.coachingGrid = coachingGrid;
    }

    /**
     * Replaces the Department reference; null is accepted.
     */
    public void setDepartment(Department department) {
        this.department = department;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setEduEndDate(String eduEndDate) {
        this.eduEndDate = eduEndDate;
    }

    public void setEduLevel(String eduLevel) {
        this.eduLevel = eduLevel;
    }

    public void setEduSchool(String eduSchool) {
        this.eduSchool = eduSchool;
    }

    public void setEdySpecial(String edySpecial) {
        this.edySpecial = edySpecial;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExamAmount(Double examAmount) {
        this.examAmount = examAmount;
    }

    public void setExigence(String exigence) {
        this.exigence = exigence;
    }

    public void setFlock(String flock) {
        this.flock = flock;
    }

    public void setGender(GenderType gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGrantCardTime(String grantCardTime) {
        this.grantCardTime = grantCardTime;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public void setHomeZip(String homeZip) {
        this.homeZip = homeZip;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public void setJoinMedicareTime(String joinMedicareTime) {
        this.joinMedicareTime = joinMedicareTime;
    }

    public void setJoinSocialTime(String joinSocialTime) {
        this.joinSocialTime = joinSocialTime;
    }

    /**
     * Accepts null as well as any int, including negatives.
     */
    public void setK1TrainAmount(Integer k1TrainAmount) {
        this.k1TrainAmount = k1TrainAmount;
    }

    public void setK1TrainRatio(Double k1TrainRatio) {
        this.k1TrainRatio = k1TrainRatio;
    }

    public void setK1TrainUpLimit(Integer k1TrainUpLimit) {
        this.k1TrainUpLimit = k1TrainUpLimit;
    }

    /**
     * Any Double is stored, including values above 1 or NaN.
     */
    public void setK21TrainRatio(Double k21TrainRatio) {
        this.k21TrainRatio = k21TrainRatio;
    }

    public void setK21TrainUpLimit(Integer k21TrainUpLimit) {
        this.k21TrainUpLimit = k21TrainUpLimit;
    }

    public void setK22TrainRatio(Double k22TrainRatio) {
        this.k22TrainRatio = k22TrainRatio;
    }

    public void setK22TrainUpLimit(Integer k22TrainUpLimit) {
        this.k22TrainUpLimit = k22TrainUpLimit;
    }

    public void setK2TrainAmount(Integer k2TrainAmount) {
        this.k2TrainAmount = k2TrainAmount;
    }

    public void setK2TrainRatio(Double k2TrainRatio) {
        this.k2TrainRatio = k2TrainRatio;
    }

    public void setK2TrainUpLimit(Integer k2TrainUpLimit) {
        this.k2TrainUpLimit = k2TrainUpLimit;
    }

    public void setK3TrainAmount(Integer k3TrainAmount) {
        this.k3TrainAmount = k3TrainAmount;
    }

    public void setK3TrainRatio(Double k3TrainRatio) {
        this.k3TrainRatio = k3TrainRatio;
    }

    public void setK3TrainUpLimit(Integer k3TrainUpLimit) {
        this.k3TrainUpLimit = k3TrainUpLimit;
    }

    public void setK4TrainAmount(Integer k4TrainAmount) {
        this.k4TrainAmount = k4TrainAmount;
    }

    public void setK4TrainRatio(Double k4TrainRatio) {
        this.k4TrainRatio = k4TrainRatio;
    }

    public void setK4TrainUpLimit(Integer k4TrainUpLimit) {
        this.k4TrainUpLimit = k4TrainUpLimit;
    }

    public void setLifeArea(Record lifeArea) {
        this.lifeArea = lifeArea;
    }

    public void setLiveAddress(String liveAddress) {
        this.liveAddress = liveAddress;
    }

    public void setLivePhone(String livePhone) {
        this.livePhone = livePhone;
    }

    public void setLiveZip(String liveZip) {
        this.liveZip = liveZip;
    }

    public void setMarry(String marry) {
        this.marry = marry;
    }

    /**
     * Stored as given, with no trimming or format check.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public void setNetCall(String netCall) {
        this.netCall = netCall;
    }

    public void setNoClassAmount(Integer noClassAmount) {
        this.noClassAmount = noClassAmount;
    }

    public void setNoClassTrainRatio(Double noClassTrainRatio) {
        this.noClassTrainRatio = noClassTrainRatio;
    }

    public void setNoClassTrainUpLimit(Integer noClassTrainUpLimit) {
        this.noClassTrainUpLimit = noClassTrainUpLimit;
    }

    public void setOfficeTel(String officeTel) {
        this.officeTel = officeTel;
    }

    /**
     * Stores the basic lesson-hour limit with no comparison to p3ActionHourUpLimit.
     */
    public void setP2ActionHourUpLimit(Integer p2ActionHourUpLimit) {
        this.p2ActionHourUpLimit = p2ActionHourUpLimit;
    }

    public void setP3ActionHourUpLimit(Integer p3ActionHourUpLimit) {
        this.p3ActionHourUpLimit = p3ActionHourUpLimit;
    }

    /**
     * Path stored as given; nothing here prefixes STORE_PATH, so callers decide whether it holds a
     * full or a relative path.
     */
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setRegAddress(String regAddress) {
        this.regAddress = regAddress;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    /**
     * Replaces only status; statusList keeps its contents.
     */
    public void setStatus(WorkStatus status) {
        this.status = status;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list change this
     * profile. Null is allowed and is replaced lazily by getStatusList.
     */
    public void setStatusList(List<WorkStatus> statusList) {
        this.statusList = statusList;
    }

    public void setTeachCarType(String teachCarType) {
        this.teachCarType = teachCarType;
    }

    public void setTeachSubject(String teachSubject) {
        this.teachSubject = teachSubject;
    }

    /**
     * The enum value is stored as given; null leaves the teaching mode unset.
     */
    public void setTeachType(TeachType teachType) {
        this.teachType = teachType;
    }

    public void setTechTitle(JobTitle techTitle) {
        this.techTitle = techTitle;
    }

    public void setTurnDate(String turnDate) {
        this.turnDate = turnDate;
    }

    public void setUserModality(String userModality) {
        this.userModality = userModality;
    }

    /**
     * No lower bound is enforced, so negative or null years are stored unchanged.
     */
    public void setWorkAge(Integer workAge) {
        this.workAge = workAge;
    }

    public void setWorkAge2(Integer workAge2) {
        this.workAge2 = workAge2;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    /**
     * Job number as a String, so leading zeros such as 007 are kept.
     */
    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

}
