/*
 * Data holder for a charge standard: amount, charge kind, name (exposed through NamedEntity),
 * remark, applicable scope as a DictItem, and a separate free-text type string. Report fields come
 * from ReportBase.
 */
package unnamed;

import com.dravofen.tm.base.domain.ChargeKind;

/**
 * 收费标准
 */
public class ChargeStandard extends ReportBase implements NamedEntity {
    /**
     * Boxed, so it is null until set.
     */
    private Double amount;

    /**
     * 收费类型
     */
    private ChargeKind kind;

    private String name;

    private String remark;

    /**
     * 适用范围
     */
    private DictItem scope;

    /**
     * A plain string, kept apart from the ChargeKind in kind.
     */
    private String type;

    public Double getAmount() {
        return amount;
    }

    public ChargeKind getKind() {
        return kind;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public DictItem getScope() {
        return scope;
    }

    public String getType() {
        return type;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setKind(ChargeKind kind) {
        this.kind = kind;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScope(DictItem scope) {
        this.scope = scope;
    }

    public void setType(String type) {
        this.type = type;
    }


}
