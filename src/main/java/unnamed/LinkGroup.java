/*
 * Report record for a link group that holds only its display name.
 */
package unnamed;

/**
 * 链接分组
 */
public class LinkGroup extends ReportBase {

    private String name;    // 分组名称

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
