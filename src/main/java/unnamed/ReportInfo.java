/*
 * A data holder for one ranking row: owner and ownerType, a report date range given by reportDate
 * and reportDate2, and two counts.
 */
package unnamed;

/**
 * 招生排行
 */
public class ReportInfo extends ReportBase {

    private String owner;    // 归属
    private String ownerType;    // 归属类型
    private String reportDate;    // 报名日期
    /**
     * Both dates are plain strings; nothing here checks their format or that reportDate2 comes
     * after reportDate.
     */
    private String reportDate2;    // 报名日期（区间上限）
    /**
     * Both counts are boxed Integer values and may be null, so unboxing them without a check
     * throws NullPointerException.
     */
    private Integer reportAmount;    // 报名人数
    private Integer volume;    // 咨询量

    public String getOwner() {
        return owner;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public String getReportDate() {
        return reportDate;
    }

    public String getReportDate2() {
        return reportDate2;
    }

    public Integer getReportAmount() {
        return reportAmount;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public void setReportDate2(String reportDate2) {
        this.reportDate2 = reportDate2;
    }

    public void setReportAmount(Integer reportAmount) {
        this.reportAmount = reportAmount;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }
}
