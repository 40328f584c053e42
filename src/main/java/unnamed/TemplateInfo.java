/*
 * Holds one SMS template on top of ReportBase: the template text and a SecurityLevel that limits
 * who may see it, set and read through plain accessors.
 */
package unnamed;

import com.dravofen.model.SecurityLevel;

/**
 * 短信模板
 */
public class TemplateInfo extends ReportBase {

    private String content;    // 模板内容
    private SecurityLevel kind;    // 可见范围

    public String getContent() {
        return content;
    }

    public SecurityLevel getKind() {
        return kind;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setKind(SecurityLevel kind) {
        this.kind = kind;
    }
}
