/*
 * Holds one training photo's details as plain fields on ReportBase. These are the student and
 * training record ids it belongs to, the TrainProgress and TrainItemType it was taken under, and
 * its time, type and URL. Every setter stores the value as given, with no checks.
 */
package unnamed;

import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.train.domain.TrainItemType;

/**
 * 培训照片
 */
public class PhotoRecord extends ReportBase {

    private String studentId;    // 学员
    private String trainId;    // 实训记录
    private TrainProgress progress;    // 培训进度
    /**
     * Kept as text, so no date format is enforced here.
     */
    private String photoTime;    // 拍照时间
    private String photoType;    // 拍照类型
    private TrainItemType itemType;    // 培训项目类型
    /**
     * Stored as given; nothing checks that it parses as a URL.
     */
    private String photoUrl;    // 照片地址

    public String getStudentId() {
        return studentId;
    }

    public String getTrainId() {
        return trainId;
    }

    public TrainProgress getProgress() {
        return progress;
    }

    public String getPhotoTime() {
        return photoTime;
    }

    public String getPhotoType() {
        return photoType;
    }

    public TrainItemType getItemType() {
        return itemType;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public void setProgress(TrainProgress progress) {
        this.progress = progress;
    }

    public void setPhotoTime(String photoTime) {
        this.photoTime = photoTime;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    public void setItemType(TrainItemType itemType) {
        this.itemType = itemType;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
