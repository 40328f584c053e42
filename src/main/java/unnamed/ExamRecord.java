/*
 * Holds one student's exam attempt as a bean on top of ReportBase: who sat it, with which coach,
 * the arrangement, result, score, ticket details and several yes/no flags. Every field is only
 * stored and returned by its getter and setter; the one method with logic builds a failure note
 * from the student's name.
 */
package unnamed;

import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ActionMode;
import com.dravofen.tm.base.AuditResult;
import com.dravofen.tm.base.ReserveResult;
import com.dravofen.tm.exam.domain.ExamResult;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.exam.domain.ReserveType;

public class ExamRecord extends ReportBase
{
	/**
	 * Read by buildSubject1PreExamNotPassDesc, which returns null while this is unset.
	 */
	private Student student;
	private StaffProfile coach;
	
	/**
	 * Number fields use wrapper types, so each stays null until set, and unboxing one unchecked
	 * throws NullPointerException.
	 */
	private Integer no; //第几次预考
	
	private String field; //考试场地
	private ExamResult result; //考试结果
	private ReserveResult reserveResult; //预考结果
	private Double score; //分数
	
	private ExamType type; //考试类型
	private ExamArrange arrange; //考试安排
	private Double intervalDays; //考试间隔
	private ReserveType reserveType;//预约方式

	/**
	 * Like no, an Integer that may be null; nothing in this class reads it.
	 */
	private Integer makeUpNumber;

	private YesNoType onePass;		//一把过
	private AuditResult auditResult; //审核结果
	
	private String remark; //备注
	
	private String number; //考试准考证号
	private ActionMode actionMode; //考试方式
	private String ticketNumber;  //电子准考证号
	/**
	 * Flag fields use YesNoType and start null, so a flag never set is neither Y nor N.
	 */
	private YesNoType syncDM;
	private YesNoType notified; //已通知
	private String ticketURL; //准考证下载指引
	
	private YesNoType msgHint;

	private YesNoType pay;//是否收费

	/**
	 * Returns the fixed note that the student failed this exam after not passing two subject-one
	 * pre-exams; a student with a null name gives text starting with "null" through string
	 * concatenation.
	 */
	public String buildSubject1PreExamNotPassDesc()
	{
		if(getStudent() == null)
		{
			return null;
		}
		
		return getStudent().getName() + "学员未通过科目一2次预考导致本次考试不合格！";
	}
	
	
	public ActionMode getActionMode() {
		return actionMode;
	}
	
	
	public ExamArrange getArrange() {
		return arrange;
	}
	
	
	public AuditResult getAuditResult() {
		return auditResult;
	}
	
	
	public StaffProfile getCoach() {
		return coach;
	}
	
	
	public String getField() {
		return field;
	}
	
	
	/**
	 * A Double, so fractional days are possible and null means unset.
	 */
	public Double getIntervalDays() {
		return intervalDays;
	}
	
	
	public Integer getMakeUpNumber() {
		return makeUpNumber;
	}
	
	
	public YesNoType getMsgHint() {
		return msgHint;
	}
	
	
	/**
	 * Counts which pre-exam this is, as set by the caller; nothing here checks its range.
	 */
	public Integer getNo() {
		return no;
	}
	
	
	public YesNoType getNotified() {
		return notified;
	}
	
	
	public String getNumber() {
		return number;
	}
	
	
	public YesNoType getOnePass() {
		return onePass;
	}
	
	
	public YesNoType getPay() {
		return pay;
	}
	
	
	public String getRemark() {
		return remark;
	}
	
	
	public ReserveResult getReserveResult() {
		return reserveResult;
	}
	
	
	
	public ReserveType getReserveType() {
		return reserveType;
	}
	
	public ExamResult getResult() {
		return result;
	}
	
	
	/**
	 * May be null when no score was recorded; check it before doing arithmetic.
	 */
	public Double getScore() {
		return score;
	}
	
	
	public Student getStudent() {
		return student;
	}
	
	
	public YesNoType getSyncDM() {
		return syncDM;
	}
	
	
	public String getTicketNumber() {
		return ticketNumber;
	}
	
	
	public String getTicketURL() {
		return ticketURL;
	}
	
	
	public ExamType getType() {
		return type;
	}
	
	
	public void setActionMode(ActionMode actionMode) {
		this.actionMode = actionMode;
	}
	
	
	public void setArrange(ExamArrange arrange) {
		this.arrange = arrange;
	}
	
	
	public void setAuditResult(AuditResult auditResult) {
		this.auditResult = auditResult;
	}
	
	
	public void setCoach(StaffProfile coach) {
		this.coach = coach;
	}
	
	
	public void setField(String field) {
		this.field = field;
	}
	
	
	public void setIntervalDays(Double intervalDays) {
		this.intervalDays = intervalDays;
	}
	
	
	public void setMakeUpNumber(Integer makeUpNumber) {
		this.makeUpNumber = makeUpNumber;
	}
	
	
	public void setMsgHint(YesNoType msgHint) {
		this.msgHint = msgHint;
	}
	
	
	public void setNo(Integer no) {
		this.no = no;
	}
	
	
	public void setNotified(YesNoType notified) {
		this.notified = notified;
	}
	
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	
	public void setOnePass(YesNoType onePass) {
		this.onePass = onePass;
	}
	
	
	public void setPay(YesNoType pay) {
		this.pay = pay;
	}
	
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
	public void setReserveResult(ReserveResult reserveResult) {
		this.reserveResult = reserveResult;
	}
	
	
	public void setReserveType(ReserveType reserveType) {
		this.reserveType = reserveType;
	}
	
	
	public void setResult(ExamResult result) {
		this.result = result;
	}
	
	
	public void setScore(Double score) {
		this.score = score;
	}
	
	
	/**
	 * Replacing the student changes the name used by the failure note on its next call.
	 */
	public void setStudent(Student student) {
		this.student = student;
	}
	
	
	public void setSyncDM(YesNoType syncDM) {
		this.syncDM = syncDM;
	}
	
	
	public void setTicketNumber(String ticketNumber) {
		this.ticketNumber = ticketNumber;
	}
	
	
	public void setTicketURL(String ticketURL) {
		this.ticketURL = ticketURL;
	}
	
	
	public void setType(ExamType type) {
		this.type = type;
	}
}
