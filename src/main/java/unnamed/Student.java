/*
 * Holds one student's record: identity, contact, license, enrolment, training and fee data, plus
 * extra bound fields (the "2", From and To variants), parameters and read flags that ride along
 * with it. Most members are plain accessors. getAge and the fee totals are worked out on demand,
 * and the totals always read chargeItemList through its lazy getter. recountChargeItem rebuilds
 * each charge item's received amount and transfer flag from chargeDaybookList, so it must run
 * after both lists are set. The constructor and readExcludePropertys build, on top of the parent's
 * list, the set of properties to leave out.
 */
package unnamed;

import android.text.format.Time;

import com.dravofen.common.AgeRange;
import com.dravofen.common.CarType;
import com.dravofen.model.GenderType;
import com.dravofen.model.ImType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.base.TrainType;
import com.dravofen.tm.base.TransferProgress;
import com.dravofen.tm.reg.domain.AgentBusiness;
import com.dravofen.tm.reg.domain.DriverLicenseApplyType;
import com.dravofen.tm.reg.domain.StudentExpired;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends ReportBase, which provides addExcludeProperty and the base readExcludePropertys. The
 * transient lists are skipped by Java serialization and come back null after it.
 */
public class Student extends ReportBase implements Serializable {

    /**
     * Static and shared by every instance. readExcludePropertys appends these names in array order
     * to the parent's list on each call. The names cover the bound variants, business and
     * parameter fields, the student and charge-sum lists, and the read flags.
     */
    private static String[] excludeFields = {"excludeStudentList", "chargeItemSumList", "businessList",
            "enterTime2", "birthday2", "birthYear2", "expiredTime2", "freezeTime2", "oddMakeUpDate", "evenMakeUpDate", "param1", "param2", "busId", "busId2", "busDate", "busDateFrom", "busDateTo", "chargeItemSumQuery",
            "readChargeItemSumList", "readChargeItemList", "readFeeAuditProject"};

    public static final String ORDER_BY_BBSJ = "BBSJ";

    // ~ 类型属性
    //培训种类
    private TrainKind kind;
    //学员类型
    private TrainType type;


    // ~ 二级字典属性
    //常用邮箱
    private String mail;
    //证件类型
    private DictItem identificationType;
    //证件有效期
    private String identificationExpDate;

    //教练场
    private DictItem coachingGrid;
    //证件号码
    private String identificationNumber;
    //接送地点
    private DictItem escortAddress;
    //是否需要接送   Y N
    private YesNoType needEscort;
    //所在行政区域
    private String adminRegion;
    //入学时间
    private String enterTime;

    //固定电话
    private String fixedPhone;
    //来自
    private DictItem comeFrom;

    //证件地址
    private String identificationAddress;
    //出生年月
    private String birthday;
    //详细地址
    private String lifeAddress;
    //渠道
    private DictItem channel;

    //联系地址
    private String contactAddress;
    //邮政编码
    private String postCode;
    //生效日期
    private String effectiveDate;

    //姓名
    private String name;

    //学员编号
    private String number;
    //性别
    private GenderType sex;

    //联系电话
    private String phone;
    //  是否在本市
    private YesNoType localCity;

    //紧急联系电话
    private String emergencyNumber;
    //考试点
    private DictItem examSchool;
    // 校区
    private DictItem campus;
    //入学时间（区间上限）
    private String enterTime2;
    private DictItem trcType;
    //意向报名班型
    private DictItem trainCourse;
    //照片
    private String photo;

    /**
     * Listed in excludeFields, so it is reported with the excluded properties, unlike expiredTime.
     */
    private String expiredTime2;
    //所在区域
    private DictItem lifeArea;


    //特殊学员状态
    private StudentExpired isExpired;
    //关系户标签
    private YesNoType guanXiHu;
    // 能否插卡   Y  N  null
    private YesNoType isCard;


    //会员标签
    private YesNoType member;
    //锁定状态
    private YesNoType lock;

    //即时通讯方式
    private ImType imType;
    //即时通讯号码
    private String imNumber;
    private YesNoType localPhone;
    private String expiredTime;

