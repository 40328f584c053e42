/*
 * Holds one yearly report of quit-school counts as plain mutable state, with no logic that derives
 * one figure from another. For each calendar month, each calendar quarter, each half year, the
 * whole year, and several relative periods it keeps three int counters: a Zy count, a Gk count and
 * an unprefixed count. Callers fill the object through the setters and read it back through the
 * getters, and no call order is needed. Every count starts at 0, so any period that is never set
 * reads back as 0 rather than failing. The year label is the only reference field and stays null
 * until setYear is called.
 */
package unnamed;

/**
 * Adds the year label and the counters below to whatever ReportBase supplies; nothing in this
 * class calls or overrides ReportBase members.
 */
public class StudentQuitSchoolReport extends ReportBase{
    /**
     * Public constant string that callers can use to tell this report apart from others; nothing
     * in this class reads it.
     */
    public static final String STUDENT_QUIT_SCHOOL_REPORT_FLAG="studentQuitSchoolReport";
    /**
     * Stored as a String with no parsing or format check, so any text, empty or null, is kept as
     * given; it is the only field with no explicit default and reads back as null until set.
     */
    private String year;
    /**
     * Monthly triples run from January to December, in the order Zy, Gk and unprefixed; the
     * unprefixed count is not computed from the other two, so setting januaryZyQuitSchool to 3 and
     * januaryGkQuitSchool to 2 still leaves januaryQuitSchool at 0 unless it is set itself.
     */
    private int januaryZyQuitSchool=0;
    private int januaryGkQuitSchool=0;
    private int januaryQuitSchool=0;
    private int februaryZyQuitSchool=0;
    private int februaryGkQuitSchool=0;
    private int februaryQuitSchool=0;
    private int marchZyQuitSchool=0;
    private int marchGkQuitSchool=0;
    private int marchQuitSchool=0;
    private int aprilZyQuitSchool=0;
    private int aprilGkQuitSchool=0;
    private int aprilQuitSchool=0;
    private int mayZyQuitSchool=0;
    private int mayGkQuitSchool=0;
    private int mayQuitSchool=0;
    private int juneZyQuitSchool=0;
    private int juneGkQuitSchool=0;
    private int juneQuitSchool=0;
    private int julyZyQuitSchool=0;
    private int julyGkQuitSchool=0;
    private int julyQuitSchool=0;
    private int augustZyQuitSchool=0;
    private int augustGkQuitSchool=0;
    private int augustQuitSchool=0;
    private int septemberZyQuitSchool=0;
    private int septemberGkQuitSchool=0;
    private int septemberQuitSchool=0;
    private int octoberZyQuitSchool=0;
    private int octoberGkQuitSchool=0;
    private int octoberQuitSchool=0;
    private int novemberZyQuitSchool=0;
    private int novemberGkQuitSchool=0;
    private int novemberQuitSchool=0;
    private int decemberZyQuitSchool=0;
    private int decemberGkQuitSchool=0;
    private int decemberQuitSchool=0;
    /**
     * The month, last-month, quarter and last-quarter triples are separate slots from the named
     * months and quarters; no code here links monthQuitSchool to any of januaryQuitSchool through
     * decemberQuitSchool, so the caller decides which period each holds.
     */
    private int monthZyQuitSchool=0;
    private int monthGkQuitSchool=0;
    private int monthQuitSchool=0;
    private int lastMonthZyQuitSchool=0;
    private int lastMonthGkQuitSchool=0;
    private int lastMonthQuitSchool=0;
    private int quarterZyQuitSchool=0;
    private int quarterGkQuitSchool=0;
    private int quarterQuitSchool=0;
    private int lastQuarterZyQuitSchool=0;
    private int lastQuarterGkQuitSchool=0;
    private int lastQuarterQuitSchool=0;
    /**
     * Calendar-quarter triples are stored, not summed; setting january, february and march to 1
     * each leaves firstQuarterQuitSchool at 0 until setFirstQuarterQuitSchool is called.
     */
    private int firstQuarterZyQuitSchool=0;
    private int firstQuarterGkQuitSchool=0;
    private int firstQuarterQuitSchool=0;
    private int secondQuarterZyQuitSchool=0;
    private int secondQuarterGkQuitSchool=0;
    private int secondQuarterQuitSchool=0;
    private int thirdQuarterZyQuitSchool=0;
    private int thirdQuarterGkQuitSchool=0;
    private int thirdQuarterQuitSchool=0;
    private int fourthQuarterZyQuitSchool=0;
    private int fourthQuarterGkQuitSchool=0;
    private int fourthQuarterQuitSchool=0;
    /**
     * The half-year triples are likewise independent of the quarter and month fields, so a caller
     * that wants them to match the quarters must set both.
     */
    private int firstHalfYearZyQuitSchool=0;
    private int firstHalfYearGkQuitSchool=0;
    private int firstHalfYearQuitSchool=0;
    private int secondHalfYearZyQuitSchool=0;
    private int secondHalfYearGkQuitSchool=0;
    private int secondHalfYearQuitSchool=0;
    /**
     * Whole-year triple; like every other total here it is only what the caller last stored and is
     * never recomputed from the periods above.
     */
    private int yearZyQuitSchool=0;
    private int yearGkQuitSchool=0;
    private int yearQuitSchool=0;
    /**
     * The last-year-quarter triple and the last-year triple are separate counters from the current
     * quarter and year ones, and each has its own getter and setter.
     */
    private int lastYearQuarterZyQuitSchool=0;
    private int lastYearQuarterGkQuitSchool=0;
    private int lastYearQuarterQuitSchool=0;
    private int lastYearZyQuitSchool=0;
    private int lastYearGkQuitSchool=0;
    private int lastYearQuitSchool=0;

