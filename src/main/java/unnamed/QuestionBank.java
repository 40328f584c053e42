/*
 * Adds only a name to whatever ReportBase carries, with a plain getter and setter.
 */
package unnamed;

/**
 * 题库
 */
public class QuestionBank extends ReportBase {

    private String name;    // 题库名称

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
