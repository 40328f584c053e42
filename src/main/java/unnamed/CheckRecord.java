/*
 * Holds one check-in record on top of ReportBase: what kind of check-in it was, which object
 * checked in (with an optional Student and coach), the date and time strings, the mode, the
 * status, the coordinates, and the training progress and item it belongs to. Most members are
 * plain accessors. readExcludePropertys adds three names to the property names the base class
 * excludes. setObjectID builds a placeholder Student when the object type is already Student.
 * Because of that, setObjectType must be called before setObjectID for the placeholder to appear.
 */
package unnamed;

import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.train.domain.CheckMode;
import com.dravofen.tm.train.domain.CheckObjectType;
import com.dravofen.tm.train.domain.CheckType;

import java.util.List;

public class CheckRecord extends ReportBase{

    public static final String STUDENT_CHECK_IN_FLAG = "studentCheckIn";



    private CheckType checkType; // 签到类型,学员签到或是执教签到等
    private CheckObjectType objectType; //签到对象的类型
    private String objectID; //签到对象ID
    private String objectName; //签到对象名称
    private String checkDate; // 签到日期
    private String checkTime; // 签到时间
    private String remark;
    private String status;//状态
    private CheckMode checkMode; //签到方式
    private String resource;

    private TrainProgress progress; //进度

    private String checkDate2; // 签到日期
    private String checkTime2; // 签到时间

    //训练项目
    private DictItem trainItem;

    //签到学员
    private Student student;

    //签到执教，或是训练教练
    private StaffProfile coach;

    /**
     * Names that readExcludePropertys appends to the base class list: the student object plus
     * checkDate2 and checkTime2. coach, trainItem and every other field are not listed, so they
     * stay included.
     */
    private static String[] excludeFields = { "student", "checkDate2","checkTime2" };

    /**
     * Latitude and longitude are boxed Doubles, so either may be null; callers must check before
     * unboxing.
     */
    private Double latitude;//纬度

    private Double longitude;//经度

    @Override
    public List<String> readExcludePropertys() {
        // Appends straight to the list the superclass returns rather than to a copy, so that list
        // must accept add calls.
        List<String> list = super.readExcludePropertys();
        for (int i = 0; i < excludeFields.length; i++) {
            list.add(excludeFields[i]);
        }
        return list;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public String getCheckDate2() {
        return checkDate2;
    }

    public CheckMode getCheckMode() {
        return checkMode;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getCheckTime2() {
        return checkTime2;
    }

    public CheckType getCheckType() {
        return checkType;
    }

    public StaffProfile getCoach() {
        return coach;
    }

    /**
     * @return the latitude
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * @return the longitude
     */
    public Double getLongitude() {
        return longitude;
    }

    public String getObjectID() {
        return objectID;
    }

    public String getObjectName() {
        return objectName;
    }

    public CheckObjectType getObjectType() {
        return objectType;
    }

    public TrainProgress getProgress() {
        return progress;
    }

    public String getRemark() {
        return remark;
    }

    public String getResource() {
        return resource;
    }

    public String getStatus() {
        return status;
    }

    public Student getStudent() {
        return student;
    }

    public DictItem getTrainItem() {
        return trainItem;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setCheckDate2(String checkDate2) {
        this.checkDate2 = checkDate2;
    }

    public void setCheckMode(CheckMode checkMode) {
        this.checkMode = checkMode;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCheckTime2(String checkTime2) {
        this.checkTime2 = checkTime2;
    }

    public void setCheckType(CheckType checkType) {
        this.checkType = checkType;
    }

    public void setCoach(StaffProfile coach) {
        this.coach = coach;
    }

    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
        //同时加载对象
        if (this.objectType != null) {
            switch (this.objectType) {
                case Student:
                    // An existing student is kept as it is. For example, setObjectID("a") followed
                    // by setObjectID("b") leaves objectID as "b" but the student's id as "a".
                    if (this.student == null) {
                        this.student = new Student();
                        // The placeholder carries only the id copied from objectID.
                        this.student.setId(objectID);
                    }
                    break;
            }
        }

    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setObjectType(CheckObjectType objectType) {
        this.objectType = objectType;
    }

    public void setProgress(TrainProgress progress) {
        this.progress = progress;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A student set here before setObjectID is kept by setObjectID, because the placeholder is
     * only created when student is null.
     */
    public void setStudent(Student student) {
        this.student = student;
    }

    public void setTrainItem(DictItem trainItem) {
        this.trainItem = trainItem;
    }

}
