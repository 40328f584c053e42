/*
 * Holds one charge payment record (amount, item, bank, payer, receiver, student, receipt and
 * deposit numbers, transfer state) together with paired start/end date strings and exclusion
 * values that travel with it as filter criteria. Every member is a plain field with a getter and
 * setter, and no accessor validates, parses or copies anything. Dates are kept as strings, so
 * their format is whatever the caller puts in. Lists are stored and returned by reference, so a
 * change made through one holder is seen by every other holder.
 */
package unnamed;

import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.TransferProgress;

import java.util.List;

/**
 * The exclusion list holds other ChargeRecord instances, so one record can carry a nested set of
 * records of its own type.
 */
public class ChargeRecord extends ReportBase {

    /**
     * 银行
     */
    private DictItem bank;

    /**
     * 收费金额
     */
    private Double chargeAmount;

    /**
     * 收费项
     */
    private ChargeItem chargeItem;

    /**
     * 收费标准
     */
    private List<ChargeStandard> chargeStandardList;

    /**
     * 交费日期起
     */
    private String chargeTime;

    /**
     * 交费日期止
     */
    private String chargeTime2;

    /**
     * 创建日期
     */
    private String createDate;

    /**
     * 进账单号
     */
    private String depositNumber;

    /**
     * 排除收款日报
     */
    private List<ChargeRecord> excludeDaybookList;

    /**
     * 排除付款人
     */
    private String excludePayee;
    /**
     * 排除接收人
     */
    private String excludeReceiver;

    /**
     * 首笔收费
     */
    private YesNoType firstCharge;

    /**
     * 交费人
     */
    private String payee;

    /**
     * 收据号
     */
    private String receiptNumber;

    /**
     * 接收人
     */
    private String receiver;

    /**
     * 收款日期起
     */
    private String receiveTime;

    /**
     * 收款日期止
     */
    private String receiveTime2;

    /**
     * 学生
     */
    private Student student;

    /**
     * 转让状态
     */
    private TransferProgress transferState;

    /**
     * 转让时间
     */
    private String transferTime;

    public DictItem getBank() {
        return bank;
    }

    /**
     * The amount is a boxed Double that stays null until set, so unboxing it into a double
     * arithmetic expression throws a NullPointerException.
     */
    public Double getChargeAmount() {
        return chargeAmount;
    }

    public ChargeItem getChargeItem() {
        return chargeItem;
    }

    /**
     * Returns the stored list itself, not a copy, and it is null until a list is set.
     */
    public List<ChargeStandard> getChargeStandardList() {
        return chargeStandardList;
    }

    /**
     * Pairs with getChargeTime2 as the start and end of a range; nothing here checks that the
     * start comes before the end.
     */
    public String getChargeTime() {
        return chargeTime;
    }

    public String getChargeTime2() {
        return chargeTime2;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    /**
     * Returns the same list instance that was passed to setExcludeDaybookList, or null if none was
     * set.
     */
    public List<ChargeRecord> getExcludeDaybookList() {
        return excludeDaybookList;
    }

    public String getExcludePayee() {
        return excludePayee;
    }

    public String getExcludeReceiver() {
        return excludeReceiver;
    }

    public YesNoType getFirstCharge() {
        return firstCharge;
    }

    public String getPayee() {
        return payee;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    /**
     * Pairs with getReceiveTime2 as the start and end of a range and has the same rules as the
     * charge-time pair.
     */
    public String getReceiveTime() {
        return receiveTime;
    }

    public String getReceiveTime2() {
        return receiveTime2;
    }

    public String getReceiver() {
        return receiver;
    }

    public Student getStudent() {
        return student;
    }

    /**
     * The transfer state is an enum-like value and transferTime is a free string; setting one does
     * not update the other.
     */
    public TransferProgress getTransferState() {
        return transferState;
    }

    public String getTransferTime() {
        return transferTime;
    }

    public void setBank(DictItem bank) {
        this.bank = bank;
    }

    public void setChargeAmount(Double chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargeItem(ChargeItem chargeItem) {
        this.chargeItem = chargeItem;
    }

    public void setChargeStandardList(List<ChargeStandard> chargeStandardList) {
        this.chargeStandardList = chargeStandardList;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public void setChargeTime2(String chargeTime2) {
        this.chargeTime2 = chargeTime2;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    /**
     * Keeps the caller's list reference, so adding records to that list later also changes what
     * this record returns.
     */
    public void setExcludeDaybookList(List<ChargeRecord> excludeDaybookList) {
        this.excludeDaybookList = excludeDaybookList;
    }

    public void setExcludePayee(String excludePayee) {
        this.excludePayee = excludePayee;
    }

    public void setExcludeReceiver(String excludeReceiver) {
        this.excludeReceiver = excludeReceiver;
    }

    public void setFirstCharge(YesNoType firstCharge) {
        this.firstCharge = firstCharge;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setReceiveTime2(String receiveTime2) {
        this.receiveTime2 = receiveTime2;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public void setTransferState(TransferProgress transferState) {
        this.transferState = transferState;
    }

    public void setTransferTime(String transferTime) {
        this.transferTime = transferTime;
    }
}
