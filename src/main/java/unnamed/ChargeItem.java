/*
 * Holds one student charge for reporting on top of ReportBase: fee standard, price, discount,
 * class hours, amounts received and dates, each exposed through plain getters and setters. The
 * receivable and owed amounts are not stored but derived on every call from price, discount, hours
 * and received amount, and the receivable setter discards its argument. Fields ending in 2 keep
 * the already-charged counterparts and take no part in either calculation.
 */
package unnamed;

import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.domain.ChargeKind;

import java.util.List;

public class ChargeItem extends ReportBase {

    // 收费类型
    private ChargeKind chargeKind;
    // 标准名称
    private String standardName;
    // 标准金额
    private Double standardPrice;
    // 已收费标准金额
    private Double standardPrice2;
    // 课时数
    private Integer classHour;
    // 实收金额
    private Double amountReceived;
    // 已收实收金额
    private Double amountReceived2;
    // 记账日期
    private String createDate;
    // 已收记账日期
    private String createDate2;

    // 优惠金额
    private Double discount;
    // 已收优惠金额
    private Double discount2;
    private Student student;
    // 费用编号
    private String standardId;
    // 费用类型
    private String standardType;
    // 已购买的课程是否转出
    private YesNoType isFullTransfer;
    private String vouchers;

    /**
     * Leaves every field null, so both derived amounts are 0.0 until price, discount and hours are
     * set.
     */
    public ChargeItem() {
    }

    /**
     * 应收金额
     * @return
     */
    public Double getAmountReceivable() {
        // All three inputs must be set; if any is null the result is 0.0 instead of a
        // NullPointerException from unboxing.
        if (this.getStandardPrice() != null && this.getDiscount() != null && this.getClassHour() != null) {
            // The discount is taken off per class hour: price 100, discount 20 and 3 hours give
            // (100 - 20) * 3 = 240.
            return (this.getStandardPrice() - this.getDiscount()) * this.getClassHour().intValue();
        }
        return 0.0;
    }

    /**
     * 设置应收金额
     * @param amountReceivable
     */
    public void setAmountReceivable(Double amountReceivable) {
        // 应收金额由标准金额、优惠金额和课时数计算得出，忽略设置的值
    }

    /**
     * 欠费金额
     * @return
     */
    public double getOweFeeAmount() {
        // A null received amount counts as nothing paid, so the full receivable is owed;
        // getAmountReceivable never returns null, so unboxing here cannot fail.
        if (this.getAmountReceived() == null) {
            return this.getAmountReceivable();
        } else {
            // Receivable 240 with 200 received leaves 40; an overpayment gives a negative result.
            return this.getAmountReceivable() - this.getAmountReceived();
        }
    }

    public Double getAmountReceived() {
        return amountReceived;
    }

    public void setAmountReceived(Double amountReceived) {
        this.amountReceived = amountReceived;
    }

    public ChargeKind getChargeKind() {
        return chargeKind;
    }

    public void setChargeKind(ChargeKind chargeKind) {
        this.chargeKind = chargeKind;
    }

    public Integer getClassHour() {
        return classHour;
    }

    public void setClassHour(Integer classHour) {
        this.classHour = classHour;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public Double getStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(Double standardPrice) {
        this.standardPrice = standardPrice;
    }

    public Double getStandardPrice2() {
        return standardPrice2;
    }

    public void setStandardPrice2(Double standardPrice2) {
        this.standardPrice2 = standardPrice2;
    }

    public Double getAmountReceived2() {
        return amountReceived2;
    }

    public void setAmountReceived2(Double amountReceived2) {
        this.amountReceived2 = amountReceived2;
    }

    public String getCreateDate2() {
        return createDate2;
    }

    public void setCreateDate2(String createDate2) {
        this.createDate2 = createDate2;
    }

    public Double getDiscount2() {
        return discount2;
    }

    public void setDiscount2(Double discount2) {
        this.discount2 = discount2;
    }

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getStandardType() {
        return standardType;
    }

    public void setStandardType(String standardType) {
        this.standardType = standardType;
    }

    public YesNoType getIsFullTransfer() {
        return isFullTransfer;
    }

    public void setIsFullTransfer(YesNoType isFullTransfer) {
        this.isFullTransfer = isFullTransfer;
    }

    /**
     * Marked transient, so Java serialization skips it.
     */
    private transient List<String> voucherList;

    public String getVouchers() {
        return vouchers;
    }

    public void setVouchers(String vouchers) {
        this.vouchers = vouchers;
    }
}
