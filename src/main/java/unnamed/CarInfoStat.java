/*
 * Holds five counts of vehicles whose coverage or checks fall due: commercial insurance,
 * compulsory traffic insurance, yearly inspection, safety check and operating permit review. The
 * fields are plain ints with getters and setters and no logic.
 */
package unnamed;

/**
 * 车辆到期统计
 */
public class CarInfoStat extends ReportBase {

    /**
     * Primitive ints, so a count that was never set reads as 0 rather than null and cannot be told
     * apart from a real zero.
     */
    private int commercialInsurance;    // 商业险到期
    private int trafficInsurance;    // 交强险到期
    private int yearCheck;    // 年检到期
    private int safeCheck;    // 安检到期
    private int operateCheck;    // 营运证审验到期

    public int getCommercialInsurance() {
        return commercialInsurance;
    }

    public int getTrafficInsurance() {
        return trafficInsurance;
    }

    public int getYearCheck() {
        return yearCheck;
    }

    public int getSafeCheck() {
        return safeCheck;
    }

    public int getOperateCheck() {
        return operateCheck;
    }

    public void setCommercialInsurance(int commercialInsurance) {
        this.commercialInsurance = commercialInsurance;
    }

    public void setTrafficInsurance(int trafficInsurance) {
        this.trafficInsurance = trafficInsurance;
    }

    public void setYearCheck(int yearCheck) {
        this.yearCheck = yearCheck;
    }

    public void setSafeCheck(int safeCheck) {
        this.safeCheck = safeCheck;
    }

    public void setOperateCheck(int operateCheck) {
        this.operateCheck = operateCheck;
    }
}
