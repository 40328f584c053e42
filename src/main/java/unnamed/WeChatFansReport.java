/*
 * Report row holding two monthly new-follower counts on top of ReportBase. Being primitive ints,
 * unset counts read 0 rather than null.
 */
package unnamed;

/**
 * 微信粉丝报表
 */
public class WeChatFansReport extends ReportBase {

    private int preMonthAddFans;    // 上月新增粉丝
    private int thisMonthAddFans;    // 本月新增粉丝

    public int getPreMonthAddFans() {
        return preMonthAddFans;
    }

    public int getThisMonthAddFans() {
        return thisMonthAddFans;
    }

    public void setPreMonthAddFans(int preMonthAddFans) {
        this.preMonthAddFans = preMonthAddFans;
    }

    public void setThisMonthAddFans(int thisMonthAddFans) {
        this.thisMonthAddFans = thisMonthAddFans;
    }
}
