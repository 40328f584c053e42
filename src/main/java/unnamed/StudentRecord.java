/*
 * Holds one student's enrolment, training, exam, fee and coach data as a mutable bean on top of
 * ReportBase, almost all of it plain fields with getters and setters. A few getters compute their
 * result: the integer codes in state, examState, quitPreState and oweFeeLevel become
 * StudyProgress, ExamProgress and OweFeeLevel values through static lookups, and the three period
 * status lists are created on first read. setNewState tracks progress changes by saving the
 * current progress in oldState before it writes the new code into state and raises stateChange.
 * readExcludePropertys adds the names in excludeFields to the base class's exclusion list.
 */
package unnamed;

import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ExamProgress;
import com.dravofen.tm.base.OweFeeLevel;
import com.dravofen.tm.base.StudyProgress;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.reg.domain.SubjectStayState;
import com.dravofen.tm.reg.domain.TrainPeriodStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides only readExcludePropertys from ReportBase. Every other member is a field of its own
 * with accessors, so a new field that must stay out of the persisted or copied properties also
 * needs its name added to excludeFields.
 */
public class StudentRecord extends ReportBase {

    /** Property names left out of the persisted/copied properties. */
    private static String[] excludeFields = { "coachIds","isGroup", "stateFrom", "stateTo", "examStateFrom", "examStateTo", "subject1ExamReserveTime2", "subject1ExamPassTime2", "subject2ExamReserveTime2", "subject2ExmPassTime2", "subject21ExamReserveTime2", "subject21ExamPassTime2", "subject22ExamPassTime2", "subject22ExamReserveTime2", "subject3ExamReserveTime2", "subject3ExamPassTme2", "subject4ExamReserveTime2", "subject4ExamPassTime2", "latelyExamTime2", "totalClassHour2", "classArrangeTime2", "subject1PreExamScore2", "subject1PreExamTime2", "subect1PreExamScoreTwo2", "subject1PreExamTimeTwo2", "subject2PreExamScore2", "subject3PreExamScore2", "subject4PreExamScore2", "trainCycle2", "examDeadline2", "quitSchoolTie2", "receivableMoney2", "receivableTrainFee2", "receivedTrainFee2", "graduationTime2", "periodActionHour2", "stateChange", "period2ActionHour2", "period3ActionHour2", "totalActionHour2", "newState", "subject1PreExamScoreTwo2", "oldState", "newState", "quitSchoolTime2", "subject3ExamPassTime2","subject2ExamPassTime2"};

