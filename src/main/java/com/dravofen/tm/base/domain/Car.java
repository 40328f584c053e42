/*
 * Models one vehicle as a mutable bean on top of NamedExtendedEntity. It covers registration data,
 * insurance and inspection deadlines, running costs, and the extra fields a teaching car carries.
 * Almost every accessor reads or writes its field directly: none parses a date string, checks a
 * range or derives one field from another, so an expiry flag and its date can disagree unless
 * callers keep them in step. The inherited name is mapped onto the plate number, and operator and
 * operateTime are served from fields declared here. Several values have a second field ending in 2
 * with its own independent accessors.
 */
package com.dravofen.tm.base.domain;

import com.dravofen.common.CarType;
import com.dravofen.model.YesNoType;

import java.util.List;

import unnamed.NamedExtendedEntity;
import unnamed.DictItem;
import unnamed.StaffProfile;

/*"车辆"实体类 */
public class Car extends NamedExtendedEntity{


    /**
     * Relative storage directory with both a leading and a trailing slash, so a file name can be
     * concatenated directly: STORE_PATH + "a.jpg" gives "/upload/car/a.jpg".
     */
    public static final String STORE_PATH = "/upload/car/";

    /**
     * Field names held as plain strings: eight of the fields ending in 2, plus excludeQueryList.
     * They are matched only by spelling, so renaming one of those fields leaves a stale entry
     * here. parkingInsuranceExpirationDate2, lossInsuranceExpirationDate2 and yearLimit2 are not
     * listed. The array is static but not final, so every Car shares the same array, and its
     * reference and contents can be replaced at run time.
     */
    private static String[] excludeFields = {"commercialInsuranceExpirationDate2", "trafficInsuranceExpirationDate2", "yearCheckExpirationDate2", "safeCheckExpirationDate2", "operateCheckExpirationDate2", "currentKil2", "currentOil2", "oilExpenses2", "excludeQueryList"};

    /*[车牌号]*/
    private String number;
    /*[品牌]*/
    private String brand;
    /*[车型]*/
    private String model;
    /*[车辆减免税：是\否]*/
    private YesNoType isOweFee;
    /*[车辆使用状态]*/
    private CarStatus status;
    /*[车身颜色]*/
    private String color;
    /*[车系]*/
    private String series;
    /*[发动机号]*/
    private String engineNumber;
    /*[vin识别号]*/
    private String vin;
    /*[底盘号(车架号)]*/
    private String chassisNumber;
    /*[品目]*/
    private DictItem category;
    /*[核定载质量(吨)]*/
    private Integer loadNumber;
    /*[核定载客人数(人)]*/
    private Integer seatNumber;
    /*[生产日期(yyyy-MM-dd)]*/
    private String productionDate;
    /*[车辆所有人]*/
    private String owner;
    /*[车辆保管处]*/
    private String custodian;
    /*[经销商]*/
    private String distributor;
    /*[燃料种类]*/
    private DictItem fuelType;
    /*[当前总吨位(吨)]*/
    private Double currentKil;
    /**
     * Second tonnage value, kept apart from currentKil; no accessor copies or compares the two, so
     * each must be set on its own.
     */
    private Double currentKil2; //辅助字段
    /*[当前油量(升)]*/
    private Double currentOil;
    /**
     * Second fuel value beside currentOil. It is read and written only through getCurrentOil2 and
     * setCurrentOil2 and is never derived from currentOil.
     */
    private Double currentOil2; //辅助字段
    /*[初始化时间(yyyy-MM-dd HH:mm:ss)]*/
    private String createDate;