    /**
     * The getters and setters below are ordered alphabetically by name rather than by period, so
     * the Zy, Gk and unprefixed accessors for one period are grouped only by their shared name
     * prefix.
     */
    public int getAprilGkQuitSchool() {
        return aprilGkQuitSchool;
    }

    /**
     * Returns the stored value unchanged; with no setter call it returns the initial 0.
     */
    public int getAprilQuitSchool() {
        return aprilQuitSchool;
    }

    public int getAprilZyQuitSchool() {
        return aprilZyQuitSchool;
    }

    public int getAugustGkQuitSchool() {
        return augustGkQuitSchool;
    }

    public int getAugustQuitSchool() {
        return augustQuitSchool;
    }

    public int getAugustZyQuitSchool() {
        return augustZyQuitSchool;
    }

    public int getDecemberGkQuitSchool() {
        return decemberGkQuitSchool;
    }

    public int getDecemberQuitSchool() {
        return decemberQuitSchool;
    }

    public int getDecemberZyQuitSchool() {
        return decemberZyQuitSchool;
    }

    public int getFebruaryGkQuitSchool() {
        return februaryGkQuitSchool;
    }

    public int getFebruaryQuitSchool() {
        return februaryQuitSchool;
    }

    public int getFebruaryZyQuitSchool() {
        return februaryZyQuitSchool;
    }

    /**
     * Half-year getters return only what setFirstHalfYear* and setSecondHalfYear* stored; they do
     * not add up the quarter fields.
     */
    public int getFirstHalfYearGkQuitSchool() {
        return firstHalfYearGkQuitSchool;
    }

    public int getFirstHalfYearQuitSchool() {
        return firstHalfYearQuitSchool;
    }

    public int getFirstHalfYearZyQuitSchool() {
        return firstHalfYearZyQuitSchool;
    }

    public int getFirstQuarterGkQuitSchool() {
        return firstQuarterGkQuitSchool;
    }

    public int getFirstQuarterQuitSchool() {
        return firstQuarterQuitSchool;
    }

    public int getFirstQuarterZyQuitSchool() {
        return firstQuarterZyQuitSchool;
    }

    public int getFourthQuarterGkQuitSchool() {
        return fourthQuarterGkQuitSchool;
    }

    public int getFourthQuarterQuitSchool() {
        return fourthQuarterQuitSchool;
    }

    public int getFourthQuarterZyQuitSchool() {
        return fourthQuarterZyQuitSchool;
    }

    public int getJanuaryGkQuitSchool() {
        return januaryGkQuitSchool;
    }

    public int getJanuaryQuitSchool() {
        return januaryQuitSchool;
    }

    public int getJanuaryZyQuitSchool() {
        return januaryZyQuitSchool;
    }

    public int getJulyGkQuitSchool() {
        return julyGkQuitSchool;
    }

    public int getJulyQuitSchool() {
        return julyQuitSchool;
    }

    public int getJulyZyQuitSchool() {
        return julyZyQuitSchool;
    }

    public int getJuneGkQuitSchool() {
        return juneGkQuitSchool;
    }

    public int getJuneQuitSchool() {
        return juneQuitSchool;
    }

