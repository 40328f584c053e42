/*
 * Data holder for one training session record, built on ReportBase, with getters and setters for
 * its fields. Beyond plain access, it keeps the student's name available through either the
 * student object or studentName and formats classHour for display. It also adds three of its own
 * fields to the parent's list of excluded properties.
 */
package unnamed;

import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.train.domain.EvaluateType;
import com.dravofen.tm.train.domain.TrainDataSource;
import com.dravofen.tm.train.domain.TrainItemType;
import com.dravofen.tm.train.domain.TrainResult;

import java.util.List;

/**
 * 实训记录
 * 
 * 
 */
public class TrainRecord extends ReportBase {
	// 排除字段
	private static String[] excludeFields = {"trainDate2", "arrangeTime2", "operateTime2"};
	// 教练
	private StaffProfile coach;
	// 教练名称（显示用）
	private String coachName;
	// 学员
	private Student student;
	// 学员名称（显示用）
	private String studentName;
	// 实训时长，单位小时
	private Double classHour;
	// 实训项目
	private DictItem trainItem;
	// 实训项目分类
	private TrainItemType trainItemType;
	// 实训时段
	private DictItem trainTime;
	// 实训地点
	private DictItem address;
	// 车辆
	private String carNumber;
	// 实训开始时间
	private String beginTime;
	// 实训结束时间
	private String endTime;
	// 实训日期
	private String trainDate;
	// 排课
	private ArrangeDetail plan;
	// 排课人
	private String arranger;
	// 排课时间
  private String arrangeTime;
	// 备注
	private String remark;
	// 点评
	private String review;
	// 实训里程
	private Double trainMileage;
	// 教练资格证号
	private String coachCert;
	// 教练证号名称
	private String coachCertName;
	// 教练证号ID
  private String coachCertID;
	// 数据来源
  private TrainDataSource dataSource;
  // 设备
  private String device;
  // 照片数量
  private Integer photoAmount;
  // 状态
  private TrainResult status;
  // 进度
  private TrainProgress progress;
  // 教练评价
  private EvaluateType coachEval;
  // 学员评价
  private EvaluateType studentEval;
  // 实训日期2
  private String trainDate2;
  // 排课时间
  private String arrangeTime2;
  // 操作时间
  private String operateTime;
  // 操作时间
  private String operateTime2;
  // 操作人
  private String operator;
	
	public DictItem getAddress() {
		return address;
	}
	
	/**
	 * arrangeTime and arrangeTime2 are separate fields; only arrangeTime2 is in excludeFields, so
	 * only it is added by readExcludePropertys.
	 */
	public String getArrangeTime() {
    return arrangeTime;
  }
  
  public String getArrangeTime2() {
    return arrangeTime2;
  }
  
  public String getArranger() {
    return arranger;
  }

	public String getBeginTime() {
		return beginTime;
	}

	public String getCarNumber() {
		return carNumber;
	}

	/**
	 * Raw hours as stored; getTrainHour gives the formatted form, and a null value is passed to
	 * the formatter unchanged.
	 */
	public Double getClassHour() {
		return classHour;
	}

	public StaffProfile getCoach() {
		return coach;
	}

	public String getCoachCert() {
    return coachCert;
  }
	 
	public String getCoachCertID() {
    return coachCertID;
  }

  public String getCoachCertName() {
    return coachCertName;
  }
	
	public EvaluateType getCoachEval() {
    return coachEval;
  }

	public String getCoachName() {
		return coachName;
	}

	public String getDevice() {
    return device;
  }

	public String getEndTime() {
		return endTime;
	}

	public Double getTrainMileage() {
		return trainMileage;
	}

	public DictItem getTrainItem() {
    return trainItem;
  }

  public TrainItemType getTrainItemType() {
    return trainItemType;
  }
	
  /**
   * Derived on each call from classHour through TimeFormatUtils.formatHours; there is no matching
   * field or setter.
   */
  public String getTrainHour() {
	  return TimeFormatUtils.formatHours(classHour);
	}
	
  public DictItem getTrainTime() {
		return trainTime;
	}

	public ArrangeDetail getPlan() {
		return plan;
	}

	public String getRemark() {
		return remark;
	}
	
	/**
	 * Integer, so null stands for a count that was never set.
	 */
	public Integer getPhotoAmount() {
    return photoAmount;
  }
	
	public String getReview() {
		return review;
	}

	public Student getStudent() {
	  // Fills a blank name from studentName before returning, which changes the held Student
	  // object; for example, a student whose name is empty comes back carrying the studentName
	  // value.
	  if(student != null && StringUtils.isEmpty2(student.getName())){
	    student.setName(studentName);
	  }
	  return student;
	}

