/*
 * ReportBase record that carries only a workflow name, stored as given.
 */
package unnamed;

/**
 * 审核流程
 */
public class WorkflowDefinition extends ReportBase {

    private String name;    // 流程名称

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