    public int getJuneZyQuitSchool() {
        return juneZyQuitSchool;
    }

    /**
     * Relative-period getters such as this one read their own fields and never fall back to a
     * month field when left at 0.
     */
    public int getLastMonthGkQuitSchool() {
        return lastMonthGkQuitSchool;
    }

    public int getLastMonthQuitSchool() {
        return lastMonthQuitSchool;
    }

    public int getLastMonthZyQuitSchool() {
        return lastMonthZyQuitSchool;
    }

    public int getLastQuarterGkQuitSchool() {
        return lastQuarterGkQuitSchool;
    }

    public int getLastQuarterQuitSchool() {
        return lastQuarterQuitSchool;
    }

    public int getLastQuarterZyQuitSchool() {
        return lastQuarterZyQuitSchool;
    }

    public int getLastYearGkQuitSchool() {
        return lastYearGkQuitSchool;
    }

    public int getLastYearQuarterGkQuitSchool() {
        return lastYearQuarterGkQuitSchool;
    }

    public int getLastYearQuarterQuitSchool() {
        return lastYearQuarterQuitSchool;
    }

    public int getLastYearQuarterZyQuitSchool() {
        return lastYearQuarterZyQuitSchool;
    }

    public int getLastYearQuitSchool() {
        return lastYearQuitSchool;
    }

    public int getLastYearZyQuitSchool() {
        return lastYearZyQuitSchool;
    }

    public int getMarchGkQuitSchool() {
        return marchGkQuitSchool;
    }

    public int getMarchQuitSchool() {
        return marchQuitSchool;
    }

    public int getMarchZyQuitSchool() {
        return marchZyQuitSchool;
    }

    public int getMayGkQuitSchool() {
        return mayGkQuitSchool;
    }

    public int getMayQuitSchool() {
        return mayQuitSchool;
    }

    public int getMayZyQuitSchool() {
        return mayZyQuitSchool;
    }

    public int getMonthGkQuitSchool() {
        return monthGkQuitSchool;
    }

    public int getMonthQuitSchool() {
        return monthQuitSchool;
    }

    public int getMonthZyQuitSchool() {
        return monthZyQuitSchool;
    }

    public int getNovemberGkQuitSchool() {
        return novemberGkQuitSchool;
    }

    public int getNovemberQuitSchool() {
        return novemberQuitSchool;
    }

    public int getNovemberZyQuitSchool() {
        return novemberZyQuitSchool;
    }

    public int getOctoberGkQuitSchool() {
        return octoberGkQuitSchool;
    }

    public int getOctoberQuitSchool() {
        return octoberQuitSchool;
    }

    public int getOctoberZyQuitSchool() {
        return octoberZyQuitSchool;
    }

    /**
     * Returns the generic quarter slot, which is distinct from the four numbered quarter fields.
     */
    public int getQuarterGkQuitSchool() {
        return quarterGkQuitSchool;
    }

    public int getQuarterQuitSchool() {
        return quarterQuitSchool;
    }

    public int getQuarterZyQuitSchool() {
        return quarterZyQuitSchool;
    }

    public int getSecondHalfYearGkQuitSchool() {
        return secondHalfYearGkQuitSchool;
    }

    public int getSecondHalfYearQuitSchool() {
        return secondHalfYearQuitSchool;
    }

    public int getSecondHalfYearZyQuitSchool() {
        return secondHalfYearZyQuitSchool;
    }

    public int getSecondQuarterGkQuitSchool() {
        return secondQuarterGkQuitSchool;
    }

    public int getSecondQuarterQuitSchool() {
        return secondQuarterQuitSchool;
    }

    public int getSecondQuarterZyQuitSchool() {
        return secondQuarterZyQuitSchool;
    }

    public int getSeptemberGkQuitSchool() {
        return septemberGkQuitSchool;
    }

    public int getSeptemberQuitSchool() {
        return septemberQuitSchool;
    }

    public int getSeptemberZyQuitSchool() {
        return septemberZyQuitSchool;
    }

    public int getThirdQuarterGkQuitSchool() {
        return thirdQuarterGkQuitSchool;
    }

    public int getThirdQuarterQuitSchool() {
        return thirdQuarterQuitSchool;
    }

    public int getThirdQuarterZyQuitSchool() {
        return thirdQuarterZyQuitSchool;
    }

    /**
     * Returns the year label exactly as stored, or null if setYear was never called.
     */
    public String getYear() {
        return year;
    }

