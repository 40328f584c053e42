/*
 * Holds one coach's documents (ID card, coach certificate and driving licence) with their numbers,
 * expiry dates and an overall CertStatus. Each expiry date has a second field for the upper end of
 * a range, so one object can carry either a single date or a from–to pair. All dates are strings
 * with plain getters and setters, and none is parsed or compared here.
 */
package unnamed;

import com.dravofen.tm.base.domain.CertStatus;

/**
 * 教练证件
 */
public class CertInfo extends ReportBase {

    private String owner;    // 姓名
    private String phone;    // 电话
    /**
     * Identity and licence numbers are stored and returned exactly as given; this class does no
     * masking or format check.
     */
    private String idCardNumber;    // 身份证号
    /**
     * Each field ending in 2 pairs with the field just above it. The class never checks that the
     * second date follows the first or that either is well formed.
     */
    private String idCardExpDate;    // 身份证有效期
    private String idCardExpDate2;    // 身份证有效期（区间上限）
    private String certNumber;    // 教练证号
    private String expirationDate;    // 教练证有效期
    private String expirationDate2;    // 教练证有效期（区间上限）
    private String docNumber;    // 驾驶证号
    private String drivingLicenseExpDate;    // 驾驶证有效期
    private String drivingLicenseExpDate2;    // 驾驶证有效期（区间上限）
    /**
     * status is set on its own, so nothing here keeps it consistent with the expiry dates.
     */
    private CertStatus status;    // 证件状态

    public String getOwner() {
        return owner;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getIdCardExpDate() {
        return idCardExpDate;
    }

    public String getIdCardExpDate2() {
        return idCardExpDate2;
    }

    public String getCertNumber() {
        return certNumber;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getExpirationDate2() {
        return expirationDate2;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public String getDrivingLicenseExpDate() {
        return drivingLicenseExpDate;
    }

    public String getDrivingLicenseExpDate2() {
        return drivingLicenseExpDate2;
    }

    public CertStatus getStatus() {
        return status;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setIdCardExpDate(String idCardExpDate) {
        this.idCardExpDate = idCardExpDate;
    }

    public void setIdCardExpDate2(String idCardExpDate2) {
        this.idCardExpDate2 = idCardExpDate2;
    }

    public void setCertNumber(String certNumber) {
        this.certNumber = certNumber;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setExpirationDate2(String expirationDate2) {
        this.expirationDate2 = expirationDate2;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    public void setDrivingLicenseExpDate(String drivingLicenseExpDate) {
        this.drivingLicenseExpDate = drivingLicenseExpDate;
    }

    public void setDrivingLicenseExpDate2(String drivingLicenseExpDate2) {
        this.drivingLicenseExpDate2 = drivingLicenseExpDate2;
    }

    public void setStatus(CertStatus status) {
        this.status = status;
    }
}
