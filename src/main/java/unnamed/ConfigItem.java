/*
 * Holds one system parameter: its type, name, code, value text and an enabled flag, on top of the
 * ReportBase fields. The value is always a String whatever the type says, and no setter checks or
 * converts anything.
 */
package unnamed;

import com.dravofen.model.YesNoType;

/**
 * 系统参数
 */
public class ConfigItem extends ReportBase {

    private String type;    // 参数类型
    private String name;    // 参数名称
    private String code;    // 参数代码
    private String content;    // 参数值
    private YesNoType enabled;    // 是否启用

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public YesNoType getEnabled() {
        return enabled;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnabled(YesNoType enabled) {
        this.enabled = enabled;
    }
}
