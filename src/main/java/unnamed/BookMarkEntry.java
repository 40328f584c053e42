/*
 * Carries one student tag: its text plus either one student id or a list of ids, so the same tag
 * can be added to many students. It has only accessors and no check that either id field is set.
 */
package unnamed;

import java.util.List;

/**
 * 学员标签
 */
public class BookMarkEntry extends ReportBase {

    private String studentId;    // 学员
    /**
     * Stored by reference and not copied.
     */
    private List<String> studentIdList;    // 批量添加的学员
    private String content;    // 标签内容

    public String getStudentId() {
        return studentId;
    }

    public List<String> getStudentIdList() {
        return studentIdList;
    }

    public String getContent() {
        return content;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentIdList(List<String> studentIdList) {
        this.studentIdList = studentIdList;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