    /**
     * Text fields such as the codes, numbers and times below are stored exactly as given; no
     * setter here parses, trims or checks their format.
     */
    private String alertCode;
    private String appInstallTime;
    /**
     * appInstallTime2 is not in excludeFields, unlike most of the fields whose names end in 2, so
     * readExcludePropertys does not add it to the exclusion list.
     */
    private String appInstallTime2;
    /**
     * Flags of type YesNoType are object references, so each can be null until a setter assigns
     * it, which callers must handle apart from the YES and NO cases.
     */
    private YesNoType appIsInstall;
    private String cardNumber;
    private String classArrangeCoach;
    private String classArrangeNumber;
    private String classArrangeTime;
    private String classArrangeTime2;
    /**
     * Coach references held as StaffProfile objects, unlike subject1Coach through subject4Coach,
     * which are plain strings.
     */
    private StaffProfile coach;
    /**
     * Listed in excludeFields; the setter keeps the caller's array itself, so later changes to
     * that array show through getCoachIds.
     */
    private String[] coachIds;
    private String dmNumber;
    private String drivingLicense;
    private String examDeadline;
    private String examDeadline2;
    private Integer examIntervalDays;
    private Integer examIntervalDays2;
    private YesNoType examIsArrange;
    private String examRemark;
    /**
     * Integer code behind getExamProgress; null here makes that getter return ExamProgress.NONE.
     */
    private Integer examState;
    /**
     * examStateFrom and examStateTo are both in excludeFields and are not read by any method of
     * this class except their own getters.
     */
    private Integer examStateFrom;
    private Integer examStateTo;
    private Integer examTime;
    private String firstExamTime;
    private String firstTrainTime;
    private String graduationTime;
    private String graduationTime2;
    private String grantCardTime;
    private String grantCardTime2;
    private String groupTime;
    private YesNoType infoIsFull;
    /**
     * Listed in excludeFields, while the related isSubject2Group and isSubject3Group flags are
     * not.
     */
    private Integer isGroup;
    private YesNoType isOweFee;
    private Integer isSubject2Group;
    private Integer isSubject3Group;
    private String issueDate;
    private String lastTrainTime;
    private String lastTrainTime2;
    private String latelyExamTime;
    private String latelyExamTime2;
    /**
     * transient, so Java serialization skips it; it is also in excludeFields. setNewState writes
     * it together with oldState and stateChange.
     */
    private transient StudyProgress newState;
    /**
     * Set by setNewState to the progress held before the change, or directly through setOldState.
     */
    private transient StudyProgress oldState;
    /**
     * Raw level code; may be null until getArrearLevel runs, which replaces a null with 0 in this
     * field.
     */
    private Integer oweFeeLevel;
    /**
     * Primitive float, so it starts at 0.0f and can never be null, unlike the Double amounts
     * further down.
     */
    private float oweFeeMoney;
    private TrainPeriodStatus period1IsFull;
    /**
     * Stays null until getPeriod1Statuses or setPeriod1Statuses is called; the getter then creates
     * an empty list in its place.
     */
    private List<TrainPeriodStatus> period1Statuses;
    private Double period2ActionHour;
    private Double period2ActionHour2;
    private TrainPeriodStatus period2IsFull;
    private List<TrainPeriodStatus> period2Statuses;
    private Double period3ActionHour;
    private Double period3ActionHour2;
    private TrainPeriodStatus period3IsFull;
    private List<TrainPeriodStatus> period3Statuses;
    private TrainPeriodStatus period4IsFull;
    /**
     * periodActionHour, period2ActionHour and period3ActionHour are held apart from
     * totalActionHour; no method here adds them up or keeps them in step.
     */
    private Double periodActionHour;
    private Double periodActionHour2;
    private Double periodAnalogHour;
    private Double periodAssessHour;
    private Double periodTheoryHour;
    /**
     * Integer code turned into a StudyProgress by getQuitPreStudyProgress; a null here gives null
     * from that getter, not StudyProgress.NONE.
     */
    private Integer quitPreState;
    private DictItem quitSchoolKind;
    private String quitSchoolTime;
    private String quitSchoolTime2;
    /**
     * Primitive float with a default of 0.0f; its companion receivableMoney2 is in excludeFields.
     */
    private float receivableMoney;
    private float receivableMoney2;
    private Double receivableTrainFee;
    private Double receivableTrainFee2;
    private Double receivedTrainFee;
    private Double receivedTrainFee2;
    private Integer roadRunFinishTimes;
    private YesNoType roadRunIsFull;
    private Integer roadRunTimes;
    /**
     * Integer code behind getStudyProgress; written by setState directly and by setNewState from
     * the new progress code.
     */
    private Integer state;
    /**
     * transient and listed in excludeFields. setNewState can only set it to true; setStateChange
     * is the only way to clear it.
     */
    private transient boolean stateChange;
    /**
     * stateFrom and stateTo are both in excludeFields and are read only by their own getters.
     */
    private Integer stateFrom;
    private Integer stateTo;
    private String subject1Coach;
    private YesNoType subject1ExamHasReserve;
    private String subject1ExamPassTime;
    private String subject1ExamPassTime2;
    private String subject1ExamReserveTime;
    private String subject1ExamReserveTime2;
    /**
     * Make-up counts are Integers, so null and 0 are different values here.
     */
    private Integer subject1MakeUpNumber;
    private YesNoType subject1PreExamPass;
    private YesNoType subject1PreExamPassTwo;
    private Double subject1PreExamScore;
    private Double subject1PreExamScore2;
    private Double subject1PreExamScoreTwo;
    private Double subject1PreExamScoreTwo2;
    private String subject1PreExamTime;
    private String subject1PreExamTime2;
    private String subject1PreExamTimeTwo;
    private String subject1PreExamTimeTwo2;
    private String subject1TMAuditTime;
    private String subject21Coach;
    private String subject21ExamPassTime;
    private String subject21ExamPassTime2;
    private String subject21ExamReserveTime;
    private String subject21ExamReserveTime2;
    private Integer subject21MakeUpNumber;
    private String subject22Coach;
    private String subject22ExamPassTime;
    private String subject22ExamPassTime2;
    private String subject22ExamReserveTime;
    private String subject22ExamReserveTime2;
    private Integer subject22MakeUpNumber;
    private String subject2Coach;
    private YesNoType subject2ExamHasReserve;
    private String subject2ExamPassTime;
    private String subject2ExamPassTime2;
    private String subject2ExamReserveTime;
    private String subject2ExamReserveTime2;
    private Integer subject2MakeUpNumber;
    private YesNoType subject2PreExamPass;
    private Double subject2PreExamScore;
    private Double subject2PreExamScore2;
    private String subject2PreExamTime;
    private String subject2TMAuditTime;
    private StaffProfile subject2TrainCoach;
    private String subject3Coach;
    private YesNoType subject3ExamHasReserve;
    private String subject3ExamPassTime;
    private String subject3ExamPassTime2;
    private String subject3ExamReserveTime;
    private String subject3ExamReserveTime2;
    private Integer subject3MakeUpNumber;
    private YesNoType subject3PreExamPass;
    private Double subject3PreExamScore;
    private Double subject3PreExamScore2;
    private String subject3PreExamTime;
    private String subject3TMAuditTime;
    private StaffProfile subject3TrainCoach;
    private String subject4Coach;
    private YesNoType subject4ExamHasReserve;
    private String subject4ExamPassTime;
    private String subject4ExamPassTime2;
    private String subject4ExamReserveTime;
    private String subject4ExamReserveTime2;
    private Integer subject4MakeUpNumber;
    private YesNoType subject4PreExamPass;
    private Double subject4PreExamScore;
    private Double subject4PreExamScore2;
    private String subject4PreExamTime;
    private String subject4TMAuditTime;
    /**
     * subjectStayDays2 is not in excludeFields, so it stays in the properties that
     * readExcludePropertys leaves alone.
     */
    private Integer subjectStayDays;
    private Integer subjectStayDays2;
    private SubjectStayState subjectStayState;
    private StaffProfile subjectTrainCoach;
    private YesNoType syncDM;
    private YesNoType syncTM;
    private String sysAccount;
    private String ticketNumber;
    private String tmNumber;
    private Double totalActionHour;
    private Double totalActionHour2;
    private Double totalClassHour;
    private Double totalClassHour2;
    private Double totalMileage;
    private String trainCar;
    private Integer trainCycle;
    private Integer trainCycle2;
    private DictItem trainItem;
    /**
     * Stored as a TrainProgress object, whereas study and exam progress are stored as integer
     * codes and looked up on read.
     */
    private TrainProgress trainProgress;
    private Integer truancyCount;
    private YesNoType weiPei;

    public String getAlertCode() {
        return alertCode;
    }

    public String getAppInstallTime() {
        return appInstallTime;
    }

    public String getAppInstallTime2() {
        return appInstallTime2;
    }

    public YesNoType getAppIsInstall() {
        return appIsInstall;
    }