	public TrainResult getStatus() {
    return status;
  }
	
	public EvaluateType getStudentEval() {
    return studentEval;
  }

  public String getStudentName() {
		return studentName;
	}

	public String getTrainDate() {
		return trainDate;
	}

	/**
	 * trainDate2, like arrangeTime2 and operateTime2, is listed in excludeFields.
	 */
	public String getTrainDate2() {
    return trainDate2;
  }

  public void setAddress(DictItem trainAddress) {
		this.address = trainAddress;
	}

	public void setArrangeTime(String arrangeTime) {
		this.arrangeTime = arrangeTime;
	}
	
	public void setArrangeTime2(String arrangeTime) {
    this.arrangeTime2 = arrangeTime;
  }
	
	public void setArranger(String arranger) {
    this.arranger = arranger;
  }

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public void setClassHour(Double classHour) {
		this.classHour = classHour;
	}

	/**
	 * Setting coach does not touch coachName; unlike the student pair, these two are kept apart.
	 */
	public void setCoach(StaffProfile coach) {
		this.coach = coach;
	}
	
	public void setCoachCert(String coachCert) {
    this.coachCert = coachCert;
  }

	public void setCoachCertID(String coachCertID) {
    this.coachCertID = coachCertID;
  }

	public void setCoachCertName(String coachCertName) {
    this.coachCertName = coachCertName;
  }
	
  public void setCoachEval(EvaluateType coachEval) {
    this.coachEval = coachEval;
  }

  public void setCoachName(String coachName) {
		this.coachName = coachName;
	}
  
	public void setDevice(String devices) {
    this.device = devices;
  }
  
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setTrainMileage(Double trainMileage) {
		this.trainMileage = trainMileage;
	}

  public void setTrainItem(DictItem trainItem) {
    this.trainItem = trainItem;
  }
  
  public void setTrainItemType(TrainItemType trainItemType) {
    this.trainItemType = trainItemType;
  }
  
	public void setTrainTime(DictItem trainTime) {
		this.trainTime = trainTime;
	}

	public void setPlan(ArrangeDetail plan) {
		this.plan = plan;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Integer, so null stands for a count that was never set.
	 */
	public void setPhotoAmount(Integer photoAmount) {
    this.photoAmount = photoAmount;
  }
	
	public void setReview(String review) {
		this.review = review;
	}

	/**
	 * Copies the name into studentName only when StringUtils.isNotEmpty accepts it, so a null
	 * student or one without a name keeps the previous studentName; getStudent later fills the gap
	 * the other way.
	 */
	public void setStudent(Student student) {
	  this.student = student;
    if (student != null && StringUtils.isNotEmpty(student.getName())) {
      this.studentName = student.getName();
    }
	}

	public void setStatus(TrainResult status) {
    this.status = status;
  }
	
	public void setStudentEval(EvaluateType studentEval) {
    this.studentEval = studentEval;
  }

  /**
   * Does not touch student; the value reaches it only through getStudent when the student's own
   * name is empty.
   */
  public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	
	public void setTrainDate(String trainDate) {
    this.trainDate = trainDate;
  }
	
	/**
	 * Writes trainDate2 despite the parameter name.
	 */
	public void setTrainDate2(String trainDate) {
    this.trainDate2 = trainDate;
  }

  /**
   * Overrides the ReportBase accessor to read and write this class's own operateTime field.
   */
  @Override
  public String getOperateTime() {
    return operateTime;
  }

  @Override
  public void setOperateTime(String operateTime) {
    this.operateTime = operateTime;
  }

  /**
   * operateTime2 is excluded through excludeFields; operateTime is not.
   */
  public String getOperateTime2() {
    return operateTime2;
  }

  public void setOperateTime2(String operateTime2) {
    this.operateTime2 = operateTime2;
  }

  /**
   * Same override pattern as operateTime, backed by this class's operator field.
   */
  @Override
  public String getOperator() {
    return operator;
  }

  @Override
  public void setOperator(String operator) {
    this.operator = operator;
  }

  public TrainProgress getProgress() {
    return progress;
  }

  public void setProgress(TrainProgress progress) {
    this.progress = progress;
  }
  
  public TrainDataSource getDataSource() {
    return dataSource;
  }

  public void setDataSource(TrainDataSource trainSource) {
    this.dataSource = trainSource;
  }
  
  /**
   * Appends the three names in excludeFields to the list from the parent on every call, without
   * checking for duplicates; the list returned by super must allow add.
   */
  @Override
  public List<String> readExcludePropertys() {
    List<String> ret = super.readExcludePropertys();
    for(int i=0; i<excludeFields.length; i++){
      ret.add(excludeFields[i]);
    }
    return ret;
  }
}
