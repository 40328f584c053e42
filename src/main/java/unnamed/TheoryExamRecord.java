/*
 * Holds one theory exam sitting on top of ReportBase: student, timing, scoring and paper fields.
 * Most members are plain accessors, and two of them derive values. getUsedTime fills usedTime
 * lazily by calling calculateUsedTime, which asks DateUtils for the seconds between startTime and
 * endTime and falls back to 0. getPaperProblemList creates its list on first read, so callers can
 * add to it without a null check.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TheoryExamRecord
  extends ReportBase
{
  private String admissionNumber;
  private Integer answerCount;
  private String comment;
  /**
   * Only endTime and startTime feed calculateUsedTime; endTime2 and startTime2 are stored and
   * returned as given and never read by any computation here.
   */
  private String endTime;
  private String endTime2;
  private String examIp;
  private String examType;
  /**
   * A Boolean wrapper, so the flag has three states: null when never set, true and false.
   */
  private Boolean isupload;
  private String jedge;
  private String jedgeTime;
  private QuestionBank library;
  /**
   * Untyped list that stays null until the getter or setter touches it.
   */
  private List<Object> paperProblemList;
  private Integer paperScore;
  private Integer problemCount;
  private String remark;
  private Integer rightCount;
  private String scope;
  /**
   * score is a primitive that reads 0 when unset, while score2 and the counts are nullable.
   */
  private int score;
  private Double score2;
  private String startTime;
  private String startTime2;
  private Integer status;
  /**
   * Typed only as ReportBase, so callers must cast to reach any student-specific members.
   */
  private ReportBase studentEntity;
  private String studentId;
  private String studentName;
  /**
   * Null means "not computed yet": getUsedTime treats null as the signal to call
   * calculateUsedTime.
   */
  private Long usedTime;
  private String userId;
  
  /**
   * Stores DateUtils' "second" difference between endTime and startTime. If either string is null
   * or empty, it stores 0 instead.
   */
  public void calculateUsedTime()
  {
    // This default is kept when a time is missing, so usedTime is never left null after this call.
    long l = 0L;
    if ((StringUtils.isNotEmpty(this.startTime)) && (StringUtils.isNotEmpty(this.endTime))) {
      // The "second" string selects the unit of the result, and endTime is passed ahead of
      // startTime. This line runs only when both strings are non-empty.
      l = DateUtils.getTimeDifference("second", this.endTime, this.startTime);
    }
    // The value is boxed and stored through the setter, so usedTime holds a non-null Long after
    // every call.
    setUsedTime(Long.valueOf(l));
  }
  
  public String getAdmissionNumber()
  {
    return this.admissionNumber;
  }
  
  public Integer getAnswerCount()
  {
    return this.answerCount;
  }
  
  public String getComment()
  {
    return this.comment;
  }
  
  public String getEndTime()
  {
    return this.endTime;
  }
  
  public String getEndTime2()
  {
    return this.endTime2;
  }
  
  public String getExamIp()
  {
    return this.examIp;
  }
  
  public String getExamType()
  {
    return this.examType;
  }
  
  public Boolean getIsupload()
  {
    return this.isupload;
  }
  
  public String getJedge()
  {
    return this.jedge;
  }
  
  public String getJedgeTime()
  {
    return this.jedgeTime;
  }
  
  public QuestionBank getLibrary()
  {
    return this.library;
  }
  
  /**
   * Creates an empty list on first access, so this getter never returns null. Items added to the
   * returned list stay in this record.
   */
  public List<Object> getPaperProblemList()
  {
    if (this.paperProblemList == null) {
      this.paperProblemList = new ArrayList();
    }
    return this.paperProblemList;
  }
  
  public Integer getPaperScore()
  {
    return this.paperScore;
  }
  
  public Integer getProblemCount()
  {
    return this.problemCount;
  }
  
  public String getRemark()
  {
    return this.remark;
  }
  
  public Integer getRightCount()
  {
    return this.rightCount;
  }
  
  public String getScope()
  {
    return this.scope;
  }
  
  /**
   * Returns the primitive directly, so a caller can't tell a stored 0 from a score that was never
   * set.
   */
  public int getScore()
  {
    return this.score;
  }
  
  public Double getScore2()
  {
    return this.score2;
  }
  
  public String getStartTime()
  {
    return this.startTime;
  }
  
  public String getStartTime2()
  {
    return this.startTime2;
  }
  
  public Integer getStatus()
  {
    return this.status;
  }
  
  public ReportBase getStudentEntity()
  {
    return this.studentEntity;
  }
  
  public String getStudentId()
  {
    return this.studentId;
  }
  
  public String getStudentName()
  {
    return this.studentName;
  }
  
  /**
   * Computed only while nothing is stored. Once set, later changes to startTime or endTime are not
   * reflected until setUsedTime(null) clears it.
   */
  public Long getUsedTime()
  {
    if (this.usedTime == null) {
      calculateUsedTime();
    }
    return this.usedTime;
  }
  
  public String getUserId()
  {
    return this.userId;
  }
  
  public void setAdmissionNumber(String admissionNumber)
  {
    this.admissionNumber = admissionNumber;
  }
  
  public void setAnswerCount(Integer answerCount)
  {
    this.answerCount = answerCount;
  }
  
  public void setComment(String comment)
  {
    this.comment = comment;
  }
  
  public void setEndTime(String endTime)
  {
    this.endTime = endTime;
  }
  
  public void setEndTime2(String endTime2)
  {
    this.endTime2 = endTime2;
  }
  
  public void setExamIp(String examIp)
  {
    this.examIp = examIp;
  }
  
  public void setExamType(String examType)
  {
    this.examType = examType;
  }
  
  public void setIsupload(Boolean isupload)
  {
    this.isupload = isupload;
  }
  
  public void setJedge(String jedge)
  {
    this.jedge = jedge;
  }
  
  public void setJedgeTime(String jedgeTime)
  {
    this.jedgeTime = jedgeTime;
  }
  
  public void setLibrary(QuestionBank library)
  {
    this.library = library;
  }
  
  /**
   * Stores the caller's list reference itself, so later changes the caller makes show in this
   * record. Passing null makes the next getPaperProblemList create a fresh empty list.
   */
  public void setPaperProblemList(List<Object> paperProblemList)
  {
    this.paperProblemList = paperProblemList;
  }
  
  public void setPaperScore(Integer paperScore)
  {
    this.paperScore = paperScore;
  }
  
  public void setProblemCount(Integer problemCount)
  {
    this.problemCount = problemCount;
  }
  
  public void setRemark(String remark)
  {
    this.remark = remark;
  }
  
  public void setRightCount(Integer rightCount)
  {
    this.rightCount = rightCount;
  }
  
  public void setScope(String scope)
  {
    this.scope = scope;
  }
  
  public void setScore(int score)
  {
    this.score = score;
  }
  
  public void setScore2(Double score2)
  {
    this.score2 = score2;
  }
  
  /**
   * Changing the start time leaves any usedTime already stored in place.
   */
  public void setStartTime(String startTime)
  {
    this.startTime = startTime;
  }
  
  public void setStartTime2(String startTime2)
  {
    this.startTime2 = startTime2;
  }
  
  public void setStatus(Integer status)
  {
    this.status = status;
  }
  
  public void setStudentEntity(ReportBase studentEntity)
  {
    this.studentEntity = studentEntity;
  }
  
  public void setStudentId(String studentId)
  {
    this.studentId = studentId;
  }
  
  public void setStudentName(String studentName)
  {
    this.studentName = studentName;
  }
  
  /**
   * A non-null value here takes priority over the times, and getUsedTime returns it unchanged.
   * Storing null makes the next read recompute from the current startTime and endTime.
   */
  public void setUsedTime(Long usedTime)
  {
    this.usedTime = usedTime;
  }
  
  public void setUserId(String userId)
  {
    this.userId = userId;
  }
}