    /** A missing owe-fee level is treated as level 0. */
    public OweFeeLevel getArrearLevel() {
        // The null check keeps the Integer from being unboxed into the lookup as null, which would
        // throw NullPointerException.
        if (oweFeeLevel == null) {
            // Example: a fresh record with no level set gets oweFeeLevel = 0 and returns
            // OweFeeLevel.getOweFeeLevel(0).
            oweFeeLevel = 0;
        }
        // What comes back for a code with no matching level is up to OweFeeLevel.getOweFeeLevel.
        return OweFeeLevel.getOweFeeLevel(oweFeeLevel);
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getClassArrangeCoach() {
        return classArrangeCoach;
    }

    public String getClassArrangeNumber() {
        return classArrangeNumber;
    }

    public String getClassArrangeTime() {
        return classArrangeTime;
    }

    public String getClassArrangeTime2() {
        return classArrangeTime2;
    }

    public StaffProfile getCoach() {
        return coach;
    }

    /**
     * Returns the stored array itself, so writes made by the caller change this record's coachIds.
     */
    public String[] getCoachIds() {
        return coachIds;
    }

    public String getDmNumber() {
        return dmNumber;
    }

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public String getExamDeadline() {
        return examDeadline;
    }

    public String getExamDeadline2() {
        return examDeadline2;
    }

    public Integer getExamIntervalDays() {
        return examIntervalDays;
    }

    public Integer getExamIntervalDays2() {
        return examIntervalDays2;
    }

    public YesNoType getExamIsArrange() {
        return examIsArrange;
    }

    /**
     * Maps examState to an ExamProgress: null gives ExamProgress.NONE, any other code goes through
     * ExamProgress.getProgress.
     */
    public ExamProgress getExamProgress() {
        // The field is read once into a local so the null check and the lookup see the same value.
        Integer examState = this.examState;
        if (examState == null) {
            return ExamProgress.NONE;
        }
        // Example: with examState 3 this returns ExamProgress.getProgress(3); what an unmatched
        // code gives is up to that method.
        return ExamProgress.getProgress(examState);
    }

    public String getExamRemark() {
        return examRemark;
    }

    public Integer getExamState() {
        return examState;
    }

    public Integer getExamStateFrom() {
        return examStateFrom;
    }

    public Integer getExamStateTo() {
        return examStateTo;
    }

    public Integer getExamTime() {
        return examTime;
    }

    public String getFirstExamTime() {
        return firstExamTime;
    }

    public String getFirstTrainTime() {
        return firstTrainTime;
    }

    public String getGraduationTime() {
        return graduationTime;
    }

    public String getGraduationTime2() {
        return graduationTime2;
    }

    public String getGrantCardTime() {
        return grantCardTime;
    }

    public String getGrantCardTime2() {
        return grantCardTime2;
    }

    public String getGroupTime() {
        return groupTime;
    }

    public YesNoType getInfoIsFull() {
        return infoIsFull;
    }

    /**
     * Raw Integer flag; listed in excludeFields.
     */
    public Integer getIsGroup() {
        return isGroup;
    }

    public YesNoType getIsOweFee() {
        return isOweFee;
    }

    public Integer getIsSubject2Group() {
        return isSubject2Group;
    }

    public Integer getIsSubject3Group() {
        return isSubject3Group;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLastTrainTime() {
        return lastTrainTime;
    }

    public String getLastTrainTime2() {
        return lastTrainTime2;
    }

    public String getLatelyExamTime() {
        return latelyExamTime;
    }

    public String getLatelyExamTime2() {
        return latelyExamTime2;
    }

    /**
     * Holds whatever setNewState or setOldState last stored; it is not derived from state on each
     * call.
     */
    public StudyProgress getNewState() {
        return newState;
    }

    public StudyProgress getOldState() {
        return oldState;
    }

    /**
     * Raw value, which may be null before getArrearLevel has run and 0 after it.
     */
    public Integer getOweFeeLevel() {
        return oweFeeLevel;
    }

    /**
     * Never null; a record with no owed money set returns 0.0.
     */
    public float getOweFeeMoney() {
        return oweFeeMoney;
    }

    public TrainPeriodStatus getPeriod1IsFull() {
        return period1IsFull;
    }

    /**
     * Creates the list on first access so callers can add to it without a null check; the list
     * returned is the field itself, so additions show in this record.
     */
    public List<TrainPeriodStatus> getPeriod1Statuses() {
        // After setPeriod1Statuses(null) the next call here puts a new empty list in place.
        if (period1Statuses == null) {
            period1Statuses = new ArrayList<>();
        }
        return period1Statuses;
    }

    public Double getPeriod2ActionHour() {
        return period2ActionHour;
    }

    public Double getPeriod2ActionHour2() {
        return period2ActionHour2;
    }

    public TrainPeriodStatus getPeriod2IsFull() {
        return period2IsFull;
    }

    /**
     * Same on-demand creation as getPeriod1Statuses: a null field is replaced with an empty
     * ArrayList and that live list is returned.
     */
    public List<TrainPeriodStatus> getPeriod2Statuses() {
        if (period2Statuses == null) {
            period2Statuses = new ArrayList<>();
        }
        return period2Statuses;
    }

    public Double getPeriod3ActionHour() {
        return period3ActionHour;
    }

    public Double getPeriod3ActionHour2() {
        return period3ActionHour2;
    }

    public TrainPeriodStatus getPeriod3IsFull() {
        return period3IsFull;
    }

    /**
     * Same on-demand creation as the other two period status lists; the period 4 state has only
     * the single period4IsFull value, with no list.
     */
    public List<TrainPeriodStatus> getPeriod3Statuses() {
        if (period3Statuses == null) {
            period3Statuses = new ArrayList<>();
        }
        return period3Statuses;
    }

    public TrainPeriodStatus getPeriod4IsFull() {
        return period4IsFull;
    }

    public Double getPeriodActionHour() {
        return periodActionHour;
    }

    public Double getPeriodActionHour2() {
        return periodActionHour2;
    }

    public Double getPeriodAnalogHour() {
        return periodAnalogHour;
    }

    public Double getPeriodAssessHour() {
        return periodAssessHour;
    }

    public Double getPeriodTheoryHour() {
        return periodTheoryHour;
    }

    public Integer getQuitPreState() {
        return quitPreState;
    }

    /**
     * Unlike getStudyProgress, a missing code gives null here, not StudyProgress.NONE, so callers
     * must check for null.
     */
    public StudyProgress getQuitPreStudyProgress() {
        // Read once into a local so the check and the lookup use the same value.
        Integer quitPreState = this.quitPreState;
        if (quitPreState != null) {
            // Example: quitPreState 2 gives StudyProgress.getProgress(2).
            return StudyProgress.getProgress(quitPreState);
        }
        return null;
    }

    public DictItem getQuitSchoolKind() {
        return quitSchoolKind;
    }

    public String getQuitSchoolTime() {
        return quitSchoolTime;
    }

    public String getQuitSchoolTime2() {
        return quitSchoolTime2;
    }

    /**
     * Primitive float, 0.0 by default, so a record without a receivable amount cannot be told
     * apart from one set to zero.
     */
    public float getReceivableMoney() {
        return receivableMoney;
    }

    public float getReceivableMoney2() {
        return receivableMoney2;
    }

    public Double getReceivableTrainFee() {
        return receivableTrainFee;
    }

    public Double getReceivableTrainFee2() {
        return receivableTrainFee2;
    }

    public Double getReceivedTrainFee() {
        return receivedTrainFee;
    }

    public Double getReceivedTrainFee2() {
        return receivedTrainFee2;
    }

    public Integer getRoadRunFinishTimes() {
        return roadRunFinishTimes;
    }

    public YesNoType getRoadRunIsFull() {
        return roadRunIsFull;
    }

    public Integer getRoadRunTimes() {
        return roadRunTimes;
    }

    /**
     * Raw code, which may be null; getStudyProgress is the form that maps null to
     * StudyProgress.NONE.
     */
    public Integer getState() {
        return state;
    }

    /**
     * Read only here; stateFrom is in excludeFields.
     */
    public Integer getStateFrom() {
        return stateFrom;
    }

    public Integer getStateTo() {
        return stateTo;
    }

    /**
     * Maps state to a StudyProgress: null gives StudyProgress.NONE, any other code goes through
     * StudyProgress.getProgress. setNewState calls this to capture the progress before it changes.
     */
    public StudyProgress getStudyProgress() {
        // Local copy so the null check and the lookup read the same value.
        Integer state = this.state;
        if (state == null) {
            return StudyProgress.NONE;
        }
        // Example: state 5 returns StudyProgress.getProgress(5); an unmatched code gives whatever
        // that method returns.
        return StudyProgress.getProgress(state);
    }

    public String getSubject1Coach() {
        return subject1Coach;
    }

    public YesNoType getSubject1ExamHasReserve() {
        return subject1ExamHasReserve;
    }

    public String getSubject1ExamPassTime() {
        return subject1ExamPassTime;
    }

    public String getSubject1ExamPassTime2() {
        return subject1ExamPassTime2;
    }

    public String getSubject1ExamReserveTime() {
        return subject1ExamReserveTime;
    }

    public String getSubject1ExamReserveTime2() {
        return subject1ExamReserveTime2;
    }

    public Integer getSubject1MakeUpNumber() {
        return subject1MakeUpNumber;
    }

    public YesNoType getSubject1PreExamPass() {
        return subject1PreExamPass;
    }

    public YesNoType getSubject1PreExamPassTwo() {
        return subject1PreExamPassTwo;
    }

    public Double getSubject1PreExamScore() {
        return subject1PreExamScore;
    }

    public Double getSubject1PreExamScore2() {
        return subject1PreExamScore2;
    }

    public Double getSubject1PreExamScoreTwo() {
        return subject1PreExamScoreTwo;
    }

    public Double getSubject1PreExamScoreTwo2() {
        return subject1PreExamScoreTwo2;
    }

    public String getSubject1PreExamTime() {
        return subject1PreExamTime;
    }

    public String getSubject1PreExamTime2() {
        return subject1PreExamTime2;
    }

    public String getSubject1PreExamTimeTwo() {
        return subject1PreExamTimeTwo;
    }

    public String getSubject1PreExamTimeTwo2() {
        return subject1PreExamTimeTwo2;
    }

    public String getSubject1TMAuditTime() {
        return subject1TMAuditTime;
    }

    public String getSubject21Coach() {
        return subject21Coach;
    }

    public String getSubject21ExamPassTime() {
        return subject21ExamPassTime;
    }

    public String getSubject21ExamPassTime2() {
        return subject21ExamPassTime2;
    }

    public String getSubject21ExamReserveTime() {
        return subject21ExamReserveTime;
    }

    public String getSubject21ExamReserveTime2() {
        return subject21ExamReserveTime2;
    }

    public Integer getSubject21MakeUpNumber() {
        return subject21MakeUpNumber;
    }

    public String getSubject22Coach() {
        return subject22Coach;
    }

    public String getSubject22ExamPassTime() {
        return subject22ExamPassTime;
    }

    public String getSubject22ExamPassTime2() {
        return subject22ExamPassTime2;
    }

    public String getSubject22ExamReserveTime() {
        return subject22ExamReserveTime;
    }

    public String getSubject22ExamReserveTime2() {
        return subject22ExamReserveTime2;
    }

    public Integer getSubject22MakeUpNumber() {
        return subject22MakeUpNumber;
    }

    public String getSubject2Coach() {
        return subject2Coach;
    }

    public YesNoType getSubject2ExamHasReserve() {
        return subject2ExamHasReserve;
    }

    public String getSubject2ExamPassTime() {
        return subject2ExamPassTime;
    }

    public String getSubject2ExamPassTime2() {
        return subject2ExamPassTime2;
    }

    public String getSubject2ExamReserveTime() {
        return subject2ExamReserveTime;
    }

    public String getSubject2ExamReserveTime2() {
        return subject2ExamReserveTime2;
    }

    public Integer getSubject2MakeUpNumber() {
        return subject2MakeUpNumber;
    }

    public YesNoType getSubject2PreExamPass() {
        return subject2PreExamPass;
    }

    public Double getSubject2PreExamScore() {
        return subject2PreExamScore;
    }

    public Double getSubject2PreExamScore2() {
        return subject2PreExamScore2;
    }

    public String getSubject2PreExamTime() {
        return subject2PreExamTime;
    }

    public String getSubject2TMAuditTime() {
        return subject2TMAuditTime;
    }

    public StaffProfile getSubject2TrainCoach() {
        return subject2TrainCoach;
    }

    public String getSubject3Coach() {
        return subject3Coach;
    }

    public YesNoType getSubject3ExamHasReserve() {
        return subject3ExamHasReserve;
    }

    public String getSubject3ExamPassTime() {
        return subject3ExamPassTime;
    }

    public String getSubject3ExamPassTime2() {
        return subject3ExamPassTime2;
    }

    public String getSubject3ExamReserveTime() {
        return subject3ExamReserveTime;
    }

    public String getSubject3ExamReserveTime2() {
        return subject3ExamReserveTime2;
    }

    public Integer getSubject3MakeUpNumber() {
        return subject3MakeUpNumber;
    }

    public YesNoType getSubject3PreExamPass() {
        return subject3PreExamPass;
    }

    public Double getSubject3PreExamScore() {
        return subject3PreExamScore;
    }

    public Double getSubject3PreExamScore2() {
        return subject3PreExamScore2;
    }

    public String getSubject3PreExamTime() {
        return subject3PreExamTime;
    }

    public String getSubject3TMAuditTime() {
        return subject3TMAuditTime;
    }

    public StaffProfile getSubject3TrainCoach() {
        return subject3TrainCoach;
    }

    public String getSubject4Coach() {
        return subject4Coach;
    }

    public YesNoType getSubject4ExamHasReserve() {
        return subject4ExamHasReserve;
    }

    public String getSubject4ExamPassTime() {
        return subject4ExamPassTime;
    }

    public String getSubject4ExamPassTime2() {
        return subject4ExamPassTime2;
    }

    public String getSubject4ExamReserveTime() {
        return subject4ExamReserveTime;
    }

    public String getSubject4ExamReserveTime2() {
        return subject4ExamReserveTime2;
    }

    public Integer getSubject4MakeUpNumber() {
        return subject4MakeUpNumber;
    }

    public YesNoType getSubject4PreExamPass() {
        return subject4PreExamPass;
    }

    public Double getSubject4PreExamScore() {
        return subject4PreExamScore;
    }

    public Double getSubject4PreExamScore2() {
        return subject4PreExamScore2;
    }

    public String getSubject4PreExamTime() {
        return subject4PreExamTime;
    }

    public String getSubject4TMAuditTime() {
        return subject4TMAuditTime;
    }

    public Integer getSubjectStayDays() {
        return subjectStayDays;
    }

    public Integer getSubjectStayDays2() {
        return subjectStayDays2;
    }

    public SubjectStayState getSubjectStayState() {
        return subjectStayState;
    }

    public StaffProfile getSubjectTrainCoach() {
        return subjectTrainCoach;
    }

    public YesNoType getSyncDM() {
        return syncDM;
    }

    public YesNoType getSyncTM() {
        return syncTM;
    }

    public String getSysAccount() {
        return sysAccount;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTmNumber() {
        return tmNumber;
    }

    public Double getTotalActionHour() {
        return totalActionHour;
    }

    public Double getTotalActionHour2() {
        return totalActionHour2;
    }

    public Double getTotalClassHour() {
        return totalClassHour;
    }

    public Double getTotalClassHour2() {
        return totalClassHour2;
    }

    public Double getTotalMileage() {
        return totalMileage;
    }

    public String getTrainCar() {
        return trainCar;
    }

    public Integer getTrainCycle() {
        return trainCycle;
    }

    public Integer getTrainCycle2() {
        return trainCycle2;
    }

    public DictItem getTrainItem() {
        return trainItem;
    }

    public TrainProgress getTrainProgress() {
        return trainProgress;
    }

    public Integer getTruancyCount() {
        return truancyCount;
    }

    public YesNoType getWeiPei() {
        return weiPei;
    }

    /**
     * True once setNewState has seen a progress different from the current one, and stays true
     * until setStateChange(false).
     */
    public boolean isStateChange() {
        return stateChange;
    }

    /**
     * Builds the exclusion list by starting from ReportBase's list and appending each name in
     * excludeFields in array order.
     */
    @Override
    public List<String> readExcludePropertys() {
        // The list from the base class must accept add, because the loop below writes into it
        // directly.
        List<String> excludePropertys = super.readExcludePropertys();
        // Each name is appended as it stands, with no duplicate check: newState sits twice in
        // excludeFields and so appears twice in the returned list.
        for (int i = 0; i < excludeFields.length; i++) {
            excludePropertys.add(excludeFields[i]);
        }
        // The returned list holds the base class's entries first, followed by the names from
        // excludeFields.
        return excludePropertys;
    }

    public void setAlertCode(String alertCode) {
        this.alertCode = alertCode;
    }

    public void setAppInstallTime(String appInstallTime) {
        this.appInstallTime = appInstallTime;
    }

    public void setAppInstallTime2(String appInstallTime2) {
        this.appInstallTime2 = appInstallTime2;
    }

    public void setAppIsInstall(YesNoType appIsInstall) {
        this.appIsInstall = appIsInstall;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setClassArrangeCoach(String classArrangeCoach) {
        this.classArrangeCoach = classArrangeCoach;
    }

    public void setClassArrangeNumber(String classArrangeNumber) {
        this.classArrangeNumber = classArrangeNumber;
    }

    public void setClassArrangeTime(String classArrangeTime) {
        this.classArrangeTime = classArrangeTime;
    }

    public void setClassArrangeTime2(String classArrangeTime2) {
        this.classArrangeTime2 = classArrangeTime2;
    }

    public void setCoach(StaffProfile coach) {
        this.coach = coach;
    }

    /**
     * Keeps the given array itself, with no copy; null is accepted.
     */
    public void setCoachIds(String[] coachIds) {
        this.coachIds = coachIds;
    }

    public void setDmNumber(String dmNumber) {
        this.dmNumber = dmNumber;
    }

    public void setDrivingLicense(String drivingLicense) {
        this.drivingLicense = drivingLicense;
    }

    public void setExamDeadline(String examDeadline) {
        this.examDeadline = examDeadline;
    }

    public void setExamDeadline2(String examDeadline2) {
        this.examDeadline2 = examDeadline2;
    }

    public void setExamIntervalDays(Integer examIntervalDays) {
        this.examIntervalDays = examIntervalDays;
    }

    public void setExamIntervalDays2(Integer examIntervalDays2) {
        this.examIntervalDays2 = examIntervalDays2;
    }

    public void setExamIsArrange(YesNoType examIsArrange) {
        this.examIsArrange = examIsArrange;
    }

    public void setExamRemark(String examRemark) {
        this.examRemark = examRemark;
    }

    /**
     * null is allowed and makes getExamProgress return ExamProgress.NONE.
     */
    public void setExamState(Integer examState) {
        this.examState = examState;
    }

    public void setExamStateFrom(Integer examStateFrom) {
        this.examStateFrom = examStateFrom;
    }

    public void setExamStateTo(Integer examStateTo) {
        this.examStateTo = examStateTo;
    }

    public void setExamTime(Integer examTime) {
        this.examTime = examTime;
    }

    public void setFirstExamTime(String firstExamTime) {
        this.firstExamTime = firstExamTime;
    }

    public void setFirstTrainTime(String firstTrainTime) {
        this.firstTrainTime = firstTrainTime;
    }

    public void setGraduationTime(String graduationTime) {
        this.graduationTime = graduationTime;
    }

    public void setGraduationTime2(String graduationTime2) {
        this.graduationTime2 = graduationTime2;
    }

    public void setGrantCardTime(String grantCardTime) {
        this.grantCardTime = grantCardTime;
    }

    public void setGrantCardTime2(String grantCardTime2) {
        this.grantCardTime2 = grantCardTime2;
    }

    public void setGroupTime(String groupTime) {
        this.groupTime = groupTime;
    }

    public void setInfoIsFull(YesNoType infoIsFull) {
        this.infoIsFull = infoIsFull;
    }

    public void setIsGroup(Integer isGroup) {
        this.isGroup = isGroup;
    }

    public void setIsOweFee(YesNoType isOweFee) {
        this.isOweFee = isOweFee;
    }

    public void setIsSubject2Group(Integer isSubject2Group) {
        this.isSubject2Group = isSubject2Group;
    }

    public void setIsSubject3Group(Integer isSubject3Group) {
        this.isSubject3Group = isSubject3Group;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setLastTrainTime(String lastTrainTime) {
        this.lastTrainTime = lastTrainTime;
    }

    public void setLastTrainTime2(String lastTrainTime2) {
        this.lastTrainTime2 = lastTrainTime2;
    }

    public void setLatelyExamTime(String latelyExamTime) {
        this.latelyExamTime = latelyExamTime;
    }

    public void setLatelyExamTime2(String latelyExamTime2) {
        this.latelyExamTime2 = latelyExamTime2;
    }

    /**
     * Records a progress change: saves the current progress in oldState, stores the new one in
     * newState, raises stateChange when the two differ and writes the new code into state.
     */
    public void setNewState(StudyProgress progress) {
        // A null progress leaves oldState, newState, stateChange and state as they were.
        if (progress == null) {
            return;
        }
        // Must run before setState below; with the steps swapped, oldState would hold the new
        // progress and the comparison would see no change.
        oldState = getStudyProgress();

        // Example: with state null, oldState becomes StudyProgress.NONE; passing a progress P
        // other than NONE then sets stateChange to true and state to P.getCode().
        newState = progress;

        // 状态变了
        if (oldState != newState) {
            // The comparison is by reference (!=), not equals, so oldState and newState count as
            // unchanged only when they are the same object.
            stateChange = true;
        }
        // Writes the code through setState, so getStudyProgress now looks up the new code.
        setState(progress.getCode());
    }

    /**
     * Plain assignment that leaves state and stateChange as they are; the next setNewState call
     * overwrites this value with the current progress.
     */
    public void setOldState(StudyProgress oldState) {
        this.oldState = oldState;
    }

    /**
     * null is allowed; getArrearLevel later turns a null into 0.
     */
    public void setOweFeeLevel(Integer oweFeeLevel) {
        this.oweFeeLevel = oweFeeLevel;
    }

    /**
     * Primitive parameter, so null cannot be passed and 0 stands for no amount.
     */
    public void setOweFeeMoney(float oweFeeMoney) {
        this.oweFeeMoney = oweFeeMoney;
    }

    public void setPeriod1IsFull(TrainPeriodStatus period1IsFull) {
        this.period1IsFull = period1IsFull;
    }

    /**
     * Stores the caller's list itself; null is allowed and makes the next getPeriod1Statuses call
     * create an empty list.
     */
    public void setPeriod1Statuses(List<TrainPeriodStatus> period1Statuses) {
        this.period1Statuses = period1Statuses;
    }

    public void setPeriod2ActionHour(Double period2ActionHour) {
        this.period2ActionHour = period2ActionHour;
    }

    public void setPeriod2ActionHour2(Double period2ActionHour2) {
        this.period2ActionHour2 = period2ActionHour2;
    }

    public void setPeriod2IsFull(TrainPeriodStatus period2IsFull) {
        this.period2IsFull = period2IsFull;
    }

    /**
     * Stores the caller's list itself; a null value is replaced with an empty list on the next
     * getPeriod2Statuses call.
     */
    public void setPeriod2Statuses(List<TrainPeriodStatus> period2Statuses) {
        this.period2Statuses = period2Statuses;
    }

    public void setPeriod3ActionHour(Double period3ActionHour) {
        this.period3ActionHour = period3ActionHour;
    }

    public void setPeriod3ActionHour2(Double period3ActionHour2) {
        this.period3ActionHour2 = period3ActionHour2;
    }

    public void setPeriod3IsFull(TrainPeriodStatus period3IsFull) {
        this.period3IsFull = period3IsFull;
    }

    /**
     * Stores the caller's list itself; a null value is replaced with an empty list on the next
     * getPeriod3Statuses call.
     */
    public void setPeriod3Statuses(List<TrainPeriodStatus> period3Statuses) {
        this.period3Statuses = period3Statuses;
    }

    public void setPeriod4IsFull(TrainPeriodStatus period4IsFull) {
        this.period4IsFull = period4IsFull;
    }

    public void setPeriodActionHour(Double periodActionHour) {
        this.periodActionHour = periodActionHour;
    }

    public void setPeriodActionHour2(Double periodActionHour2) {
        this.periodActionHour2 = periodActionHour2;
    }

    public void setPeriodAnalogHour(Double periodAnalogHour) {
        this.periodAnalogHour = periodAnalogHour;
    }

    public void setPeriodAssessHour(Double periodAssessHour) {
        this.periodAssessHour = periodAssessHour;
    }

    public void setPeriodTheoryHour(Double periodTheoryHour) {
        this.periodTheoryHour = periodTheoryHour;
    }

    /**
     * null is allowed and makes getQuitPreStudyProgress return null.
     */
    public void setQuitPreState(Integer quitPreState) {
        this.quitPreState = quitPreState;
    }

    public void setQuitSchoolKind(DictItem quitSchoolKind) {
        this.quitSchoolKind = quitSchoolKind;
    }

    public void setQuitSchoolTime(String quitSchoolTime) {
        this.quitSchoolTime = quitSchoolTime;
    }

    public void setQuitSchoolTime2(String quitSchoolTime2) {
        this.quitSchoolTime2 = quitSchoolTime2;
    }

    /**
     * Primitive parameter, so 0 is the only way to record no receivable amount.
     */
    public void setReceivableMoney(float receivableMoney) {
        this.receivableMoney = receivableMoney;
    }

    public void setReceivableMoney2(float receivableMoney2) {
        this.receivableMoney2 = receivableMoney2;
    }

    public void setReceivableTrainFee(Double receivableTrainFee) {
        this.receivableTrainFee = receivableTrainFee;
    }

    public void setReceivableTrainFee2(Double receivableTrainFee2) {
        this.receivableTrainFee2 = receivableTrainFee2;
    }

    public void setReceivedTrainFee(Double receivedTrainFee) {
        this.receivedTrainFee = receivedTrainFee;
    }

    public void setReceivedTrainFee2(Double receivedTrainFee2) {
        this.receivedTrainFee2 = receivedTrainFee2;
    }

    public void setRoadRunFinishTimes(Integer roadRunFinishTimes) {
        this.roadRunFinishTimes = roadRunFinishTimes;
    }

    public void setRoadRunIsFull(YesNoType roadRunIsFull) {
        this.roadRunIsFull = roadRunIsFull;
    }

    public void setRoadRunTimes(Integer roadRunTimes) {
        this.roadRunTimes = roadRunTimes;
    }

    /**
     * Writes the code directly, bypassing setNewState, so oldState, newState and stateChange stay
     * as they were.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * The only way to set stateChange back to false after setNewState has raised it.
     */
    public void setStateChange(boolean stateChange) {
        this.stateChange = stateChange;
    }

    /**
     * stateFrom and stateTo are in excludeFields and take part in no computation here.
     */
    public void setStateFrom(Integer stateFrom) {
        this.stateFrom = stateFrom;
    }

    public void setStateTo(Integer stateTo) {
        this.stateTo = stateTo;
    }

    public void setSubject1Coach(String subject1Coach) {
        this.subject1Coach = subject1Coach;
    }

    public void setSubject1ExamHasReserve(YesNoType subject1ExamHasReserve) {
        this.subject1ExamHasReserve = subject1ExamHasReserve;
    }

    public void setSubject1ExamPassTime(String subject1ExamPassTime) {
        this.subject1ExamPassTime = subject1ExamPassTime;
    }

    public void setSubject1ExamPassTime2(String subject1ExamPassTime2) {
        this.subject1ExamPassTime2 = subject1ExamPassTime2;
    }

    public void setSubject1ExamReserveTime(String subject1ExamReserveTime) {
        this.subject1ExamReserveTime = subject1ExamReserveTime;
    }

    public void setSubject1ExamReserveTime2(String subject1ExamReserveTime2) {
        this.subject1ExamReserveTime2 = subject1ExamReserveTime2;
    }

    public void setSubject1MakeUpNumber(Integer subject1MakeUpNumber) {
        this.subject1MakeUpNumber = subject1MakeUpNumber;
    }

    public void setSubject1PreExamPass(YesNoType subject1PreExamPass) {
        this.subject1PreExamPass = subject1PreExamPass;
    }

    public void setSubject1PreExamPassTwo(YesNoType subject1PreExamPassTwo) {
        this.subject1PreExamPassTwo = subject1PreExamPassTwo;
    }

    public void setSubject1PreExamScore(Double subject1PreExamScore) {
        this.subject1PreExamScore = subject1PreExamScore;
    }

    public void setSubject1PreExamScore2(Double subject1PreExamScore2) {
        this.subject1PreExamScore2 = subject1PreExamScore2;
    }

    public void setSubject1PreExamScoreTwo(Double subject1PreExamScoreTwo) {
        this.subject1PreExamScoreTwo = subject1PreExamScoreTwo;
    }

    public void setSubject1PreExamScoreTwo2(Double subject1PreExamScoreTwo2) {
        this.subject1PreExamScoreTwo2 = subject1PreExamScoreTwo2;
    }

    public void setSubject1PreExamTime(String subject1PreExamTime) {
        this.subject1PreExamTime = subject1PreExamTime;
    }

    public void setSubject1PreExamTime2(String subject1PreExamTime2) {
        this.subject1PreExamTime2 = subject1PreExamTime2;
    }

    public void setSubject1PreExamTimeTwo(String subject1PreExamTimeTwo) {
        this.subject1PreExamTimeTwo = subject1PreExamTimeTwo;
    }

    public void setSubject1PreExamTimeTwo2(String subject1PreExamTimeTwo2) {
        this.subject1PreExamTimeTwo2 = subject1PreExamTimeTwo2;
    }

    public void setSubject1TMAuditTime(String subject1TMAuditTime) {
        this.subject1TMAuditTime = subject1TMAuditTime;
    }

    public void setSubject21Coach(String subject21Coach) {
        this.subject21Coach = subject21Coach;
    }

    public void setSubject21ExamPassTime(String subject21ExamPassTime) {
        this.subject21ExamPassTime = subject21ExamPassTime;
    }

    public void setSubject21ExamPassTime2(String subject21ExamPassTime2) {
        this.subject21ExamPassTime2 = subject21ExamPassTime2;
    }

    public void setSubject21ExamReserveTime(String subject21ExamReserveTime) {
        this.subject21ExamReserveTime = subject21ExamReserveTime;
    }

    public void setSubject21ExamReserveTime2(String subject21ExamReserveTime2) {
        this.subject21ExamReserveTime2 = subject21ExamReserveTime2;
    }

    public void setSubject21MakeUpNumber(Integer subject21MakeUpNumber) {
        this.subject21MakeUpNumber = subject21MakeUpNumber;
    }

    public void setSubject22Coach(String subject22Coach) {
        this.subject22Coach = subject22Coach;
    }

    public void setSubject22ExamPassTime(String subject22ExamPassTime) {
        this.subject22ExamPassTime = subject22ExamPassTime;
    }

    public void setSubject22ExamPassTime2(String subject22ExamPassTime2) {
        this.subject22ExamPassTime2 = subject22ExamPassTime2;
    }

    public void setSubject22ExamReserveTime(String subject22ExamReserveTime) {
        this.subject22ExamReserveTime = subject22ExamReserveTime;
    }

    public void setSubject22ExamReserveTime2(String subject22ExamReserveTime2) {
        this.subject22ExamReserveTime2 = subject22ExamReserveTime2;
    }

    public void setSubject22MakeUpNumber(Integer subject22MakeUpNumber) {
        this.subject22MakeUpNumber = subject22MakeUpNumber;
    }

    public void setSubject2Coach(String subject2Coach) {
        this.subject2Coach = subject2Coach;
    }

    public void setSubject2ExamHasReserve(YesNoType subject2ExamHasReserve) {
        this.subject2ExamHasReserve = subject2ExamHasReserve;
    }

    public void setSubject2ExamPassTime(String subject2ExamPassTime) {
        this.subject2ExamPassTime = subject2ExamPassTime;
    }

    public void setSubject2ExamPassTime2(String subject2ExamPassTime2) {
        this.subject2ExamPassTime2 = subject2ExamPassTime2;
    }

    public void setSubject2ExamReserveTime(String subject2ExamReserveTime) {
        this.subject2ExamReserveTime = subject2ExamReserveTime;
    }

    public void setSubject2ExamReserveTime2(String subject2ExamReserveTime2) {
        this.subject2ExamReserveTime2 = subject2ExamReserveTime2;
    }

    public void setSubject2MakeUpNumber(Integer subject2MakeUpNumber) {
        this.subject2MakeUpNumber = subject2MakeUpNumber;
    }

    public void setSubject2PreExamPass(YesNoType subject2PreExamPass) {
        this.subject2PreExamPass = subject2PreExamPass;
    }

    public void setSubject2PreExamScore(Double subject2PreExamScore) {
        this.subject2PreExamScore = subject2PreExamScore;
    }

    public void setSubject2PreExamScore2(Double subject2PreExamScore2) {
        this.subject2PreExamScore2 = subject2PreExamScore2;
    }

    public void setSubject2PreExamTime(String subject2PreExamTime) {
        this.subject2PreExamTime = subject2PreExamTime;
    }

    public void setSubject2TMAuditTime(String subject2TMAuditTime) {
        this.subject2TMAuditTime = subject2TMAuditTime;
    }

    public void setSubject2TrainCoach(StaffProfile subject2TrainCoach) {
        this.subject2TrainCoach = subject2TrainCoach;
    }

    public void setSubject3Coach(String subject3Coach) {
        this.subject3Coach = subject3Coach;
    }

    public void setSubject3ExamHasReserve(YesNoType subject3ExamHasReserve) {
        this.subject3ExamHasReserve = subject3ExamHasReserve;
    }

    public void setSubject3ExamPassTime(String subject3ExamPassTime) {
        this.subject3ExamPassTime = subject3ExamPassTime;
    }

    public void setSubject3ExamPassTime2(String subject3ExamPassTime2) {
        this.subject3ExamPassTime2 = subject3ExamPassTime2;
    }

    public void setSubject3ExamReserveTime(String subject3ExamReserveTime) {
        this.subject3ExamReserveTime = subject3ExamReserveTime;
    }

    public void setSubject3ExamReserveTime2(String subject3ExamReserveTime2) {
        this.subject3ExamReserveTime2 = subject3ExamReserveTime2;
    }

    public void setSubject3MakeUpNumber(Integer subject3MakeUpNumber) {
        this.subject3MakeUpNumber = subject3MakeUpNumber;
    }

    public void setSubject3PreExamPass(YesNoType subject3PreExamPass) {
        this.subject3PreExamPass = subject3PreExamPass;
    }

    public void setSubject3PreExamScore(Double subject3PreExamScore) {
        this.subject3PreExamScore = subject3PreExamScore;
    }

    public void setSubject3PreExamScore2(Double subject3PreExamScore2) {
        this.subject3PreExamScore2 = subject3PreExamScore2;
    }

    public void setSubject3PreExamTime(String subject3PreExamTime) {
        this.subject3PreExamTime = subject3PreExamTime;
    }

    public void setSubject3TMAuditTime(String subject3TMAuditTime) {
        this.subject3TMAuditTime = subject3TMAuditTime;
    }

    public void setSubject3TrainCoach(StaffProfile subject3TrainCoach) {
        this.subject3TrainCoach = subject3TrainCoach;
    }

    public void setSubject4Coach(String subject4Coach) {
        this.subject4Coach = subject4Coach;
    }

    public void setSubject4ExamHasReserve(YesNoType subject4ExamHasReserve) {
        this.subject4ExamHasReserve = subject4ExamHasReserve;
    }

    public void setSubject4ExamPassTime(String subject4ExamPassTime) {
        this.subject4ExamPassTime = subject4ExamPassTime;
    }

    public void setSubject4ExamPassTime2(String subject4ExamPassTime2) {
        this.subject4ExamPassTime2 = subject4ExamPassTime2;
    }

    public void setSubject4ExamReserveTime(String subject4ExamReserveTime) {
        this.subject4ExamReserveTime = subject4ExamReserveTime;
    }

    public void setSubject4ExamReserveTime2(String subject4ExamReserveTime2) {
        this.subject4ExamReserveTime2 = subject4ExamReserveTime2;
    }

    public void setSubject4MakeUpNumber(Integer subject4MakeUpNumber) {
        this.subject4MakeUpNumber = subject4MakeUpNumber;
    }

    public void setSubject4PreExamPass(YesNoType subject4PreExamPass) {
        this.subject4PreExamPass = subject4PreExamPass;
    }

    public void setSubject4PreExamScore(Double subject4PreExamScore) {
        this.subject4PreExamScore = subject4PreExamScore;
    }

    public void setSubject4PreExamScore2(Double subject4PreExamScore2) {
        this.subject4PreExamScore2 = subject4PreExamScore2;
    }

    public void setSubject4PreExamTime(String subject4PreExamTime) {
        this.subject4PreExamTime = subject4PreExamTime;
    }

    public void setSubject4TMAuditTime(String subject4TMAuditTime) {
        this.subject4TMAuditTime = subject4TMAuditTime;
    }

    public void setSubjectStayDays(Integer subjectStayDays) {
        this.subjectStayDays = subjectStayDays;
    }

    public void setSubjectStayDays2(Integer subjectStayDays2) {
        this.subjectStayDays2 = subjectStayDays2;
    }

    public void setSubjectStayState(SubjectStayState subjectStayState) {
        this.subjectStayState = subjectStayState;
    }

    public void setSubjectTrainCoach(StaffProfile subjectTrainCoach) {
        this.subjectTrainCoach = subjectTrainCoach;
    }

    public void setSyncDM(YesNoType syncDM) {
        this.syncDM = syncDM;
    }

    public void setSyncTM(YesNoType syncTM) {
        this.syncTM = syncTM;
    }

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setTmNumber(String tmNumber) {
        this.tmNumber = tmNumber;
    }

    public void setTotalActionHour(Double totalActionHour) {
        this.totalActionHour = totalActionHour;
    }

    public void setTotalActionHour2(Double totalActionHour2) {
        this.totalActionHour2 = totalActionHour2;
    }

    public void setTotalClassHour(Double totalClassHour) {
        this.totalClassHour = totalClassHour;
    }

    public void setTotalClassHour2(Double totalClassHour2) {
        this.totalClassHour2 = totalClassHour2;
    }

    public void setTotalMileage(Double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public void setTrainCar(String trainCar) {
        this.trainCar = trainCar;
    }

    public void setTrainCycle(Integer trainCycle) {
        this.trainCycle = trainCycle;
    }

    public void setTrainCycle2(Integer trainCycle2) {
        this.trainCycle2 = trainCycle2;
    }

    public void setTrainItem(DictItem trainItem) {
        this.trainItem = trainItem;
    }

    /**
     * Stores the TrainProgress object as given; no code lookup or null default is applied, so
     * getTrainProgress can return null.
     */
    public void setTrainProgress(TrainProgress trainProgress) {
        this.trainProgress = trainProgress;
    }

    public void setTruancyCount(Integer truancyCount) {
        this.truancyCount = truancyCount;
    }

    /**
     * Plain assignment; null is allowed and is returned as-is by getWeiPei.
     */
    public void setWeiPei(YesNoType weiPei) {
        this.weiPei = weiPei;
    }
}