    /**
     * Yearly getters return the stored total; a report whose months were filled but whose year
     * fields were not will read 0 here.
     */
    public int getYearGkQuitSchool() {
        return yearGkQuitSchool;
    }

    public int getYearQuitSchool() {
        return yearQuitSchool;
    }

    public int getYearZyQuitSchool() {
        return yearZyQuitSchool;
    }

    /**
     * Setters store the argument directly without range checks, so negative numbers are kept as
     * given and a later call simply replaces the earlier value.
     */
    public void setAprilGkQuitSchool(int aprilGkQuitSchool) {
        this.aprilGkQuitSchool = aprilGkQuitSchool;
    }

    public void setAprilQuitSchool(int aprilQuitSchool) {
        this.aprilQuitSchool = aprilQuitSchool;
    }

    public void setAprilZyQuitSchool(int aprilZyQuitSchool) {
        this.aprilZyQuitSchool = aprilZyQuitSchool;
    }

    public void setAugustGkQuitSchool(int augustGkQuitSchool) {
        this.augustGkQuitSchool = augustGkQuitSchool;
    }

    public void setAugustQuitSchool(int augustQuitSchool) {
        this.augustQuitSchool = augustQuitSchool;
    }

    public void setAugustZyQuitSchool(int augustZyQuitSchool) {
        this.augustZyQuitSchool = augustZyQuitSchool;
    }

    public void setDecemberGkQuitSchool(int decemberGkQuitSchool) {
        this.decemberGkQuitSchool = decemberGkQuitSchool;
    }

    public void setDecemberQuitSchool(int decemberQuitSchool) {
        this.decemberQuitSchool = decemberQuitSchool;
    }

    public void setDecemberZyQuitSchool(int decemberZyQuitSchool) {
        this.decemberZyQuitSchool = decemberZyQuitSchool;
    }

    public void setFebruaryGkQuitSchool(int februaryGkQuitSchool) {
        this.februaryGkQuitSchool = februaryGkQuitSchool;
    }

    public void setFebruaryQuitSchool(int februaryQuitSchool) {
        this.februaryQuitSchool = februaryQuitSchool;
    }

    public void setFebruaryZyQuitSchool(int februaryZyQuitSchool) {
        this.februaryZyQuitSchool = februaryZyQuitSchool;
    }

    /**
     * Setting a half-year count does not change any quarter or month count, and the reverse also
     * holds.
     */
    public void setFirstHalfYearGkQuitSchool(int firstHalfYearGkQuitSchool) {
        this.firstHalfYearGkQuitSchool = firstHalfYearGkQuitSchool;
    }

    public void setFirstHalfYearQuitSchool(int firstHalfYearQuitSchool) {
        this.firstHalfYearQuitSchool = firstHalfYearQuitSchool;
    }

    public void setFirstHalfYearZyQuitSchool(int firstHalfYearZyQuitSchool) {
        this.firstHalfYearZyQuitSchool = firstHalfYearZyQuitSchool;
    }

    public void setFirstQuarterGkQuitSchool(int firstQuarterGkQuitSchool) {
        this.firstQuarterGkQuitSchool = firstQuarterGkQuitSchool;
    }

    public void setFirstQuarterQuitSchool(int firstQuarterQuitSchool) {
        this.firstQuarterQuitSchool = firstQuarterQuitSchool;
    }

    public void setFirstQuarterZyQuitSchool(int firstQuarterZyQuitSchool) {
        this.firstQuarterZyQuitSchool = firstQuarterZyQuitSchool;
    }

    public void setFourthQuarterGkQuitSchool(int fourthQuarterGkQuitSchool) {
        this.fourthQuarterGkQuitSchool = fourthQuarterGkQuitSchool;
    }

    public void setFourthQuarterQuitSchool(int fourthQuarterQuitSchool) {
        this.fourthQuarterQuitSchool = fourthQuarterQuitSchool;
    }

    public void setFourthQuarterZyQuitSchool(int fourthQuarterZyQuitSchool) {
        this.fourthQuarterZyQuitSchool = fourthQuarterZyQuitSchool;
    }

    public void setJanuaryGkQuitSchool(int januaryGkQuitSchool) {
        this.januaryGkQuitSchool = januaryGkQuitSchool;
    }

    public void setJanuaryQuitSchool(int januaryQuitSchool) {
        this.januaryQuitSchool = januaryQuitSchool;
    }

    public void setJanuaryZyQuitSchool(int januaryZyQuitSchool) {
        this.januaryZyQuitSchool = januaryZyQuitSchool;
    }