    /**
     * The only input getAge uses; a null here makes getAge return 0.
     */
    private Integer birthYear;
    /**
     * Listed in excludeFields, unlike birthYear.
     */
    private Integer birthYear2;
    //冻结状态
    private YesNoType freeze;
    //冻结时间2
    private String freezeTime2;
    //接待人姓名
    private String receptionistName;
    //接待人
    private DictItem receptionist;
    //现准驾车型
    private CarType nowAllowDriveCarType;
    //注册点
    private DictItem regPoint;
    // 申请准驾车型
    private CarType applyAllowDriveCarType;

    private AgeRange ageRange;
    private AgentBusiness agentPhoto;
    private DriverLicenseApplyType applyType;
    private String birthday2;
    private String busDate;
    private String busDateFrom;
    private String busDateTo;
    private String busId;
    private String busId2;
    /**
     * Transient, so Java serialization drops it. getBusinessList recreates it as an empty list
     * whenever it is null.
     */
    private transient List<Object> businessList;
    /**
     * Not lazily created. recountChargeItem iterates it through its getter, so it must be set,
     * even to an empty list, before that call.
     */
    private List<ChargeRecord> chargeDaybookList;
    /**
     * Created empty on first access by getChargeItemList. That lets the total getters and
     * recountChargeItem loop over it without a null check.
     */
    private List<ChargeItem> chargeItemList;
    private String evenMakeUpDate;
    private DictItem examEscortAddress;
    /**
     * Backs the overridden getExcludeIds and setExcludeIds, so those read and write this field
     * rather than the parent's.
     */
    private List<String> excludeIds;
    /**
     * Transient and also listed in excludeFields, so it is left out both by Java serialization and
     * by the exclude list.
     */
    private transient List<Student> excludeStudentList;
    private String freezeTime;
    private String indexCarNumber;
    private String indexCoachName;
    private String indexCoachNumber;
    private YesNoType insure;
    //是否已在122平台注册
    private YesNoType reg122;
    private String insureTime;
    private String lifeProvince;
    private String lifeRegion;
    //锁定时间
    private String lockTime;
    //体检表
    private AgentBusiness medicalExaminationTable;
    private String metEffectiveDate;
    private DictItem nationality;
    private String nowLicenseCertNumber;
    private String nowLicenseDate;
    private String nowLicenseDocNumber;
    private String nowLicenseExpDate;
    private String nowLicenseType;
    private String oddMakeUpDate;
    private String operateTime;
    private String operator;
    private String param1;
    private String param2;
    private boolean readChargeItemList;
    private boolean readChargeItemSumList;
    private boolean readFeeAuditProject;
    private String regProvince;
    private String regRegion;
    private String remark;
    private String shortName;
    /**
     * Built on demand by getSummary when null, and registered as excluded in the constructor.
     */
    private StudentRecord summary;
    private AgentBusiness tempResidenceCertificate;
    private TrainingMode trainMode;
    private String trainRecordNumber;
    private DictItem trainTime;
    private Integer trainTimeUpLimit;
    private String trcNumber;

    /**
     * Registers summary and two derived totals as excluded per instance. The static excludeFields
     * names are added later by readExcludePropertys. The other computed totals (discount,
     * receivable, standard) are not registered here.
     */
    public Student() {
        addExcludeProperty("summary");
        addExcludeProperty("totalReceivedAmount");
        addExcludeProperty("totalOweFee");
    }

    public String getAdminRegion() {
        return adminRegion;
    }

    /**
     * Works only from birthYear, subtracting it from the current calendar year. Month and day are
     * ignored, so a student whose birthday has not yet come this year is counted one year older.
     * Example: a birth year 25 below the current year gives 25. A null birth year gives 0, not
     * null.
     */
    public Integer getAge() {
        Integer age = 0;
        if (this.getBirthYear() == null) {
            return age;
        } else {
            // The clock is read in the fixed zone GMT+8, so near New Year the year used can differ
            // from the device's local year.
            Time t = new Time("GMT+8");
            t.setToNow();                                                  // 取得系统时间
            return t.year - this.getBirthYear();
        }
    }

    public AgeRange getAgeRange() {
        return ageRange;
    }

    public AgentBusiness getAgentPhoto() {
        return agentPhoto;
    }

