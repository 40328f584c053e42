package unnamed;

import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ReserveResult;
import com.dravofen.tm.train.domain.ReserveType;

/**
 * Plain holder for one reservation. All fields start null, and setters store values as given, with
 * no checks or copying.
 */
public class ReserveRecord extends ReportBase {
  public static final String RESERVE_FLAG = "trainReserve";
  // 预约时间
  private String reserveTime;
  // 预约时间2
  private String reserveTime2;
  // 学员预约排课
  private ArrangeDetail plan;
  // 预约类型
  private ReserveType type;
  // 预约结果
  private ReserveResult result;
  // 学员
  private Student student;
  // 是否需要代理回复
  private YesNoType agentReply;
  // 回复时间
  private String replyTime;
  // 回复时间2
  private String replyTime2;
  // 备注
  private String remark;

  /**
   * @return the agentReply
   */
  public YesNoType getAgentReply() {
    return agentReply;
  }

  /**
   * @return the plan
   */
  public ArrangeDetail getPlan() {
    return plan;
  }

  /**
   * @return the remark
   */
  public String getRemark() {
    return remark;
  }

  /**
   * @return the replyTime
   */
  public String getReplyTime() {
    return replyTime;
  }

  /**
   * @return the replyTime2
   */
  public String getReplyTime2() {
    return replyTime2;
  }

  /**
   * @return the reserveTime
   */
  public String getReserveTime() {
    return reserveTime;
  }

  /**
   * @return the reserveTime2
   */
  public String getReserveTime2() {
    return reserveTime2;
  }

  /**
   * @return the result
   */
  public ReserveResult getResult() {
    return result;
  }

  /**
   * @return the student
   */
  public Student getStudent() {
    return student;
  }

  /**
   * @return the type
   */
  public ReserveType getType() {
    return type;
  }

  /**
   * @param agentReply
   *          the agentReply to set
   */
  public void setAgentReply(YesNoType agentReply) {
    this.agentReply = agentReply;
  }

  /**
   * @param plan
   *          the plan to set
   */
  public void setPlan(ArrangeDetail plan) {
    this.plan = plan;
  }

  /**
   * @param remark
   *          the remark to set
   */
  public void setRemark(String remark) {
    this.remark = remark;
  }

  /**
   * @param replyTime
   *          the replyTime to set
   */
  public void setReplyTime(String replyTime) {
    this.replyTime = replyTime;
  }

  /**
   * @param replyTime2
   *          the replyTime2 to set
   */
  public void setReplyTime2(String replyTime2) {
    this.replyTime2 = replyTime2;
  }

  /**
   * @param reserveTime
   *          the reserveTime to set
   */
  public void setReserveTime(String reserveTime) {
    this.reserveTime = reserveTime;
  }

  /**
   * @param reserveTime2
   *          the reserveTime2 to set
   */
  public void setReserveTime2(String reserveTime2) {
    this.reserveTime2 = reserveTime2;
  }

  /**
   * @param result
   *          the result to set
   */
  public void setResult(ReserveResult result) {
    this.result = result;
  }

  /**
   * @param student
   *          the student to set
   */
  public void setStudent(Student student) {
    this.student = student;
  }

  /**
   * @param type
   *          the type to set
   */
  public void setType(ReserveType type) {
    this.type = type;
  }
}