    public void setJulyGkQuitSchool(int julyGkQuitSchool) {
        this.julyGkQuitSchool = julyGkQuitSchool;
    }

    public void setJulyQuitSchool(int julyQuitSchool) {
        this.julyQuitSchool = julyQuitSchool;
    }

    public void setJulyZyQuitSchool(int julyZyQuitSchool) {
        this.julyZyQuitSchool = julyZyQuitSchool;
    }

    public void setJuneGkQuitSchool(int juneGkQuitSchool) {
        this.juneGkQuitSchool = juneGkQuitSchool;
    }

    public void setJuneQuitSchool(int juneQuitSchool) {
        this.juneQuitSchool = juneQuitSchool;
    }

    public void setJuneZyQuitSchool(int juneZyQuitSchool) {
        this.juneZyQuitSchool = juneZyQuitSchool;
    }

    /**
     * Setters for relative periods write only their own field, so filling lastMonth leaves month
     * and the twelve named months untouched.
     */
    public void setLastMonthGkQuitSchool(int lastMonthGkQuitSchool) {
        this.lastMonthGkQuitSchool = lastMonthGkQuitSchool;
    }

    public void setLastMonthQuitSchool(int lastMonthQuitSchool) {
        this.lastMonthQuitSchool = lastMonthQuitSchool;
    }

    public void setLastMonthZyQuitSchool(int lastMonthZyQuitSchool) {
        this.lastMonthZyQuitSchool = lastMonthZyQuitSchool;
    }

    public void setLastQuarterGkQuitSchool(int lastQuarterGkQuitSchool) {
        this.lastQuarterGkQuitSchool = lastQuarterGkQuitSchool;
    }

    public void setLastQuarterQuitSchool(int lastQuarterQuitSchool) {
        this.lastQuarterQuitSchool = lastQuarterQuitSchool;
    }

    public void setLastQuarterZyQuitSchool(int lastQuarterZyQuitSchool) {
        this.lastQuarterZyQuitSchool = lastQuarterZyQuitSchool;
    }

    public void setLastYearGkQuitSchool(int lastYearGkQuitSchool) {
        this.lastYearGkQuitSchool = lastYearGkQuitSchool;
    }

    /**
     * Writes only the last-year-quarter Gk counter; lastYearGkQuitSchool and
     * lastQuarterGkQuitSchool are separate fields and stay as they were.
     */
    public void setLastYearQuarterGkQuitSchool(int lastYearQuarterGkQuitSchool) {
        this.lastYearQuarterGkQuitSchool = lastYearQuarterGkQuitSchool;
    }

    public void setLastYearQuarterQuitSchool(int lastYearQuarterQuitSchool) {
        this.lastYearQuarterQuitSchool = lastYearQuarterQuitSchool;
    }

    public void setLastYearQuarterZyQuitSchool(int lastYearQuarterZyQuitSchool) {
        this.lastYearQuarterZyQuitSchool = lastYearQuarterZyQuitSchool;
    }

    public void setLastYearQuitSchool(int lastYearQuitSchool) {
        this.lastYearQuitSchool = lastYearQuitSchool;
    }

    public void setLastYearZyQuitSchool(int lastYearZyQuitSchool) {
        this.lastYearZyQuitSchool = lastYearZyQuitSchool;
    }

    public void setMarchGkQuitSchool(int marchGkQuitSchool) {
        this.marchGkQuitSchool = marchGkQuitSchool;
    }

    public void setMarchQuitSchool(int marchQuitSchool) {
        this.marchQuitSchool = marchQuitSchool;
    }

    public void setMarchZyQuitSchool(int marchZyQuitSchool) {
        this.marchZyQuitSchool = marchZyQuitSchool;
    }

    public void setMayGkQuitSchool(int mayGkQuitSchool) {
        this.mayGkQuitSchool = mayGkQuitSchool;
    }

    public void setMayQuitSchool(int mayQuitSchool) {
        this.mayQuitSchool = mayQuitSchool;
    }

    public void setMayZyQuitSchool(int mayZyQuitSchool) {
        this.mayZyQuitSchool = mayZyQuitSchool;
    }

    public void setMonthGkQuitSchool(int monthGkQuitSchool) {
        this.monthGkQuitSchool = monthGkQuitSchool;
    }

    public void setMonthQuitSchool(int monthQuitSchool) {
        this.monthQuitSchool = monthQuitSchool;
    }

