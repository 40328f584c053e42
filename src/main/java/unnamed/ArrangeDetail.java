/*
 * A plain report row for one scheduling date: counts of planned, reserved, accepted and actually
 * reduced trainees, with the subject, time slot and place as dictionary items, plus a training
 * progress and a coach. It holds no logic beyond getters and setters, and every field can stay
 * null until a caller sets it.
 */
package unnamed;

import com.dravofen.tm.base.TrainProgress;

public class ArrangeDetail extends ReportBase {
    private String date;// 日期
    private Integer arrangeNumber;// 日期下汇总人数
    private String date2;// 日期(排产日期)
    private DictItem item;// 科目
    private DictItem time;// 时间段
    private Integer realNumber;// 实际约减人数
    private Integer planNumber;// 计划总人数
    private Integer reserveNumber;// 预约人数
    private Integer reserveAcceptNumber;// 预约成功人数
    private DictItem address;// 地点
    private String remark;// 备注
    private TrainProgress progress;// 进度
    private StaffProfile coach;// 教练

    public DictItem getAddress() {
        return address;
    }

    /**
     * Counts are boxed Integers, so any unset count comes back as null and a caller that unboxes
     * it into an int will throw a NullPointerException.
     */
    public Integer getArrangeNumber() {
        return arrangeNumber;
    }

    public StaffProfile getCoach() {
        return coach;
    }

    public String getDate() {
        return date;
    }

    /**
     * Both dates are kept as free strings; nothing here parses them, checks their format or keeps
     * date and date2 in step.
     */
    public String getDate2() {
        return date2;
    }

    public DictItem getItem() {
        return item;
    }

    public Integer getPlanNumber() {
        return planNumber;
    }

    public TrainProgress getProgress() {
        return progress;
    }

    public Integer getRealNumber() {
        return realNumber;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getReserveAcceptNumber() {
        return reserveAcceptNumber;
    }

    public Integer getReserveNumber() {
        return reserveNumber;
    }

    public DictItem getTime() {
        return time;
    }

    /**
     * Setters store the given reference as is, with no validation, so a shared DictItem or
     * StaffProfile object is seen by every row that holds it.
     */
    public void setAddress(DictItem address) {
        this.address = address;
    }

    public void setArrangeNumber(Integer arrangeNumber) {
        this.arrangeNumber = arrangeNumber;
    }

    public void setCoach(StaffProfile coach) {
        this.coach = coach;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public void setItem(DictItem item) {
        this.item = item;
    }

    public void setPlanNumber(Integer planNumber) {
        this.planNumber = planNumber;
    }

    public void setProgress(TrainProgress progress) {
        this.progress = progress;
    }

    public void setRealNumber(Integer realNumber) {
        this.realNumber = realNumber;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReserveAcceptNumber(Integer reserveAcceptNumber) {
        this.reserveAcceptNumber = reserveAcceptNumber;
    }

    public void setReserveNumber(Integer reserveNumber) {
        this.reserveNumber = reserveNumber;
    }

    public void setTime(DictItem time) {
        this.time = time;
    }
}