    /*[保险公司\代理商中文名]*/
    private String insurer;
    /*[交强险保险额]*/
    private Double trafficInsuranceAmount;
    /*[交强险到期日期(yyyy-MM-dd)]*/
    private String trafficInsuranceExpirationDate;
    /**
     * Independent companion to trafficInsuranceExpirationDate; like the main date, it is a
     * free-form String with no format check in this class.
     */
    private String trafficInsuranceExpirationDate2; //辅助字段
    /*[交强险是否到期]*/
    private YesNoType trafficInsuranceIsExpired;
    /*[商业保险公司\代理商中文名]*/
    private String commercialInsurer;
    /*[第三方保险额]*/
    private Double thirdInsuranceAmount;
    /*[商业保险到期日期(yyyy-MM-dd)]*/
    private String commercialInsuranceExpirationDate;
    private String commercialInsuranceExpirationDate2; //辅助字段
    /*[商业保险是否到期]*/
    private YesNoType commercialInsuranceIsExpired;
    /*[停车险到期日期(yyyy-MM-dd)]*/
    private String parkingInsuranceExpirationDate;
    /**
     * Companion to parkingInsuranceExpirationDate; unlike the traffic and commercial companions,
     * its name does not appear in excludeFields.
     */
    private String parkingInsuranceExpirationDate2; //辅助字段
    /*[停车险是否到期]*/
    private YesNoType parkingInsuranceIsExpired;
    /*[盗抢险到期日期(yyyy-MM-dd)]*/
    private String lossInsuranceExpirationDate;
    /**
     * Companion to lossInsuranceExpirationDate; it is also absent from excludeFields.
     */
    private String lossInsuranceExpirationDate2; //辅助字段
    /*[盗抢险是否到期]*/
    private YesNoType lossInsuranceIsExpired;







    /*[维修费用(元)]*/
    private Double repairExpenses;
    /*[维护费用(元)]*/
    private Double maintenanceExpenses;
    /*[油费(元)]*/
    private Double oilExpenses;
    /**
     * Second expense value beside oilExpenses; it is listed in excludeFields together with
     * currentKil2 and currentOil2.
     */
    private Double oilExpenses2; //辅助字段
    /*[备注]*/
    private String remark;


    /**
     * List of other Car objects carried on the entity. It has no access modifier, so code in
     * com.dravofen.tm.base.domain can reach it without the accessors. It stays null until
     * setExcludeQueryList is called, and its name appears in excludeFields.
     */
    List<Car> excludeQueryList;



    /*[购置日期(yyyy-MM-dd)]*/
    private String purchaseDate;
    /*[省份]*/
    private String province;
    /*[城市]*/
    private String city;
    /*[年检到期日期(yyyy-MM-dd)]*/
    private String yearCheckExpirationDate;
    /**
     * Companion to yearCheckExpirationDate; it is listed in excludeFields.
     */
    private String yearCheckExpirationDate2; //辅助字段
    /*[年检是否到期]*/
    private YesNoType yearCheckIsExpired;
    /*[安检到期日期(yyyy-MM-dd)]*/
    private String safeCheckExpirationDate;
    /*[安检是否到期]*/
    private YesNoType safeCheckIsExpired;
    /**
     * Companion to safeCheckExpirationDate, declared after the expiry flag rather than next to its
     * date; its accessors work the same way as the other companions'.
     */
    private String safeCheckExpirationDate2; //辅助字段
    /*[经营检验到期日期(yyyy-MM-dd)]*/
    private String operateCheckExpirationDate;
    private String operateCheckExpirationDate2; //辅助字段
    /*[经营检验是否到期]*/
    private YesNoType operateCheckIsExpired;
    /*[年限(年)]*/
    private String yearLimit;
    /**
     * Companion to yearLimit. Both are Strings rather than numbers, and yearLimit2 is absent from
     * excludeFields.
     */
    private String yearLimit2; //辅助字段


    //以下是教学车需要的字段

    /*[外部唯一码]*/
    private String docNumber;
    /*[校区]*/
    private DictItem school;
    /*[jiaxiao校区]*/
    private DictItem campus;
    /*[是否有教练证]*/
    private YesNoType hasCoachCert;
    /*[教授科目]*/
    private DictItem trainingSubject;
    /*[教练员]*/
    private StaffProfile coach;
    /*[预约上课地点]*/
    private DictItem coachingGrid;
    /*[油卡号码]*/
    private String oilCardNumber;
    /*[油卡密码 ]*/
    private String oilCardPassword;
    /*[定位终端ID]*/
    private String terminalID;
    /*[定位终端手机号]*/
    private String terminalMobile;
    /*[定位终端类型]*/
    private String terminalType;
    /*[定位终端厂商]*/
    private String terminalManufacturer;
    /*[移动APP终端授权码]*/
    private String terminalAuthCode;
    /*[校验时间]*/
    private String oneCardTime;
    /*[车辆类型]*/
    private CarType teachCarType;