    public void setMonthZyQuitSchool(int monthZyQuitSchool) {
        this.monthZyQuitSchool = monthZyQuitSchool;
    }

    public void setNovemberGkQuitSchool(int novemberGkQuitSchool) {
        this.novemberGkQuitSchool = novemberGkQuitSchool;
    }

    public void setNovemberQuitSchool(int novemberQuitSchool) {
        this.novemberQuitSchool = novemberQuitSchool;
    }

    public void setNovemberZyQuitSchool(int novemberZyQuitSchool) {
        this.novemberZyQuitSchool = novemberZyQuitSchool;
    }

    public void setOctoberGkQuitSchool(int octoberGkQuitSchool) {
        this.octoberGkQuitSchool = octoberGkQuitSchool;
    }

    public void setOctoberQuitSchool(int octoberQuitSchool) {
        this.octoberQuitSchool = octoberQuitSchool;
    }

    public void setOctoberZyQuitSchool(int octoberZyQuitSchool) {
        this.octoberZyQuitSchool = octoberZyQuitSchool;
    }

    /**
     * Writes the generic quarter slot only; the numbered quarter fields keep their values.
     */
    public void setQuarterGkQuitSchool(int quarterGkQuitSchool) {
        this.quarterGkQuitSchool = quarterGkQuitSchool;
    }

    public void setQuarterQuitSchool(int quarterQuitSchool) {
        this.quarterQuitSchool = quarterQuitSchool;
    }

    public void setQuarterZyQuitSchool(int quarterZyQuitSchool) {
        this.quarterZyQuitSchool = quarterZyQuitSchool;
    }

    public void setSecondHalfYearGkQuitSchool(int secondHalfYearGkQuitSchool) {
        this.secondHalfYearGkQuitSchool = secondHalfYearGkQuitSchool;
    }

    public void setSecondHalfYearQuitSchool(int secondHalfYearQuitSchool) {
        this.secondHalfYearQuitSchool = secondHalfYearQuitSchool;
    }

    public void setSecondHalfYearZyQuitSchool(int secondHalfYearZyQuitSchool) {
        this.secondHalfYearZyQuitSchool = secondHalfYearZyQuitSchool;
    }

    public void setSecondQuarterGkQuitSchool(int secondQuarterGkQuitSchool) {
        this.secondQuarterGkQuitSchool = secondQuarterGkQuitSchool;
    }

    public void setSecondQuarterQuitSchool(int secondQuarterQuitSchool) {
        this.secondQuarterQuitSchool = secondQuarterQuitSchool;
    }

    public void setSecondQuarterZyQuitSchool(int secondQuarterZyQuitSchool) {
        this.secondQuarterZyQuitSchool = secondQuarterZyQuitSchool;
    }

    public void setSeptemberGkQuitSchool(int septemberGkQuitSchool) {
        this.septemberGkQuitSchool = septemberGkQuitSchool;
    }

    public void setSeptemberQuitSchool(int septemberQuitSchool) {
        this.septemberQuitSchool = septemberQuitSchool;
    }

    public void setSeptemberZyQuitSchool(int septemberZyQuitSchool) {
        this.septemberZyQuitSchool = septemberZyQuitSchool;
    }

    public void setThirdQuarterGkQuitSchool(int thirdQuarterGkQuitSchool) {
        this.thirdQuarterGkQuitSchool = thirdQuarterGkQuitSchool;
    }

    public void setThirdQuarterQuitSchool(int thirdQuarterQuitSchool) {
        this.thirdQuarterQuitSchool = thirdQuarterQuitSchool;
    }

    public void setThirdQuarterZyQuitSchool(int thirdQuarterZyQuitSchool) {
        this.thirdQuarterZyQuitSchool = thirdQuarterZyQuitSchool;
    }

    /**
     * Accepts any String, including null or empty, and stores the reference as passed.
     */
    public void setYear(String year) {
        this.year = year;
    }

    public void setYearGkQuitSchool(int yearGkQuitSchool) {
        this.yearGkQuitSchool = yearGkQuitSchool;
    }

    /**
     * Overwrites the unprefixed yearly total; the Zy and Gk yearly counts keep whatever they held
     * before.
     */
    public void setYearQuitSchool(int yearQuitSchool) {
        this.yearQuitSchool = yearQuitSchool;
    }

    public void setYearZyQuitSchool(int yearZyQuitSchool) {
        this.yearZyQuitSchool = yearZyQuitSchool;
    }
}
