/*
 * Report data carrying two integer counts, each starting at zero, plus the flag string
 * REMIND_REPORT_FLAG.
 */
package unnamed;

public class RemindReportInfo extends ReportBase {
  public static final String REMIND_REPORT_FLAG = "remindReport";
  // 四违权限
  private int fourFailure = 0;
  // 驾驶证即将到期
  private int examSoonExpire = 0;

  public int getExamSoonExpire() {
    return examSoonExpire;
  }

  public int getFourFailure() {
    return fourFailure;
  }

  public void setExamSoonExpire(int examSoonExpire) {
    this.examSoonExpire = examSoonExpire;
  }

  public void setFourFailure(int fourFailure) {
    this.fourFailure = fourFailure;
  }
}