    /**
     * Backs the overridden getOperator and setOperator. Being private here, it is separate from
     * any operator state NamedExtendedEntity keeps.
     */
    private String operator;

    /**
     * Dictionary entry reference that stays null until setOilCardMaster is called.
     */
    private DictItem oilCardMaster;
    /**
     * Backs the overridden getOperateTime and setOperateTime; it is held as a String with no
     * format enforced.
     */
    private String operateTime;




    /**
     * Certificate number stored independently of hasCoachCert; nothing here requires a number when
     * the flag is set.
     */
    private String coachCertNumber;




    /**
     * Returns the stored status, or null if it was never set. The enum's Chinese description can
     * be turned back into a constant with CarStatus.getCarStatus.
     */
    public CarStatus getStatus() {
        return status;
    }

    public void setStatus(CarStatus status) {
        this.status = status;
    }

    /**
     * The plate number, which is also exposed as the entity name through getName.
     */
    public String getNumber() {
        return this.number;
    }

    /**
     * Writing the number also changes what getName returns, since both read this field.
     */
    public void setNumber(String number) {
        this.number = number;
    }


    /**
     * Reports the plate number as the name, so getName and getNumber agree, and both give null
     * when no number is set.
     */
    @Override
    public String getName() {
        return this.getNumber();
    }

    /**
     * Routes the name into number via setNumber and stores no separate name here; setName("A123")
     * makes getNumber() return "A123".
     */
    @Override
    public void setName(String name) {
        this.setNumber(name);
    }

