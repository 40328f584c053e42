/*
 * An extra property kept entirely as strings; value is never converted according to type here.
 */
package unnamed;

/**
 * 扩展属性
 */
public class ExamProperty extends ReportBase {

    private String name;    // 属性名
    private String type;    // 属性类型
    private String useRange;    // 适用范围
    private String value;    // 属性值

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUseRange() {
        return useRange;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUseRange(String useRange) {
        this.useRange = useRange;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
