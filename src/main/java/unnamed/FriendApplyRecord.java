/*
 * Holds one application to add a friend or join a group: who applied and why, the other party or
 * group, the remark, and the outcome with its time. It is a mutable bean extending ReportBase,
 * with direct getters and setters and no checks. The category and result use enum types, while
 * both times are stored as plain strings.
 */
package unnamed;

import com.dravofen.message.domain.FriendApplyType;
import com.dravofen.tm.base.ApplyResult;

/**
 * 申请记录
 */


public class FriendApplyRecord extends ReportBase {
    
    private FriendApplyType category;      // 申请类别(添加好友|加入群组)

    private String reason;                 // 申请理由

    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String applyTime;           // 申请时间
    
    private String remark;                 // 加好友的备注

    private ApplyResult result;            // 申请结果

    private String handleTime;          // 处理时间

    /**
     * Id of the applying user, kept next to the userName below.
     */
    private String userId;

    private String userName;               // 用户名

    /**
     * Id and name of the other user; a group application may use groupId instead.
     */
    private String friendId;

    private String friendName;

    private String groupId;                // 要加入的群组

    public String getApplyTime() {
        return applyTime;
    }

    public FriendApplyType getCategory() {
        return category;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public String getReason() {
        return reason;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Null until a result has been set.
     */
    public ApplyResult getResult() {
        return result;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setCategory(FriendApplyType category) {
        this.category = category;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Any result value can be set again; no order of states is enforced.
     */
    public void setResult(ApplyResult result) {
        this.result = result;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
