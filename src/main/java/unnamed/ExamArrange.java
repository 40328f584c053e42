/*
 * Holds one exam arrangement (school, subject, exam type, dates, quotas and headcounts) and splits
 * its exam seats among coaches. initCoachExamQuota reads quotaList, whose ArrangeQuota entries
 * must each carry a coach, and writes an examQuota into each entry in place: coaches of kind ZY
 * share zyQuota and all other coaches share gkQuota, so both quotas must be set before it runs.
 * The two build...Desc methods turn the school, subject and counters into a one-line Chinese
 * summary, reading planAmount, absentAmount, passAmount and passRate as they currently stand. Both
 * lists are created lazily by their getters, so reads never return null.
 */
package unnamed;

import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.exam.domain.ArrangeQuota;
import com.dravofen.tm.exam.domain.ExamType;
import com.dravofen.tm.hr.domain.CoachKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExamArrange extends NamedExtendedEntity {
    private static String[] excludeFields = new String[]{"scoreList", "time2", "passRate2"};
    public static final String STORE_PATH = "/upload/examArrange/";

    private String ticketUrl;
    private String time;// 编排日期
    private String time2;
    private String number;// 编号
    private DictItem school;// 驾校
    private ExamType type;// 考试类型
    private SubjectType subject;// 考试科目 科目一、科目二
    private String area;// 所考地区
    private String reserveDeadline;// 报名截止时间
    private YesNoType allowReserve;// 是否允许预约
    private DictItem examSite;// 考试地点
    private String arrangeTime;// 预约时间
    private String lastArrangeUpdateTime;// 上次编排时间

    /**
     * initCoachExamQuota gives zyQuota only to coaches of kind ZY and gkQuota to every other
     * coach.
     */
    private Integer zyQuota;// 自有考试编排名额
    private Integer gkQuota;// 共考考试编排名额
    private Integer unRegAmount;// 应排考未排考的人数
    private Integer planAmount;// 拟排考人数
    private Integer planZkAmount;// 拟排自有考人数
    private Integer planBkAmount;// 拟排共考人数
    private Integer reserveAmount;// 预约人数
    private Integer absentAmount;// 缺考人数
    private Integer passAmount;// 通过人数
    private Integer passAuditAmount;// 过审核人数
    private Integer payAmount;// 缴费人数
    private Integer oweFeeAmount;// 欠费人数
    private Integer ticketAmount;// 准考证数量
    private Integer signatureNumber;// 准考证编号开始位置

    private String scoreEnterTime;// 成绩录入日期
    private String coachIds;// 本次排考的所有教练id
    private YesNoType scoreIsConfirm;// 成绩是否确认
    private String scoreConfirmor;// 成绩确认人
    private String scoreEnterTime2;// 成绩确认时间
    private String arranger;// 排考人
    /**
     * buildPassRateDesc multiplies passRate by 100 before adding a percent sign, so it is read as
     * a fraction: 0.8567 prints as 85.67%.
     */
    private Double passRate;// 通过率
    private Float passRate2;// 通过率

    /**
     * initCoachExamQuota changes the entries of this list in place, and its two sorts only reorder
     * copies of the list.
     */
    private List<ArrangeQuota> quotaList;
    private List<ExamRecord> scoreList;

    public ExamArrange() {
    }

    /**
     * 拼出来一个文本
     */
    public String buildAbsentDesc() {
        // school must be non-null or getName throws; a null counter is appended as the text
        // "null", and subject is printed through its own toString.
        StringBuilder absentDesc = new StringBuilder();
        absentDesc.append(school.getName());
        absentDesc.append("本期").append(subject).append("考试，");
        absentDesc.append("排考[").append(planAmount).append("]人，");
        absentDesc.append("缺考[").append(absentAmount).append("]人。");
        return absentDesc.toString();
    }

    /**
     * 拼出来一个文本
     */
    public String buildPassRateDesc() {
        StringBuilder absentDesc = new StringBuilder();
        absentDesc.append(school.getName());
        absentDesc.append("本期").append(subject).append("考试，");
        absentDesc.append("排考[").append(planAmount).append("]人，");
        absentDesc.append("缺考[").append(absentAmount).append("]人，");
        absentDesc.append("通过[").append(passAmount).append("]人，");
        // passRate is unboxed here, so a null rate throws; formatNumber(…, 1, 2, false) builds the
        // pattern "#0.00", so 0.8567 gives "85.67" and 0.05 gives "5.00".
        absentDesc.append("通过率为").append(StringUtils.formatNumber(passRate * 100, 1, 2, false)).append("%");
        return absentDesc.toString();
    }

    /**
     * When the object is finalized, this drops the score list and then hands over to the
     * superclass finalizer.
     */
    @Override
    public void finalize() throws Throwable {
        if (scoreList != null) {
            scoreList = null;
        }

        super.finalize();
    }

    /**
     * 按教练车辆数，分别编排每个教练的自有和共考考试名额
     */
    public void initCoachExamQuota() {
        // The lists are split into two groups that are filled separately, because each group draws
        // from its own quota.
        List<ArrangeQuota> quotaListZ = new ArrayList<>();
        List<ArrangeQuota> quotaListG = new ArrayList<>();
        int quotaAmount = 0;

        // 按照自有和共考进行分组
        for (ArrangeQuota hq : getQuotaList()) {
            // Any kind other than ZY, including null, falls into the shared group; an entry
            // without a coach throws here.
            if (CoachKind.ZY == hq.getCoach().getCoachKind()) {
                quotaListZ.add(hq);
            } else {
                quotaListG.add(hq);
            }
        }

        // The sort order decides which coaches receive the leftover seats first, so it must stay
        // stable for the results to repeat.
        Collections.sort(quotaListZ);

        // 自有考编排剩余人数
        if (!quotaListZ.isEmpty() && getZyQuota().intValue() > 0) {
            quotaAmount = 0;
            for (ArrangeQuota quota : quotaListZ) {
                // Each coach weighs its car count, with a floor of 1, so a coach with no cars
                // still gets a share and the sum can never be zero for a non-empty group.
                quotaAmount += quota.getCoach().getCarAmount() > 0 ? quota.getCoach().getCarAmount() : 1;
            }

            // Integer division sets a base seats-per-car; with zyQuota 10 and weights 2, 1 and 1
            // (sum 4), perQuota is 2 and the shares are 4, 2 and 2, using 8 seats.
            int perQuota = getZyQuota().intValue() / quotaAmount;
            int useQuota = 0;
            for (ArrangeQuota quota : quotaListZ) {
                quota.setExamQuota((int) (quota.getCoach().getCarAmount() > 0 ? quota.getCoach().getCarAmount() : 1) * perQuota);
                useQuota += quota.getExamQuota();
            }

            // 一圈轮完之后，如果还有剩余，则全部按顺序+1
            int nextStartQuota = getZyQuota().intValue() - useQuota;
            // The outer loop repeats passes because the remainder can exceed the number of
            // coaches: one coach with 3 cars and quota 5 gets a share of 3 and then needs two
            // passes to take the last 2 seats.
            while (nextStartQuota > 0) {
                for (ArrangeQuota quota : quotaListZ) {
                    if (nextStartQuota == 0) {
                        break;
                    }

                    quota.setExamQuota(quota.getExamQuota() + 1);
                    nextStartQuota--;
                }
            }
        }

        Collections.sort(quotaListG);

        // 共考考编排剩余人数
        if (!quotaListG.isEmpty() && getGkQuota().intValue() > 0) {
            quotaAmount = 0;
            for (ArrangeQuota quota : quotaListG) {
                quotaAmount += quota.getCoach().getCarAmount() > 0 ? quota.getCoach().getCarAmount() : 1;
            }

            int perQuota = getGkQuota().intValue() / quotaAmount;
            int useQuota = 0;
            for (ArrangeQuota quota : quotaListG) {
                quota.setExamQuota((quota.getCoach().getCarAmount() > 0 ? quota.getCoach().getCarAmount().intValue() : 1) * perQuota);
                useQuota += quota.getExamQuota();
            }

            // 一圈轮完之后，如果还有剩余，则全部按顺序+1
            int nextStartQuota = getGkQuota().intValue() - useQuota;
            while (nextStartQuota > 0) {
                for (ArrangeQuota quota : quotaListG) {
                    if (nextStartQuota == 0) {
                        break;
                    }

                    quota.setExamQuota(quota.getExamQuota() + 1);
                    nextStartQuota--;
                }
            }
        }
    }

    public Integer getAbsentAmount() {
        return absentAmount;
    }

    public YesNoType getAllowReserve() {
        return allowReserve;
    }

    public String getArea() {
        return area;
    }

    public String getArrangeTime() {
        return arrangeTime;
    }

    public String getArranger() {
        return arranger;
    }

    public String getCoachIds() {
        return coachIds;
    }

    public DictItem getExamSite() {
        return examSite;
    }

    public Integer getGkQuota() {
        return gkQuota;
    }

    public String getLastArrangeUpdateTime() {
        return lastArrangeUpdateTime;
    }

    public String getNumber() {
        return number;
    }

    public Integer getOweFeeAmount() {
        return oweFeeAmount;
    }

    public Integer getPassAmount() {
        return passAmount;
    }

    public Integer getPassAuditAmount() {
        return passAuditAmount;
    }

    public Double getPassRate() {
        return passRate;
    }

    public Float getPassRate2() {
        return passRate2;
    }

    public Integer getPayAmount() {
        return payAmount;
    }

    public Integer getPlanAmount() {
        return planAmount;
    }

    public Integer getPlanBkAmount() {
        return planBkAmount;
    }

    public Integer getPlanZkAmount() {
        return planZkAmount;
    }

    /**
     * The list is created on first read, so initCoachExamQuota iterates an empty list instead of
     * failing; a setQuotaList(null) is replaced by a fresh list on the next read.
     */
    public List<ArrangeQuota> getQuotaList() {
        if (quotaList == null) {
            quotaList = new ArrayList<ArrangeQuota>();
        }
        return quotaList;
    }

    public Integer getReserveAmount() {
        return reserveAmount;
    }

    public String getReserveDeadline() {
        return reserveDeadline;
    }

    public DictItem getSchool() {
        return school;
    }

    public String getScoreConfirmor() {
        return scoreConfirmor;
    }

    public String getScoreEnterTime() {
        return scoreEnterTime;
    }

    public String getScoreEnterTime2() {
        return scoreEnterTime2;
    }

    public YesNoType getScoreIsConfirm() {
        return scoreIsConfirm;
    }

    public List<ExamRecord> getScoreList() {
        // This is created lazily like quotaList. finalize only drops this reference to it.
        if (scoreList == null) {
            scoreList = new ArrayList<ExamRecord>();
        }
        return scoreList;
    }

    public Integer getSignatureNumber() {
        return signatureNumber;
    }

    public SubjectType getSubject() {
        return subject;
    }

    public Integer getTicketAmount() {
        return ticketAmount;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }

    public String getTime() {
        return time;
    }

    public String getTime2() {
        return time2;
    }

    public ExamType getType() {
        return type;
    }

    public Integer getUnRegAmount() {
        return unRegAmount;
    }

    public Integer getZyQuota() {
        return zyQuota;
    }

    public void setAbsentAmount(Integer absentAmount) {
        this.absentAmount = absentAmount;
    }

    public void setAllowReserve(YesNoType allowReserve) {
        this.allowReserve = allowReserve;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setArrangeTime(String arrangeTime) {
        this.arrangeTime = arrangeTime;
    }

    public void setArranger(String arranger) {
        this.arranger = arranger;
    }

    public void setCoachIds(String coachIds) {
        this.coachIds = coachIds;
    }

    public void setExamSite(DictItem examSite) {
        this.examSite = examSite;
    }

    public void setGkQuota(Integer gkQuota) {
        this.gkQuota = gkQuota;
    }

    public void setLastArrangeUpdateTime(String lastArrangeUpdateTime) {
        this.lastArrangeUpdateTime = lastArrangeUpdateTime;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOweFeeAmount(Integer oweFeeAmount) {
        this.oweFeeAmount = oweFeeAmount;
    }

    public void setPassAmount(Integer passAmount) {
        this.passAmount = passAmount;
    }

    public void setPassAuditAmount(Integer passAuditAmount) {
        this.passAuditAmount = passAuditAmount;
    }

    public void setPassRate(Double passRate) {
        this.passRate = passRate;
    }

    public void setPassRate2(Float passRate2) {
        this.passRate2 = passRate2;
    }

    public void setPayAmount(Integer payAmount) {
        this.payAmount = payAmount;
    }

    public void setPlanAmount(Integer planAmount) {
        this.planAmount = planAmount;
    }

    public void setPlanBkAmount(Integer planBkAmount) {
        this.planBkAmount = planBkAmount;
    }

    public void setPlanZkAmount(Integer planZkAmount) {
        this.planZkAmount = planZkAmount;
    }

    public void setQuotaList(List<ArrangeQuota> quotaList) {
        this.quotaList = quotaList;
    }

    public void setReserveAmount(Integer reserveAmount) {
        this.reserveAmount = reserveAmount;
    }

    public void setReserveDeadline(String reserveDeadline) {
        this.reserveDeadline = reserveDeadline;
    }

    public void setSchool(DictItem school) {
        this.school = school;
    }

    public void setScoreConfirmor(String scoreConfirmor) {
        this.scoreConfirmor = scoreConfirmor;
    }

    public void setScoreEnterTime(String scoreEnterTime) {
        this.scoreEnterTime = scoreEnterTime;
    }

    public void setScoreEnterTime2(String scoreEnterTime2) {
        this.scoreEnterTime2 = scoreEnterTime2;
    }

    public void setScoreIsConfirm(YesNoType scoreIsConfirm) {
        this.scoreIsConfirm = scoreIsConfirm;
    }

    public void setScoreList(List<ExamRecord> scoreList) {
        this.scoreList = scoreList;
    }

    public void setSignatureNumber(Integer signatureNumber) {
        this.signatureNumber = signatureNumber;
    }

    public void setSubject(SubjectType subject) {
        this.subject = subject;
    }

    public void setTicketAmount(Integer ticketAmount) {
        this.ticketAmount = ticketAmount;
    }

    public void setTicketUrl(String ticketUrl) {
        this.ticketUrl = ticketUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public void setType(ExamType type) {
        this.type = type;
    }

    public void setUnRegAmount(Integer unRegAmount) {
        this.unRegAmount = unRegAmount;
    }

    public void setZyQuota(Integer zyQuota) {
        this.zyQuota = zyQuota;
    }


}
