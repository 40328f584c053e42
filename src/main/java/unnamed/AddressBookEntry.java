/*
 * Serializable holder for one friend link in a user's address book, built on ReportBase, with
 * plain getters and setters for each stored field and no checks on the values.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;

public class AddressBookEntry extends ReportBase implements Serializable {

    private String userId;
    private String friendId;
    private String category; // 分类
    private Date joinTime; //　加入时间
    private String friendName; // 好友姓名
    private String impression; // 好友印象
    private String face; // 头像

    public String getCategory() {
        return category;
    }


    public String getFace() {
        return face;
    }

    public String getFriendId() {
        return friendId;
    }


    public String getFriendName() {
        return friendName;
    }


    public String getImpression() {
        return impression;
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public String getUserId() {
        return userId;
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setImpression(String impression) {
        this.impression = impression;
    }


    /**
     * Stores the given Date reference as is, so a caller that later changes that Date object also
     * changes this entry's join time.
     */
    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


}
