/*
 * Holds counts of coach documents by state: normal, expired, and expired per document type (coach
 * certificate, ID card, driving licence). It has only accessors and no derived totals.
 */
package unnamed;

/**
 * 证件到期统计
 */
public class CerInfoStat extends ReportBase {

    /**
     * Nothing here computes expiredAmount from the per-type counts or checks it against them, and
     * each value is only what a setter stored. Unset counts read as 0 because the fields are ints.
     */
    private int normalAmount;    // 正常
    private int expiredAmount;    // 过期
    private int coachCertExpiredAmount;    // 教练证过期
    private int idCardExpiredAmount;    // 身份证过期
    private int drivingLicenseExpiredAmount;    // 驾驶证过期

    public int getNormalAmount() {
        return normalAmount;
    }

    public int getExpiredAmount() {
        return expiredAmount;
    }

    public int getCoachCertExpiredAmount() {
        return coachCertExpiredAmount;
    }

    public int getIdCardExpiredAmount() {
        return idCardExpiredAmount;
    }

    public int getDrivingLicenseExpiredAmount() {
        return drivingLicenseExpiredAmount;
    }

    public void setNormalAmount(int normalAmount) {
        this.normalAmount = normalAmount;
    }

    public void setExpiredAmount(int expiredAmount) {
        this.expiredAmount = expiredAmount;
    }

    public void setCoachCertExpiredAmount(int coachCertExpiredAmount) {
        this.coachCertExpiredAmount = coachCertExpiredAmount;
    }

    public void setIdCardExpiredAmount(int idCardExpiredAmount) {
        this.idCardExpiredAmount = idCardExpiredAmount;
    }

    public void setDrivingLicenseExpiredAmount(int drivingLicenseExpiredAmount) {
        this.drivingLicenseExpiredAmount = drivingLicenseExpiredAmount;
    }
}
