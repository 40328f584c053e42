/*
 * Holds one customer record as plain mutable properties, each with a getter and a setter that read
 * or store the field directly, with no checks, copying or conversion. Dates and times are kept as
 * strings, amounts and counts as nullable wrapper types, and codes as enums or DictItem
 * references. readExcludePropertys extends the inherited list of excluded property names with the
 * six fields named in excludeFields.
 */
package unnamed;

import com.dravofen.common.AgeRange;
import com.dravofen.common.CarType;
import com.dravofen.common.PayMode;
import com.dravofen.model.GenderType;
import com.dravofen.model.ImType;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.TrainKind;
import com.dravofen.tm.base.TrainType;
import com.dravofen.tm.crm.domain.CustomerMaturity;
import com.dravofen.tm.crm.domain.CustomerSource;
import com.dravofen.tm.crm.domain.CustomerSourceMode;
import com.dravofen.tm.crm.domain.CustomerStatus;
import com.dravofen.tm.crm.domain.CustomerType;

import java.util.List;

public class Customer extends ReportBase{

	/**
	 * Static and shared by all instances. Each name matches a field declared below, and
	 * readExcludePropertys appends every entry, in this order, each time it is called.
	 */
	private static String[] excludeFields = new String[]{"busType","busDate","createTime2","conactTime2","nextTime2","regDate2"};

	private String address;

	/**
	 * Enum-typed fields such as this one hold null until set, so callers must handle a missing
	 * value as a third case.
	 */
	private AgeRange ageRange;  

	/**
	 * DictItem reference, like area, freeTime, regPoint, trainCourse and trainGround; it is stored
	 * and returned as the same object, so changes made through it show here.
	 */
	private DictItem agentFeeProcessMode; 

	private YesNoType agentFeeSettle; 

	private DictItem area;  

	/**
	 * Listed in excludeFields along with busType, so both are added to the exclusion list.
	 */
	private String busDate;

	private CarType carType; 

	/**
	 * StaffProfile stored by reference; getCoach hands back that same instance.
	 */
	private StaffProfile coach;

	private String conactTime; 

	/**
	 * Companion to conactTime. This one is in excludeFields and conactTime is not; createTime2,
	 * nextTime2 and regDate2 pair with their base fields the same way.
	 */
	private String conactTime2;
	
	private String createDate;

	private String createTime;
	
	private String createTime2;
	
	private String busType;

	private String creator;  

	/**
	 * Primitive, so it starts as false rather than null. Its getter is named getDueExpire rather
	 * than isDueExpire.
	 */
	private boolean dueExpire;

	private String email; 

	/**
	 * YesNoType rather than boolean, so this and the other YesNoType fields can also be null when
	 * never set.
	 */
	private YesNoType existMultipleRecord; 

	private YesNoType expired;

	private String expiryDate; 

	/**
	 * Double, like preAmount, so it is null when unset; unboxing it to double then throws
	 * NullPointerException.
	 */
	private Double factAmount; 

	private DictItem freeTime;

	private YesNoType hotCustomer; 

	private String identificationNumber; 

	private String imNumber; 

	private ImType imType; 

	/**
	 * Integer and null until set, so an unset count cannot be unboxed safely without a check.
	 */
	private Integer linkCount; 

	private YesNoType localCity; 

	private CustomerMaturity maturity; 

	private String mobile; 

	private String name;

	private String nextContent;

	private String nextTime; 
	
	private String nextTime2;

	private String owner; 

	private String ownerId; 

	private String ownerType; 

	/**
	 * Kept separately from ownerType; nothing here keeps the two values in step.
	 */
	private String ownerTypes;

	private PayMode payMode;  

	private String phone; 

	private Double preAmount; 

	private YesNoType recommendMyCoach;

	/**
	 * regDate is not excluded, although its companion regDate2 is.
	 */
	private String regDate;

	private String regDate2;

	private DictItem regPoint;

	private String remark;  

	private GenderType sex; 

