/*
 * Report record for one visitor message and its reply: who left it, from which IP, its kind, text
 * and time, whether it is public, and the reply state, text and time. It is a plain bean with no
 * validation.
 */
package unnamed;

/**
 * 留言
 */
public class LeaveInfo extends ReportBase {

    private String userId;    // 留言人
    private String name;    // 姓名
    private String ip;    // IP
    /**
     * Free string; nothing here restricts it to the two listed values.
     */
    private String type;    // 类型：COMPLAINT 投诉，SUGGEST 建议
    private String content;    // 内容
    /**
     * leaveDate and replyDate are strings with no format enforced here.
     */
    private String leaveDate;    // 留言时间
    /**
     * open and status are boxed Integer flags, so null is possible and distinct from 0.
     */
    private Integer open;    // 是否公开
    /**
     * Not tied to replyContent or replyDate; setting one never updates the others.
     */
    private Integer status;    // 是否已回复
    private String replyContent;    // 回复内容
    private String replyDate;    // 回复时间

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public Integer getOpen() {
        return open;
    }

    public Integer getStatus() {
        return status;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }
}