    public String getBrand() {
        return this.brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public YesNoType getIsOweFee() {
        return this.isOweFee;
    }

    public void setIsOweFee(YesNoType isOweFee) {
        this.isOweFee = isOweFee;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSeries() {
        return this.series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getEngineNumber() {
        return this.engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getVin() {
        return this.vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getChassisNumber() {
        return this.chassisNumber;
    }

    public void setChassisNumber(String chassisNumber) {
        this.chassisNumber = chassisNumber;
    }

    public DictItem getCategory() {
        return this.category;
    }

    public void setCategory(DictItem category) {
        this.category = category;
    }

    /**
     * Integer wrapper that returns null until set; unboxing that null into an int throws
     * NullPointerException.
     */
    public Integer getLoadNumber() {
        return this.loadNumber;
    }

    public void setLoadNumber(Integer loadNumber) {
        this.loadNumber = loadNumber;
    }

    public Integer getSeatNumber() {
        return this.seatNumber;
    }

    public void setSeatNumber(Integer seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String getProductionDate() {
        return this.productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCustodian() {
        return this.custodian;
    }

    public void setCustodian(String custodian) {
        this.custodian = custodian;
    }

    public String getDistributor() {
        return this.distributor;
    }

    public void setDistributor(String distributor) {
        this.distributor = distributor;
    }

    public DictItem getFuelType() {
        return this.fuelType;
    }

    public void setFuelType(DictItem fuelType) {
        this.fuelType = fuelType;
    }

    /**
     * Returns the tonnage value, independent of getCurrentKil2; a null result means it was never
     * set, and unboxing it throws.
     */
    public Double getCurrentKil() {
        return this.currentKil;
    }

    public void setCurrentKil(Double currentKil) {
        this.currentKil = currentKil;
    }

    public Double getCurrentOil() {
        return this.currentOil;
    }

    public void setCurrentOil(Double currentOil) {
        this.currentOil = currentOil;
    }

    /**
     * Returned exactly as stored. This class never fills it in itself, so it is null until a
     * caller sets it.
     */
    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getInsurer() {
        return this.insurer;
    }

    public void setInsurer(String insurer) {
        this.insurer = insurer;
    }

    public Double getTrafficInsuranceAmount() {
        return this.trafficInsuranceAmount;
    }

    public void setTrafficInsuranceAmount(Double trafficInsuranceAmount) {
        this.trafficInsuranceAmount = trafficInsuranceAmount;
    }

    /**
     * Returns the raw string as stored. The yyyy-MM-dd form is not checked, so any date comparison
     * needs the caller to parse it first.
     */
    public String getTrafficInsuranceExpirationDate() {
        return this.trafficInsuranceExpirationDate;
    }

    public void setTrafficInsuranceExpirationDate(String trafficInsuranceExpirationDate) {
        this.trafficInsuranceExpirationDate = trafficInsuranceExpirationDate;
    }

    public String getTrafficInsuranceExpirationDate2() {
        return trafficInsuranceExpirationDate2;
    }

    public void setTrafficInsuranceExpirationDate2(String trafficInsuranceExpirationDate2) {
        this.trafficInsuranceExpirationDate2 = trafficInsuranceExpirationDate2;
    }

    /**
     * Returns the flag as last set. It is not computed from trafficInsuranceExpirationDate, so the
     * flag and the date may disagree.
     */
    public YesNoType getTrafficInsuranceIsExpired() {
        return this.trafficInsuranceIsExpired;
    }

    public void setTrafficInsuranceIsExpired(YesNoType trafficInsuranceIsExpired) {
        this.trafficInsuranceIsExpired = trafficInsuranceIsExpired;
    }

    public String getCommercialInsurer() {
        return this.commercialInsurer;
    }

    public void setCommercialInsurer(String commercialInsurer) {
        this.commercialInsurer = commercialInsurer;
    }

    public Double getThirdInsuranceAmount() {
        return this.thirdInsuranceAmount;
    }

    public void setThirdInsuranceAmount(Double thirdInsuranceAmount) {
        this.thirdInsuranceAmount = thirdInsuranceAmount;
    }

    public String getCommercialInsuranceExpirationDate() {
        return this.commercialInsuranceExpirationDate;
    }

    public void setCommercialInsuranceExpirationDate(String commercialInsuranceExpirationDate) {
        this.commercialInsuranceExpirationDate = commercialInsuranceExpirationDate;
    }

    public String getCommercialInsuranceExpirationDate2() {
        return commercialInsuranceExpirationDate2;
    }

    public void setCommercialInsuranceExpirationDate2(String commercialInsuranceExpirationDate2) {
        this.commercialInsuranceExpirationDate2 = commercialInsuranceExpirationDate2;
    }

    public YesNoType getCommercialInsuranceIsExpired() {
        return this.commercialInsuranceIsExpired;
    }

    public void setCommercialInsuranceIsExpired(YesNoType commercialInsuranceIsExpired) {
        this.commercialInsuranceIsExpired = commercialInsuranceIsExpired;
    }

    public String getParkingInsuranceExpirationDate() {
        return this.parkingInsuranceExpirationDate;
    }

    public void setParkingInsuranceExpirationDate(String parkingInsuranceExpirationDate) {
        this.parkingInsuranceExpirationDate = parkingInsuranceExpirationDate;
    }

    public String getParkingInsuranceExpirationDate2() {
        return parkingInsuranceExpirationDate2;
    }

    public void setParkingInsuranceExpirationDate2(String parkingInsuranceExpirationDate2) {
        this.parkingInsuranceExpirationDate2 = parkingInsuranceExpirationDate2;
    }

    public YesNoType getParkingInsuranceIsExpired() {
        return this.parkingInsuranceIsExpired;
    }

    public void setParkingInsuranceIsExpired(YesNoType parkingInsuranceIsExpired) {
        this.parkingInsuranceIsExpired = parkingInsuranceIsExpired;
    }

    public String getLossInsuranceExpirationDate() {
        return this.lossInsuranceExpirationDate;
    }

    public void setLossInsuranceExpirationDate(String lossInsuranceExpirationDate) {
        this.lossInsuranceExpirationDate = lossInsuranceExpirationDate;
    }

    public String getLossInsuranceExpirationDate2() {
        return lossInsuranceExpirationDate2;
    }

    public void setLossInsuranceExpirationDate2(String lossInsuranceExpirationDate2) {
        this.lossInsuranceExpirationDate2 = lossInsuranceExpirationDate2;
    }

    public YesNoType getLossInsuranceIsExpired() {
        return this.lossInsuranceIsExpired;
    }

    public void setLossInsuranceIsExpired(YesNoType lossInsuranceIsExpired) {
        this.lossInsuranceIsExpired = lossInsuranceIsExpired;
    }

    public Double getRepairExpenses() {
        return this.repairExpenses;
    }

    public void setRepairExpenses(Double repairExpenses) {
        this.repairExpenses = repairExpenses;
    }

    public Double getMaintenanceExpenses() {
        return this.maintenanceExpenses;
    }

    public void setMaintenanceExpenses(Double maintenanceExpenses) {
        this.maintenanceExpenses = maintenanceExpenses;
    }

    public Double getOilExpenses() {
        return this.oilExpenses;
    }

    public void setOilExpenses(Double oilExpenses) {
        this.oilExpenses = oilExpenses;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPurchaseDate() {
        return this.purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getYearCheckExpirationDate() {
        return this.yearCheckExpirationDate;
    }

    /**
     * Changing the date leaves yearCheckIsExpired untouched, so the flag keeps its old value until
     * it is set separately.
     */
    public void setYearCheckExpirationDate(String yearCheckExpirationDate) {
        this.yearCheckExpirationDate = yearCheckExpirationDate;
    }

    public String getYearCheckExpirationDate2() {
        return yearCheckExpirationDate2;
    }

    public void setYearCheckExpirationDate2(String yearCheckExpirationDate2) {
        this.yearCheckExpirationDate2 = yearCheckExpirationDate2;
    }

    public YesNoType getYearCheckIsExpired() {
        return this.yearCheckIsExpired;
    }

    public void setYearCheckIsExpired(YesNoType yearCheckIsExpired) {
        this.yearCheckIsExpired = yearCheckIsExpired;
    }

    public String getSafeCheckExpirationDate() {
        return this.safeCheckExpirationDate;
    }

    public void setSafeCheckExpirationDate(String safeCheckExpirationDate) {
        this.safeCheckExpirationDate = safeCheckExpirationDate;
    }

    public YesNoType getSafeCheckIsExpired() {
        return this.safeCheckIsExpired;
    }

    public void setSafeCheckIsExpired(YesNoType safeCheckIsExpired) {
        this.safeCheckIsExpired = safeCheckIsExpired;
    }

    public String getSafeCheckExpirationDate2() {
        return safeCheckExpirationDate2;
    }

    public void setSafeCheckExpirationDate2(String safeCheckExpirationDate2) {
        this.safeCheckExpirationDate2 = safeCheckExpirationDate2;
    }

    public String getOperateCheckExpirationDate() {
        return this.operateCheckExpirationDate;
    }

    public void setOperateCheckExpirationDate(String operateCheckExpirationDate) {
        this.operateCheckExpirationDate = operateCheckExpirationDate;
    }

    public String getOperateCheckExpirationDate2() {
        return operateCheckExpirationDate2;
    }

    public void setOperateCheckExpirationDate2(String operateCheckExpirationDate2) {
        this.operateCheckExpirationDate2 = operateCheckExpirationDate2;
    }

    public YesNoType getOperateCheckIsExpired() {
        return this.operateCheckIsExpired;
    }

    public void setOperateCheckIsExpired(YesNoType operateCheckIsExpired) {
        this.operateCheckIsExpired = operateCheckIsExpired;
    }

    /**
     * The year limit is kept as a String, so any arithmetic on it needs parsing first; yearLimit2
     * is not consulted.
     */
    public String getYearLimit() {
        return this.yearLimit;
    }

    public void setYearLimit(String yearLimit) {
        this.yearLimit = yearLimit;
    }

    public String getYearLimit2() {
        return yearLimit2;
    }

    public void setYearLimit2(String yearLimit2) {
        this.yearLimit2 = yearLimit2;
    }

    public String getDocNumber() {
        return this.docNumber;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    /**
     * School and campus are two independent DictItem references; nothing here checks that the
     * campus belongs to the school.
     */
    public DictItem getSchool() {
        return this.school;
    }

    public void setSchool(DictItem school) {
        this.school = school;
    }

    public DictItem getCampus() {
        return this.campus;
    }

    public void setCampus(DictItem campus) {
        this.campus = campus;
    }

    public YesNoType getHasCoachCert() {
        return this.hasCoachCert;
    }

    public void setHasCoachCert(YesNoType hasCoachCert) {
        this.hasCoachCert = hasCoachCert;
    }

    public DictItem getTrainingSubject() {
        return this.trainingSubject;
    }

    public void setTrainingSubject(DictItem trainingSubject) {
        this.trainingSubject = trainingSubject;
    }

    /**
     * Returns the same StaffProfile reference that was set, so changes made through it are visible
     * from this Car.
     */
    public StaffProfile getCoach() {
        return this.coach;
    }

    public void setCoach(StaffProfile coach) {
        this.coach = coach;
    }

    public DictItem getCoachingGrid() {
        return this.coachingGrid;
    }

    public void setCoachingGrid(DictItem coachingGrid) {
        this.coachingGrid = coachingGrid;
    }

    public String getOilCardNumber() {
        return this.oilCardNumber;
    }

    public void setOilCardNumber(String oilCardNumber) {
        this.oilCardNumber = oilCardNumber;
    }

    public String getOilCardPassword() {
        return this.oilCardPassword;
    }

    public void setOilCardPassword(String oilCardPassword) {
        this.oilCardPassword = oilCardPassword;
    }

    public String getTerminalID() {
        return this.terminalID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public String getTerminalMobile() {
        return this.terminalMobile;
    }

    public void setTerminalMobile(String terminalMobile) {
        this.terminalMobile = terminalMobile;
    }

    public String getTerminalType() {
        return this.terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalManufacturer() {
        return this.terminalManufacturer;
    }

    public void setTerminalManufacturer(String terminalManufacturer) {
        this.terminalManufacturer = terminalManufacturer;
    }

    public String getTerminalAuthCode() {
        return this.terminalAuthCode;
    }

    public void setTerminalAuthCode(String terminalAuthCode) {
        this.terminalAuthCode = terminalAuthCode;
    }

    public String getOneCardTime() {
        return this.oneCardTime;
    }

    public void setOneCardTime(String oneCardTime) {
        this.oneCardTime = oneCardTime;
    }

    /**
     * Teaching car type from CarType, stored separately from model and category.
     */
    public CarType getTeachCarType() {
        return this.teachCarType;
    }

    public void setTeachCarType(CarType teachCarType) {
        this.teachCarType = teachCarType;
    }

    /**
     * Returns this class's own field, not the value kept by NamedExtendedEntity.
     */
    @Override
    public String getOperator() {
        return this.operator;
    }

    /**
     * Writes only this class's field and does not call the superclass setter, so getOperator
     * returns exactly what was passed here.
     */
    @Override
    public void setOperator(String operator) {
        this.operator = operator;
    }

    public DictItem getOilCardMaster() {
        return this.oilCardMaster;
    }

    public void setOilCardMaster(DictItem oilCardMaster) {
        this.oilCardMaster = oilCardMaster;
    }

    /**
     * Returns this class's own field, not the value kept by NamedExtendedEntity.
     */
    @Override
    public String getOperateTime() {
        return this.operateTime;
    }

    /**
     * Stores into this class's operateTime only; the superclass setter is not invoked.
     */
    @Override
    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }



    public String getCoachCertNumber() {
        return this.coachCertNumber;
    }

    public void setCoachCertNumber(String coachCertNumber) {
        this.coachCertNumber = coachCertNumber;
    }


    /**
     * Returns the second tonnage value, which is never derived from getCurrentKil.
     */
    public Double getCurrentKil2() {
        return currentKil2;
    }

    public void setCurrentKil2(Double currentKil2) {
        this.currentKil2 = currentKil2;
    }

    public Double getCurrentOil2() {
        return currentOil2;
    }

    public void setCurrentOil2(Double currentOil2) {
        this.currentOil2 = currentOil2;
    }

    /**
     * Returns oilExpenses2, which is kept separately from getOilExpenses.
     */
    public Double getOilExpenses2() {
        return oilExpenses2;
    }

    public void setOilExpenses2(Double oilExpenses2) {
        this.oilExpenses2 = oilExpenses2;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this Car's list; it is null if never set.
     */
    public List<Car> getExcludeQueryList() {
        return excludeQueryList;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through getExcludeQueryList.
     */
    public void setExcludeQueryList(List<Car> excludeQueryList) {
        this.excludeQueryList = excludeQueryList;
    }
}
