/*
 * A named label owned by a user; getName satisfies NamedEntity, and nothing is checked.
 */
package unnamed;

/**
 * 标签
 */
public class CourseMark extends ReportBase implements NamedEntity {

    private String name;    // 标签名称
    private String userId;    // 所属用户

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