    public CarType getApplyAllowDriveCarType() {
        return applyAllowDriveCarType;
    }

    public DriverLicenseApplyType getApplyType() {
        return applyType;
    }

    public TrainingMode getTrainMode() {
        return trainMode;
    }

    public void setTrainMode(TrainingMode trainMode) {
        this.trainMode = trainMode;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public Integer getBirthYear2() {
        return birthYear2;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBirthday2() {
        return birthday2;
    }

    public String getBusDate() {
        return busDate;
    }

    public String getBusDateFrom() {
        return busDateFrom;
    }

    public String getBusDateTo() {
        return busDateTo;
    }

    public String getBusId() {
        return busId;
    }

    public String getBusId2() {
        return busId2;
    }

    /**
     * Never returns null: when the field is null, for example after deserialization, an empty list
     * is stored and returned. Later adds to the returned list land in the field.
     */
    public List<Object> getBusinessList() {
        if (businessList == null) {
            businessList = new ArrayList<Object>();
        }
        return businessList;
    }

    public DictItem getCampus() {
        return campus;
    }

    public DictItem getChannel() {
        return channel;
    }

    /**
     * Returns null when no list has been set, because this getter does not create one.
     */
    public List<ChargeRecord> getChargeDaybookList() {
        return chargeDaybookList;
    }

    /**
     * Lazily stores an empty list, so every caller, including the totals and recountChargeItem,
     * gets a list it can iterate and modify in place.
     */
    public List<ChargeItem> getChargeItemList() {
        if (this.chargeItemList == null) {
            this.chargeItemList = new ArrayList<ChargeItem>();
        }
        return chargeItemList;
    }

    public DictItem getCoachingGrid() {
        return coachingGrid;
    }

    public DictItem getComeFrom() {
        return comeFrom;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getEnterTime2() {
        return enterTime2;
    }

    public DictItem getEscortAddress() {
        return escortAddress;
    }

    public String getEvenMakeUpDate() {
        return evenMakeUpDate;
    }

    public DictItem getExamEscortAddress() {
        return examEscortAddress;
    }

    public DictItem getExamSchool() {
        return examSchool;
    }

    /**
     * Overrides the parent accessor with this class's own field; it can return null.
     */
    @Override
    public List<String> getExcludeIds() {
        return excludeIds;
    }

    public List<Student> getExcludeStudentList() {
        return excludeStudentList;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public String getExpiredTime2() {
        return expiredTime2;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public YesNoType getFreeze() {
        return freeze;
    }

    public String getFreezeTime() {
        return freezeTime;
    }

    public String getFreezeTime2() {
        return freezeTime2;
    }

    public YesNoType getGuanXiHu() {
        return guanXiHu;
    }

    public String getIdentificationAddress() {
        return identificationAddress;
    }

    public String getIdentificationExpDate() {
        return identificationExpDate;
    }

    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public DictItem getIdentificationType() {
        return identificationType;
    }

    public String getImNumber() {
        return imNumber;
    }

    public ImType getImType() {
        return imType;
    }

    public String getIndexCarNumber() {
        return indexCarNumber;
    }

    public String getIndexCoachName() {
        return indexCoachName;
    }

    public String getIndexCoachNumber() {
        return indexCoachNumber;
    }

    public YesNoType getInsure() {
        return insure;
    }

    public String getInsureTime() {
        return insureTime;
    }

    public YesNoType getIsCard() {
        return isCard;
    }

    public StudentExpired getIsExpired() {
        return isExpired;
    }

    public TrainKind getKind() {
        return kind;
    }

    public String getLifeAddress() {
        return lifeAddress;
    }

    public DictItem getLifeArea() {
        return lifeArea;
    }

    public String getLifeProvince() {
        return lifeProvince;
    }

    public String getLifeRegion() {
        return lifeRegion;
    }

    public YesNoType getLocalCity() {
        return localCity;
    }

    public YesNoType getLocalPhone() {
        return localPhone;
    }

    public YesNoType getLock() {
        return lock;
    }

    public String getLockTime() {
        return lockTime;
    }

    public String getMail() {
        return mail;
    }

    public AgentBusiness getMedicalExaminationTable() {
        return medicalExaminationTable;
    }

    public YesNoType getMember() {
        return member;
    }

    public String getMetEffectiveDate() {
        return metEffectiveDate;
    }

    public String getName() {
        return name;
    }

    public DictItem getNationality() {
        return nationality;
    }

    public YesNoType getNeedEscort() {
        return needEscort;
    }

    public CarType getNowAllowDriveCarType() {
        return nowAllowDriveCarType;
    }

    public String getNowLicenseCertNumber() {
        return nowLicenseCertNumber;
    }

    public String getNowLicenseDate() {
        return nowLicenseDate;
    }

    public String getNowLicenseDocNumber() {
        return nowLicenseDocNumber;
    }

    public String getNowLicenseExpDate() {
        return nowLicenseExpDate;
    }

    public String getNowLicenseType() {
        return nowLicenseType;
    }

    public String getNumber() {
        return number;
    }

    public String getOddMakeUpDate() {
        return oddMakeUpDate;
    }

    /**
     * Overrides the parent accessor with this class's own operateTime field.
     */
    @Override
    public String getOperateTime() {
        return operateTime;
    }

    /**
     * Overrides the parent accessor with this class's own operator field.
     */
    @Override
    public String getOperator() {
        return operator;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPostCode() {
        return postCode;
    }

    public DictItem getReceptionist() {
        return receptionist;
    }

    public String getReceptionistName() {
        return receptionistName;
    }

    public YesNoType getReg122() {
        return reg122;
    }

    public DictItem getRegPoint() {
        return regPoint;
    }

    public String getRegProvince() {
        return regProvince;
    }

    public String getRegRegion() {
        return regRegion;
    }

    public String getRemark() {
        return remark;
    }

    public GenderType getSex() {
        return sex;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * When no summary is set, a new StudentRecord is built with totalClassHour and totalClassHour2
     * both set to -1. It is stored, so later calls return the same object until setSummary
     * replaces it.
     */
    public StudentRecord getSummary() {
        if (summary == null) {
            summary = new StudentRecord();
            summary.setTotalClassHour((double) -1);
            summary.setTotalClassHour2((double) -1);
        }
        return summary;
    }

    public AgentBusiness getTempResidenceCertificate() {
        return tempResidenceCertificate;
    }

    /**
     * Sums each charge item's discount over the lazily created item list. An empty list gives 0.0.
     * Example: discounts 100.0 and 50.0 give 150.0.
     */
    public Double getTotalDiscountAmount() {
        Double totalDiscountAmount = 0.0;
        for (ChargeItem item : this.getChargeItemList()) {
            totalDiscountAmount += item.getDiscount();
        }
        return totalDiscountAmount;
    }

    /**
     * Sums each item's owed amount over the lazily created list, or 0.0 when empty. The name is
     * registered as excluded in the constructor.
     */
    public Double getTotalOweFee() {
        Double totalOweFee = 0.0;
        for (ChargeItem item : this.getChargeItemList()) {
            totalOweFee += item.getOweFeeAmount();
        }
        return totalOweFee;
    }

    /**
     * Sums each item's receivable amount, or 0.0 when the item list is empty.
     */
    public Double getTotalReceivableAmount() {
        Double totalReceivableAmount = 0.0;
        for (ChargeItem item : this.getChargeItemList()) {
            totalReceivableAmount += item.getAmountReceivable();
        }
        return totalReceivableAmount;
    }

    /**
     * Sums each item's received amount. These amounts are rebuilt by recountChargeItem, so call
     * that first when the daybook has changed. Example: items holding 500.0 and 0.0 give 500.0.
     */
    public Double getTotalReceivedAmount() {
        Double totalReceivedAmount = 0.0;
        for (ChargeItem item : this.getChargeItemList()) {
            totalReceivedAmount += item.getAmountReceived();
        }
        return totalReceivedAmount;
    }

    /**
     * Sums each item's standard price, or 0.0 when the item list is empty.
     */
    public Double getTotalStandardAmount() {
        Double totalStandardAmount = 0.0;
        for (ChargeItem item : this.getChargeItemList()) {
            totalStandardAmount += item.getStandardPrice();
        }
        return totalStandardAmount;
    }

    public DictItem getTrainCourse() {
        return trainCourse;
    }

    public String getTrainRecordNumber() {
        return trainRecordNumber;
    }

    public DictItem getTrainTime() {
        return trainTime;
    }

    public Integer getTrainTimeUpLimit() {
        return trainTimeUpLimit;
    }

    public String getTrcNumber() {
        return trcNumber;
    }

    public DictItem getTrcType() {
        return trcType;
    }

    public TrainType getType() {
        return type;
    }

    /**
     * Read flags that are listed in excludeFields and so are left out along with the bound fields.
     */
    public boolean isReadChargeItemList() {
        return readChargeItemList;
    }

    public boolean isReadChargeItemSumList() {
        return readChargeItemSumList;
    }

    public boolean isReadFeeAuditProject() {
        return readFeeAuditProject;
    }

    /**
     * 默认需要排除的属性
     *
     * @return 排除的属性集合
     */
    @Override
    public List<String> readExcludePropertys() {
        // The list comes from the parent and is changed in place: each excludeFields name is
        // appended after the parent's entries, and the same list is returned. Entries already
        // present are not checked for, so a name can appear twice.
        List<String> list = super.readExcludePropertys();
        for (int i = 0; i < excludeFields.length; i++) {
            list.add(excludeFields[i]);
        }
        return list;
    }

    /**
     * Two passes over the charge items. The first resets every item to received 0.0, full transfer
     * Y and needing update. The second adds up, for each item, the daybook records whose charge
     * item id equals the item's id. The reset has to finish first, or amounts would pile onto the
     * old totals. Each record must carry a charge item with a non-null id, since equals is called
     * on that id. Example: records of 300.0 in state R and 200.0 in another state give received
     * 500.0 and full transfer N.
     */
    public void recountChargeItem() {
        for (ChargeItem item : this.getChargeItemList()) {
            item.setAmountReceived(0.0D);
            item.setIsFullTransfer(YesNoType.Y);
            item.setNeedUpdate(true);
        }

        for (ChargeItem item : this.getChargeItemList()) {
            // Counts the matching records for this item so that an item with no records can be
            // told apart after the scan.
            int i = 0;
            for (ChargeRecord record : this.getChargeDaybookList()) {
                if (record.getChargeItem().getId().equals(item.getId())) {
                    i++;
                    item.setAmountReceived(item.getAmountReceived() + record.getChargeAmount());
                    // Enum constants can be compared by reference. An item stays Y only if every
                    // one of its matching records is in state R.
                    if (TransferProgress.R != record.getTransferState()) {
                        item.setIsFullTransfer(YesNoType.N);
                    }
                }
            }
            // With no matching record the item keeps 0.0 received, but its full-transfer flag is
            // turned from the reset value Y to N.
            if ( i == 0 ) {
                item.setIsFullTransfer(YesNoType.N);
            }
        }
    }

    public void setAdminRegion(String adminRegion) {
        this.adminRegion = adminRegion;
    }

    public void setAgeRange(AgeRange ageRange) {
        this.ageRange = ageRange;
    }

    public void setAgentPhoto(AgentBusiness agentPhoto) {
        this.agentPhoto = agentPhoto;
    }

    public void setApplyAllowDriveCarType(CarType applyAllowDriveCarType) {
        this.applyAllowDriveCarType = applyAllowDriveCarType;
    }

    public void setApplyType(DriverLicenseApplyType applyType) {
        this.applyType = applyType;
    }

    /**
     * The value set here is all getAge depends on.
     */
    public void setBirthYear(Integer birthYear) {
        this.birthYear = birthYear;
    }

    public void setBirthYear2(Integer birthYear2) {
        this.birthYear2 = birthYear2;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthday2(String birthday2) {
        this.birthday2 = birthday2;
    }

    public void setBusDate(String busDate) {
        this.busDate = busDate;
    }

    public void setBusDateFrom(String busDateFrom) {
        this.busDateFrom = busDateFrom;
    }

    public void setBusDateTo(String busDateTo) {
        this.busDateTo = busDateTo;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public void setBusId2(String busId2) {
        this.busId2 = busId2;
    }

    /**
     * Setting null is allowed, because getBusinessList replaces null with a new empty list on its
     * next call.
     */
    public void setBusinessList(List<Object> businessList) {
        this.businessList = businessList;
    }

    public void setCampus(DictItem campus) {
        this.campus = campus;
    }

    public void setChannel(DictItem channel) {
        this.channel = channel;
    }

    /**
     * Must hold a non-null list before recountChargeItem runs, because nothing creates one on
     * demand.
     */
    public void setChargeDaybookList(List<ChargeRecord> chargeDaybookList) {
        this.chargeDaybookList = chargeDaybookList;
    }

    /**
     * Passing null makes getChargeItemList build a fresh empty list on its next call, so every
     * total then reads 0.0.
     */
    public void setChargeItemList(List<ChargeItem> chargeItemList) {
        this.chargeItemList = chargeItemList;
    }

    public void setCoachingGrid(DictItem coachingGrid) {
        this.coachingGrid = coachingGrid;
    }

    public void setComeFrom(DictItem comeFrom) {
        this.comeFrom = comeFrom;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setEmergencyNumber(String emergencyNumber) {
        this.emergencyNumber = emergencyNumber;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public void setEnterTime2(String enterTime2) {
        this.enterTime2 = enterTime2;
    }

    public void setEscortAddress(DictItem escortAddress) {
        this.escortAddress = escortAddress;
    }

    public void setEvenMakeUpDate(String evenMakeUpDate) {
        this.evenMakeUpDate = evenMakeUpDate;
    }

    public void setExamEscortAddress(DictItem examEscortAddress) {
        this.examEscortAddress = examEscortAddress;
    }

    public void setExamSchool(DictItem examSchool) {
        this.examSchool = examSchool;
    }

    @Override
    public void setExcludeIds(List<String> excludeIds) {
        this.excludeIds = excludeIds;
    }

    public void setExcludeStudentList(List<Student> excludeStudentList) {
        this.excludeStudentList = excludeStudentList;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setExpiredTime2(String expiredTime2) {
        this.expiredTime2 = expiredTime2;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public void setFreeze(YesNoType freeze) {
        this.freeze = freeze;
    }

    public void setFreezeTime(String freezeTime) {
        this.freezeTime = freezeTime;
    }

    public void setFreezeTime2(String freezeTime2) {
        this.freezeTime2 = freezeTime2;
    }

    public void setGuanXiHu(YesNoType guanXiHu) {
        this.guanXiHu = guanXiHu;
    }

    public void setIdentificationAddress(String identificationAddress) {
        this.identificationAddress = identificationAddress;
    }

    public void setIdentificationExpDate(String identificationExpDate) {
        this.identificationExpDate = identificationExpDate;
    }

    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }

    public void setIdentificationType(DictItem identificationType) {
        this.identificationType = identificationType;
    }

    public void setImNumber(String imNumber) {
        this.imNumber = imNumber;
    }

    public void setImType(ImType imType) {
        this.imType = imType;
    }

    public void setIndexCarNumber(String indexCarNumber) {
        this.indexCarNumber = indexCarNumber;
    }

    public void setIndexCoachName(String indexCoachName) {
        this.indexCoachName = indexCoachName;
    }

    public void setIndexCoachNumber(String indexCoachNumber) {
        this.indexCoachNumber = indexCoachNumber;
    }

    public void setInsure(YesNoType insure) {
        this.insure = insure;
    }

    public void setInsureTime(String insureTime) {
        this.insureTime = insureTime;
    }

    public void setIsCard(YesNoType isCard) {
        this.isCard = isCard;
    }

    public void setIsExpired(StudentExpired isExpired) {
        this.isExpired = isExpired;
    }

    public void setKind(TrainKind kind) {
        this.kind = kind;
    }

    public void setLifeAddress(String lifeAddress) {
        this.lifeAddress = lifeAddress;
    }

    public void setLifeArea(DictItem lifeArea) {
        this.lifeArea = lifeArea;
    }

    public void setLifeProvince(String lifeProvince) {
        this.lifeProvince = lifeProvince;
    }

    public void setLifeRegion(String lifeRegion) {
        this.lifeRegion = lifeRegion;
    }

    public void setLocalCity(YesNoType localCity) {
        this.localCity = localCity;
    }

    public void setLocalPhone(YesNoType localPhone) {
        this.localPhone = localPhone;
    }

    public void setLock(YesNoType lock) {
        this.lock = lock;
    }

    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMedicalExaminationTable(AgentBusiness medicalExaminationTable) {
        this.medicalExaminationTable = medicalExaminationTable;
    }

    public void setMember(YesNoType member) {
        this.member = member;
    }

    public void setMetEffectiveDate(String metEffectiveDate) {
        this.metEffectiveDate = metEffectiveDate;
    }

    public void setName(String name) {
        // Leading and trailing whitespace is trimmed, and null is stored as null. The other string
        // setters store their values unchanged.
        this.name = (name != null ? name.trim() : null);
    }

    public void setNationality(DictItem nationality) {
        this.nationality = nationality;
    }

    public void setNeedEscort(YesNoType needEscort) {
        this.needEscort = needEscort;
    }

    public void setNowAllowDriveCarType(CarType nowAllowDriveCarType) {
        this.nowAllowDriveCarType = nowAllowDriveCarType;
    }

    public void setNowLicenseCertNumber(String nowLicenseCertNumber) {
        this.nowLicenseCertNumber = nowLicenseCertNumber;
    }

    public void setNowLicenseDate(String nowLicenseDate) {
        this.nowLicenseDate = nowLicenseDate;
    }

    public void setNowLicenseDocNumber(String nowLicenseDocNumber) {
        this.nowLicenseDocNumber = nowLicenseDocNumber;
    }

    public void setNowLicenseExpDate(String nowLicenseExpDate) {
        this.nowLicenseExpDate = nowLicenseExpDate;
    }

    public void setNowLicenseType(String nowLicenseType) {
        this.nowLicenseType = nowLicenseType;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOddMakeUpDate(String oddMakeUpDate) {
        this.oddMakeUpDate = oddMakeUpDate;
    }

    @Override
    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    @Override
    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setReadChargeItemList(boolean readChargeItemList) {
        this.readChargeItemList = readChargeItemList;
    }

    public void setReadChargeItemSumList(boolean readChargeItemSumList) {
        this.readChargeItemSumList = readChargeItemSumList;
    }

    public void setReadFeeAuditProject(boolean readFeeAuditProject) {
        this.readFeeAuditProject = readFeeAuditProject;
    }

    public void setReceptionist(DictItem receptionist) {
        this.receptionist = receptionist;
    }

    public void setReceptionistName(String receptionistName) {
        this.receptionistName = receptionistName;
    }

    public void setReg122(YesNoType reg122) {
        this.reg122 = reg122;
    }

    public void setRegPoint(DictItem regPoint) {
        this.regPoint = regPoint;
    }

    public void setRegProvince(String regProvince) {
        this.regProvince = regProvince;
    }

    public void setRegRegion(String regRegion) {
        this.regRegion = regRegion;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSex(GenderType sex) {
        this.sex = sex;
    }

    /**
     * String overload of setSex: the text is converted to a GenderType through GenderType.getType,
     * and the result is stored as returned.
     */
    public void setSex(String sex){
        this.sex = GenderType.getType(sex);
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Setting null makes the next getSummary call build a new record with both class-hour totals
     * at -1.
     */
    public void setSummary(StudentRecord summary) {
        this.summary = summary;
    }

    public void setTempResidenceCertificate(AgentBusiness tempResidenceCertificate) {
        this.tempResidenceCertificate = tempResidenceCertificate;
    }

    public void setTrainCourse(DictItem trainCourse) {
        this.trainCourse = trainCourse;
    }

    public void setTrainRecordNumber(String trainRecordNumber) {
        this.trainRecordNumber = trainRecordNumber;
    }

    public void setTrainTime(DictItem trainTime) {
        this.trainTime = trainTime;
    }

    public void setTrainTimeUpLimit(Integer trainTimeUpLimit) {
        this.trainTimeUpLimit = trainTimeUpLimit;
    }

    public void setTrcNumber(String trcNumber) {
        this.trcNumber = trcNumber;
    }

    public void setTrcType(DictItem trcType) {
        this.trcType = trcType;
    }

    public void setType(TrainType type) {
        this.type = type;
    }

}