	private CustomerSource source;

	private CustomerSourceMode sourceMode; 

	private CustomerStatus status; 

	/**
	 * Student stored by reference; getStudent returns that same instance.
	 */
	private Student student;

	private DictItem trainCourse; 

	private DictItem trainGround; 

	private TrainKind trainKind; 

	private TrainType trainType; 

	private CustomerType type; 

	/**
	 * Plain string, like createDate; no format is enforced when it is set.
	 */
	private String updateDate;


	public String getAddress() {
		return address;
	}

	public AgeRange getAgeRange() {
		return ageRange;
	}

	public DictItem getAgentFeeProcessMode() {
		return agentFeeProcessMode;
	}

	public YesNoType getAgentFeeSettle() {
		return agentFeeSettle;
	}

	public DictItem getArea() {
		return area;
	}

	public String getBusDate() {
		return busDate;
	}

	public String getBusType() {
		return busType;
	}

	public CarType getCarType() {
		return carType;
	}

	public StaffProfile getCoach() {
		return coach;
	}

	public String getConactTime() {
		return conactTime;
	}

	public String getConactTime2() {
		return conactTime2;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateTime2() {
		return createTime2;
	}

	public String getCreator() {
		return creator;
	}

	public boolean getDueExpire() {
		return dueExpire;
	}

	public String getEmail() {
		return email;
	}

	public YesNoType getExistMultipleRecord() {
		return existMultipleRecord;
	}

	public YesNoType getExpired() {
		return expired;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public Double getFactAmount() {
		return factAmount;
	}

	public DictItem getFreeTime() {
		return freeTime;
	}

	public YesNoType getHotCustomer() {
		return hotCustomer;
	}

	public String getIdentificationNumber() {
		return identificationNumber;
	}

	public String getImNumber() {
		return imNumber;
	}

	public ImType getImType() {
		return imType;
	}

	public Integer getLinkCount() {
		return linkCount;
	}

	public YesNoType getLocalCity() {
		return localCity;
	}

	public CustomerMaturity getMaturity() {
		return maturity;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getNextContent() {
		return nextContent;
	}

	public String getNextTime() {
		return nextTime;
	}

	public String getNextTime2() {
		return nextTime2;
	}

	public String getOwner() {
		return owner;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getOwnerType() {
		return ownerType;
	}

	public String getOwnerTypes() {
		return ownerTypes;
	}

	public PayMode getPayMode() {
		return payMode;
	}

	public String getPhone() {
		return phone;
	}

	public Double getPreAmount() {
		return preAmount;
	}

	public YesNoType getRecommendMyCoach() {
		return recommendMyCoach;
	}

	public String getRegDate() {
		return regDate;
	}

	public String getRegDate2() {
		return regDate2;
	}

	public DictItem getRegPoint() {
		return regPoint;
	}

	public String getRemark() {
		return remark;
	}

	public GenderType getSex() {
		return sex;
	}

	public CustomerSource getSource() {
		return source;
	}

	public CustomerSourceMode getSourceMode() {
		return sourceMode;
	}

	public CustomerStatus getStatus() {
		return status;
	}

	public Student getStudent() {
		return student;
	}

	public DictItem getTrainCourse() {
		return trainCourse;
	}

	public DictItem getTrainGround() {
		return trainGround;
	}

	public TrainKind getTrainKind() {
		return trainKind;
	}

	public TrainType getTrainType() {
		return trainType;
	}

	public CustomerType getType() {
		return type;
	}

	public String getUpdateDate() {
		return updateDate;
	}


	/**
	 * Starts from the list built by the parent class, appends the six excludeFields names to it
	 * and returns that same list. No check is made for names already present, so a name the parent
	 * already lists appears twice.
	 */
	public List<String> readExcludePropertys() {
		// The parent's list is added to in place, so it must accept add.
		List<String> excludePropertys=super.readExcludePropertys();
		for(int i=0;i<excludeFields.length;i++){
			excludePropertys.add(excludeFields[i]);
		}
		return excludePropertys;
	}

	/**
	 * Each setter assigns its argument as is. Null clears the field, and date strings are stored
	 * in whatever form they arrive.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public void setAgeRange(AgeRange ageRange) {
		this.ageRange = ageRange;
	}

	public void setAgentFeeProcessMode(DictItem agentFeeProcessMode) {
		this.agentFeeProcessMode = agentFeeProcessMode;
	}

	public void setAgentFeeSettle(YesNoType agentFeeSettle) {
		this.agentFeeSettle = agentFeeSettle;
	}

	public void setArea(DictItem area) {
		this.area = area;
	}

	public void setBusDate(String busDate) {
		this.busDate = busDate;
	}
	public void setBusType(String busType) {
		this.busType = busType;
	}

	public void setCarType(CarType carType) {
		this.carType = carType;
	}

	public void setCoach(StaffProfile coach) {
		this.coach = coach;
	}

	public void setConactTime(String conactTime) {
		this.conactTime = conactTime;
	}

	public void setConactTime2(String conactTime2) {
		this.conactTime2 = conactTime2;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateTime2(String createTime2) {
		this.createTime2 = createTime2;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setDueExpire(boolean dueExpire) {
		this.dueExpire = dueExpire;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExistMultipleRecord(YesNoType existMultipleRecord) {
		this.existMultipleRecord = existMultipleRecord;
	}

	public void setExpired(YesNoType expired) {
		this.expired = expired;
	}
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setFactAmount(Double factAmount) {
		this.factAmount = factAmount;
	}

	public void setFreeTime(DictItem freeTime) {
		this.freeTime = freeTime;
	}

	public void setHotCustomer(YesNoType hotCustomer) {
		this.hotCustomer = hotCustomer;
	}

	public void setIdentificationNumber(String identificationNumber) {
		this.identificationNumber = identificationNumber;
	}

	public void setImNumber(String imNumber) {
		this.imNumber = imNumber;
	}

	public void setImType(ImType imType) {
		this.imType = imType;
	}

	public void setLinkCount(Integer linkCount) {
		this.linkCount = linkCount;
	}

	public void setLocalCity(YesNoType localCity) {
		this.localCity = localCity;
	}
	public void setMaturity(CustomerMaturity maturity) {
		this.maturity = maturity;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNextContent(String nextContent) {
		this.nextContent = nextContent;
	}

	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}
	public void setNextTime2(String nextTime2) {
		this.nextTime2 = nextTime2;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	public void setOwnerTypes(String ownerTypes) {
		this.ownerTypes = ownerTypes;
	}

	public void setPayMode(PayMode payMode) {
		this.payMode = payMode;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPreAmount(Double preAmount) {
		this.preAmount = preAmount;
	}

	public void setRecommendMyCoach(YesNoType recommendMyCoach) {
		this.recommendMyCoach = recommendMyCoach;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public void setRegDate2(String regDate2) {
		this.regDate2 = regDate2;
	}
	public void setRegPoint(DictItem regPoint) {
		this.regPoint = regPoint;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSex(GenderType sex) {
		this.sex = sex;
	}

	public void setSource(CustomerSource source) {
		this.source = source;
	}

	public void setSourceMode(CustomerSourceMode sourceMode) {
		this.sourceMode = sourceMode;
	}

	public void setStatus(CustomerStatus status) {
		this.status = status;
	}

	public void setStudent(Student student) {
		this.student = student;
	}

	public void setTrainCourse(DictItem trainCourse) {
		this.trainCourse = trainCourse;
	}

	public void setTrainGround(DictItem trainGround) {
		this.trainGround = trainGround;
	}

	public void setTrainKind(TrainKind trainKind) {
		this.trainKind = trainKind;
	}

	public void setTrainType(TrainType trainType) {
		this.trainType = trainType;
	}

	public void setType(CustomerType type) {
		this.type = type;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
