package unnamed;

/**
 * Implements NamedEntity, so getName and setName are the name accessors that code working against
 * that interface relies on.
 */
public class TrainingMode extends ReportBase implements NamedEntity {

    private ChargeStandard chargeItem; // 关联计费项目
    private String name; // 名称
    /**
     * Integer rather than int, so this can be null and null stays distinct from 0.
     */
    private Integer peopleNumber; // 训练人数
    private String remark; // 备注
    private DictItem trainCourse; // 训练课程

    /**
     * @return the chargeItem
     */
    public ChargeStandard getChargeItem() {
        return chargeItem;
    }

    /**
     * @return the name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @return the peopleNumber
     */
    public Integer getPeopleNumber() {
        return peopleNumber;
    }

    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @return the trainCourse
     */
    public DictItem getTrainCourse() {
        return trainCourse;
    }

    /**
     * @param chargeItem the chargeItem to set
     */
    public void setChargeItem(ChargeStandard chargeItem) {
        this.chargeItem = chargeItem;
    }

    /**
     * @param name the name to set
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param peopleNumber the peopleNumber to set
     */
    public void setPeopleNumber(Integer peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    /**
     * @param remark the remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @param trainCourse the trainCourse to set
     */
    public void setTrainCourse(DictItem trainCourse) {
        this.trainCourse = trainCourse;
    }
}
