/*
 * Holds one workflow record for reporting: who applied and for how much, who submitted and who
 * accepted it, the current node, its result, when it ended, and the related business object and
 * flow definition. It is a plain mutable bean whose fields are reached only through paired getters
 * and setters, with no checks or conversions between them. Dates are kept as strings in pairs such
 * as submitDate and submitDate2, and both fields of a pair are set and read on their own. A static
 * factory builds a one-element list of empty beans.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Further state comes from ReportBase; this class adds only fields and their accessors.
 */
public class FlowRecordBean extends ReportBase {
    /**
     * Numeric fields use wrapper types, so each stays null until it is set.
     */
    private Integer applyNumber ;
    private Double applyMoney ;
    private String submitter ;
    private String submitterName ;
    private String submitDate ;
    private String submitDate2 ;
    private FlowNode flowProgress ;
    private String acceptor ;
    private String acceptorName ;
    private String acceptResult ;
    private String parentId ;
    private Integer residenceTime ;
    /**
     * Stored as an Integer, not a boolean, so any value or null can be kept here.
     */
    private Integer flowIsEnd ;
    /**
     * The list's element type is Object, so entries of any type can be stored.
     */
    private List<Object> logList ;
    private String endDate ;
    private String endDate2 ;
    private String creator ;
    private String createDate ;
    private String createDate2 ;
    /**
     * The related business record is typed as the same base class this bean extends.
     */
    private ReportBase business ;
    private WorkflowDefinition flow ;
    // 业务类型代码
    private String businessType;
    
    
    /**
     * Returns a new mutable list that holds exactly one bean, with every field of that bean still
     * null.
     */
    public static List<FlowRecordBean> createBeanCollection(){
        List<FlowRecordBean>  beans = new ArrayList<>();
        beans.add(new FlowRecordBean());
        return beans ;
    }
    
    public String getAcceptResult() {
        return acceptResult;
    }
    
    public String getAcceptor() {
        return acceptor;
    }
    
    public String getAcceptorName() {
        return acceptorName;
    }
    
    public Double getApplyMoney() {
        return applyMoney;
    }
    
    /**
     * Returns null if never set; unboxing it straight into an int would throw a
     * NullPointerException.
     */
    public Integer getApplyNumber() {
        return applyNumber;
    }
    
    public ReportBase getBusiness() {
        return business;
    }
    
    public String getBusinessType() {
        return businessType;
    }
    
    public String getCreateDate() {
        return createDate;
    }
    
    public String getCreateDate2() {
        return createDate2;
    }
    
    public String getCreator() {
        return creator;
    }
    
    public String getEndDate() {
        return endDate;
    }
    
    public String getEndDate2() {
        return endDate2;
    }
    
    public WorkflowDefinition getFlow() {
        return flow;
    }
    
    public Integer getFlowIsEnd() {
        return flowIsEnd;
    }
    
    public FlowNode getFlowProgress() {
        return flowProgress;
    }
    
    /**
     * Returns the stored list itself, so changes a caller makes are seen by this bean.
     */
    public List<Object> getLogList() {
        return logList;
    }
    
    public String getParentId() {
        return parentId;
    }
    
    public Integer getResidenceTime() {
        return residenceTime;
    }
    
    public String getSubmitDate() {
        return submitDate;
    }
    
    public String getSubmitDate2() {
        return submitDate2;
    }
    
    public String getSubmitter() {
        return submitter;
    }
    
    public String getSubmitterName() {
        return submitterName;
    }
    
    public void setAcceptResult(String acceptResult) {
        this.acceptResult = acceptResult;
    }
    
    public void setAcceptor(String acceptor) {
        this.acceptor = acceptor;
    }
    
    public void setAcceptorName(String acceptorName) {
        this.acceptorName = acceptorName;
    }
    
    public void setApplyMoney(Double applyMoney) {
        this.applyMoney = applyMoney;
    }
    
    public void setApplyNumber(Integer applyNumber) {
        this.applyNumber = applyNumber;
    }
    
    public void setBusiness(ReportBase business) {
        this.business = business;
    }
    
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
    
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    
    public void setCreateDate2(String createDate2) {
        this.createDate2 = createDate2;
    }
    
    public void setCreator(String creator) {
        this.creator = creator;
    }
    
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    
    public void setEndDate2(String endDate2) {
        this.endDate2 = endDate2;
    }
    
    public void setFlow(WorkflowDefinition flow) {
        this.flow = flow;
    }
    
    public void setFlowIsEnd(Integer flowIsEnd) {
        this.flowIsEnd = flowIsEnd;
    }
    
    public void setFlowProgress(FlowNode flowProgress) {
        this.flowProgress = flowProgress;
    }
    
    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setLogList(List<Object> logList) {
        this.logList = logList;
    }
    
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    
    public void setResidenceTime(Integer residenceTime) {
        this.residenceTime = residenceTime;
    }
    
    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }
    
    public void setSubmitDate2(String submitDate2) {
        this.submitDate2 = submitDate2;
    }
    
    public void setSubmitter(String submitter) {
        this.submitter = submitter;
    }
    
    /**
     * All setters assign directly, with no validation, trimming or null checks.
     */
    public void setSubmitterName(String submitterName) {
        this.submitterName = submitterName;
    }
}
