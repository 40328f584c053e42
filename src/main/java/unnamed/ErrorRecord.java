/*
 * One error log entry: when it happened, the class and method, the exception text, a remark and
 * two type fields. It is a plain ReportBase bean. activeTime is stored by reference, so changing
 * the Calendar passed in or returned also changes the record.
 */
package unnamed;

import com.dravofen.base.domain.MethodAdviseType;
import com.dravofen.base.domain.MethodPointcutType;
import java.util.Calendar;

/**
 * 异常日志
 */
public class ErrorRecord extends ReportBase {

    private Calendar activeTime;    // 发生时间
    /**
     * Stored and returned as given; nothing here reads or checks it.
     */
    private MethodAdviseType adviseType;
    private MethodPointcutType pointcutType;
    private String clazz;    // 类
    private String methodName;    // 方法
    private String exceptionInfo;    // 异常信息
    private String remark;    // 备注

    public Calendar getActiveTime() {
        return activeTime;
    }

    public MethodAdviseType getAdviseType() {
        return adviseType;
    }

    public MethodPointcutType getPointcutType() {
        return pointcutType;
    }

    public String getClazz() {
        return clazz;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setActiveTime(Calendar activeTime) {
        this.activeTime = activeTime;
    }

    public void setAdviseType(MethodAdviseType adviseType) {
        this.adviseType = adviseType;
    }

    public void setPointcutType(MethodPointcutType pointcutType) {
        this.pointcutType = pointcutType;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
