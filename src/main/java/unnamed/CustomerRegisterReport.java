/*
 * Holds customer registration counts for one report as plain int fields, grouped in trios per
 * period. Each trio has a Zy count, a Gk count and a third count with no prefix. The periods are
 * today, yesterday, this and last month, each calendar month, this and last quarter, each numbered
 * quarter, each half year, this year and the previous year. Every field starts at zero and changes
 * only through its own setter, and each getter returns whatever was last stored. No method derives
 * one field from another, so a caller filling the report must set every period and every count
 * itself. The instance is shared mutable state with no locking.
 */
package unnamed;

/**
 * 客户注册报表信息
 */
public class CustomerRegisterReport extends ReportBase {

	/**
	 * 客户注册报表标识
	 */
	public static final String CUSTOMER_REGISTER_REPORT_FLAG = "customerRegisterReport";

	// 今日
	private int todayZyRegister = 0;
	/**
	 * Every period repeats this three-field pattern. The unprefixed count is stored on its own and
	 * is never computed from the Zy and Gk counts. For example, after setting Zy to 3 and Gk to 4,
	 * the third field still reads 0 until its own setter is called.
	 */
	private int todayGkRegister = 0;
	/**
	 * Zero is both the starting value and a possible real count, so a reader of the getter cannot
	 * tell an empty day from one that was never filled in.
	 */
	private int todayRegister = 0;
	// 昨日
	private int yesterdayZyRegister = 0;
	/**
	 * The yesterday trio is independent of the today trio. Nothing in this class rolls today's
	 * values into yesterday's when the date changes, so the caller must set both.
	 */
	private int yesterdayGkRegister = 0;
	/**
	 * As with every unprefixed field, no check ties this value to the Zy and Gk counts above it.
	 * Any int, including a negative one, can be stored.
	 */
	private int yesterdayRegister = 0;

	// 本月
	private int monthZyRegister = 0;
	/**
	 * The current-month trio is kept apart from the twelve calendar-month trios. Setting
	 * marchRegister to 5 leaves monthRegister at 0, even when the report is built in March.
	 */
	private int monthGkRegister = 0;
	private int monthRegister = 0;
	// 上月
	private int lastMonthZyRegister = 0;
	/**
	 * The last-month trio is likewise separate from the calendar-month fields, so it needs its own
	 * setter calls.
	 */
	private int lastMonthGkRegister = 0;
	private int lastMonthRegister = 0;

	// 月份
	private int januaryZyRegister = 0;
	/**
	 * This starts twelve calendar-month trios, from January to December. Each trio has its own
	 * getters and setters and shares nothing with the others.
	 */
	private int januaryGkRegister = 0;
	private int januaryRegister = 0;

	private int februaryZyRegister = 0;
	/**
	 * Like every field here, this is an instance field, so two report objects never share monthly
	 * counts.
	 */
	private int februaryGkRegister = 0;
	private int februaryRegister = 0;

	private int marchZyRegister = 0;
	private int marchGkRegister = 0;
	private int marchRegister = 0;

	private int aprilZyRegister = 0;
	private int aprilGkRegister = 0;
	private int aprilRegister = 0;

	private int mayZyRegister = 0;
	private int mayGkRegister = 0;
	private int mayRegister = 0;

	private int juneZyRegister = 0;
	private int juneGkRegister = 0;
	private int juneRegister = 0;

	private int julyZyRegister = 0;
	private int julyGkRegister = 0;
	private int julyRegister = 0;

	private int augustZyRegister = 0;
	private int augustGkRegister = 0;
	private int augustRegister = 0;

	private int septemberZyRegister = 0;
	private int septemberGkRegister = 0;
	private int septemberRegister = 0;

	private int octoberZyRegister = 0;
	private int octoberGkRegister = 0;
	private int octoberRegister = 0;

	private int novemberZyRegister = 0;
	private int novemberGkRegister = 0;
	private int novemberRegister = 0;

	private int decemberZyRegister = 0;
	private int decemberGkRegister = 0;
	private int decemberRegister = 0;

	// 上季
	private int lastQuarterZyRegister = 0;
	/**
	 * The last-quarter and current-quarter trios are separate from the first-to-fourth-quarter
	 * trios below. Filling one group does not fill the other.
	 */
	private int lastQuarterGkRegister = 0;
	private int lastQuarterRegister = 0;
	// 本季
	private int quarterZyRegister = 0;
	private int quarterGkRegister = 0;
	private int quarterRegister = 0;

	private int firstQuarterZyRegister = 0;
	/**
	 * Quarter fields are never summed from the months. With January at 2, February at 3 and March
	 * at 5, firstQuarterRegister stays 0 until it is set; it does not become 10.
	 */
	private int firstQuarterGkRegister = 0;
	private int firstQuarterRegister = 0;

	private int secondQuarterZyRegister = 0;
	private int secondQuarterGkRegister = 0;
	private int secondQuarterRegister = 0;

	private int thirdQuarterZyRegister = 0;
	/**
	 * The third-quarter counts are stored just as given. No consistency check against July, August
	 * or September is made.
	 */
	private int thirdQuarterGkRegister = 0;
	private int thirdQuarterRegister = 0;

	private int fourthQuarterZyRegister = 0;
	private int fourthQuarterGkRegister = 0;
	private int fourthQuarterRegister = 0;

	// 半年
	private int firstHalfYearZyRegister = 0;
	/**
	 * Half-year fields are not derived from the quarters. Setting the first and second quarters to
	 * 4 and 6 leaves firstHalfYearRegister at 0 until its own setter is called.
	 */
	private int firstHalfYearGkRegister = 0;
	private int firstHalfYearRegister = 0;

	private int secondHalfYearZyRegister = 0;
	private int secondHalfYearGkRegister = 0;
	private int secondHalfYearRegister = 0;

	// 本年
	private int yearZyRegister = 0;
	/**
	 * The current-year trio is also stored directly. Nothing totals the months, quarters or half
	 * years into it.
	 */
	private int yearGkRegister = 0;
	private int yearRegister = 0;

	// 上一年
	private int lastYearQuarterZyRegister = 0;
	/**
	 * This trio sits under the previous-year heading but is a separate value. Nothing links it to
	 * the lastQuarter or lastYear fields.
	 */
	private int lastYearQuarterGkRegister = 0;
	private int lastYearQuarterRegister = 0;

	private int lastYearZyRegister = 0;
	/**
	 * The previous-year counts, like all others here, start at 0 and change only through their
	 * setters.
	 */
	private int lastYearGkRegister = 0;
	private int lastYearRegister = 0;

	///////////////////////////Set/Get方法///////////////////////////
	public int getAprilGkRegister() {
		// Getters are listed in alphabetical order, not field order, and each matches the setter
		// of the same stem further down. Every getter returns the stored int as is, with no side
		// effect.
		return aprilGkRegister;
	}

	public int getAprilRegister() {
		return aprilRegister;
	}

	public int getAprilZyRegister() {
		return aprilZyRegister;
	}

	public int getAugustGkRegister() {
		return augustGkRegister;
	}

	public int getAugustRegister() {
		// Reading a value never changes it. Calling getAugustRegister twice returns the same
		// number unless a setter runs in between.
		return augustRegister;
	}

	public int getAugustZyRegister() {
		return augustZyRegister;
	}

	public int getDecemberGkRegister() {
		return decemberGkRegister;
	}

	public int getDecemberRegister() {
		return decemberRegister;
	}

	public int getDecemberZyRegister() {
		return decemberZyRegister;
	}

	public int getFebruaryGkRegister() {
		return februaryGkRegister;
	}

	public int getFebruaryRegister() {
		return februaryRegister;
	}

	public int getFebruaryZyRegister() {
		return februaryZyRegister;
	}

	public int getFirstHalfYearGkRegister() {
		return firstHalfYearGkRegister;
	}

	public int getFirstHalfYearRegister() {
		// The first-half-year getter returns its own field only. It does not add up the quarter or
		// month getters.
		return firstHalfYearRegister;
	}

	public int getFirstHalfYearZyRegister() {
		return firstHalfYearZyRegister;
	}

	public int getFirstQuarterGkRegister() {
		return firstQuarterGkRegister;
	}

	public int getFirstQuarterRegister() {
		return firstQuarterRegister;
	}

	public int getFirstQuarterZyRegister() {
		return firstQuarterZyRegister;
	}

	public int getFourthQuarterGkRegister() {
		return fourthQuarterGkRegister;
	}

	public int getFourthQuarterRegister() {
		return fourthQuarterRegister;
	}

	public int getFourthQuarterZyRegister() {
		return fourthQuarterZyRegister;
	}

	public int getJanuaryGkRegister() {
		return januaryGkRegister;
	}

	public int getJanuaryRegister() {
		return januaryRegister;
	}

	public int getJanuaryZyRegister() {
		return januaryZyRegister;
	}

	public int getJulyGkRegister() {
		return julyGkRegister;
	}

	public int getJulyRegister() {
		return julyRegister;
	}

	public int getJulyZyRegister() {
		return julyZyRegister;
	}

	public int getJuneGkRegister() {
		return juneGkRegister;
	}

	public int getJuneRegister() {
		return juneRegister;
	}

	public int getJuneZyRegister() {
		return juneZyRegister;
	}

	public int getLastMonthGkRegister() {
		return lastMonthGkRegister;
	}

	public int getLastMonthRegister() {
		return lastMonthRegister;
	}

	public int getLastMonthZyRegister() {
		return lastMonthZyRegister;
	}

	public int getLastQuarterGkRegister() {
		return lastQuarterGkRegister;
	}

	public int getLastQuarterRegister() {
		return lastQuarterRegister;
	}

	public int getLastQuarterZyRegister() {
		return lastQuarterZyRegister;
	}

	public int getLastYearGkRegister() {
		return lastYearGkRegister;
	}

	public int getLastYearQuarterGkRegister() {
		// Note that the getter stems for the previous-year fields differ. lastYearQuarter and
		// lastYear are two separate trios, so each needs its own getter call.
		return lastYearQuarterGkRegister;
	}

	public int getLastYearQuarterRegister() {
		return lastYearQuarterRegister;
	}

	public int getLastYearQuarterZyRegister() {
		return lastYearQuarterZyRegister;
	}

	public int getLastYearRegister() {
		return lastYearRegister;
	}

	public int getLastYearZyRegister() {
		return lastYearZyRegister;
	}

	public int getMarchGkRegister() {
		return marchGkRegister;
	}

	public int getMarchRegister() {
		return marchRegister;
	}

	public int getMarchZyRegister() {
		return marchZyRegister;
	}

	public int getMayGkRegister() {
		return mayGkRegister;
	}

	public int getMayRegister() {
		return mayRegister;
	}

	public int getMayZyRegister() {
		return mayZyRegister;
	}

	public int getMonthGkRegister() {
		return monthGkRegister;
	}

	public int getMonthRegister() {
		// Returns only the current-month field, not one of the named calendar months.
		return monthRegister;
	}

	public int getMonthZyRegister() {
		return monthZyRegister;
	}

	public int getNovemberGkRegister() {
		return novemberGkRegister;
	}

	public int getNovemberRegister() {
		return novemberRegister;
	}

	public int getNovemberZyRegister() {
		return novemberZyRegister;
	}

	public int getOctoberGkRegister() {
		return octoberGkRegister;
	}

	public int getOctoberRegister() {
		return octoberRegister;
	}

	public int getOctoberZyRegister() {
		return octoberZyRegister;
	}

	public int getQuarterGkRegister() {
		return quarterGkRegister;
	}

	public int getQuarterRegister() {
		// Returns only the current-quarter field, which is separate from the four numbered
		// quarters.
		return quarterRegister;
	}

	public int getQuarterZyRegister() {
		return quarterZyRegister;
	}

	public int getSecondHalfYearGkRegister() {
		return secondHalfYearGkRegister;
	}

	public int getSecondHalfYearRegister() {
		return secondHalfYearRegister;
	}

	public int getSecondHalfYearZyRegister() {
		return secondHalfYearZyRegister;
	}

	public int getSecondQuarterGkRegister() {
		return secondQuarterGkRegister;
	}

	public int getSecondQuarterRegister() {
		return secondQuarterRegister;
	}

	public int getSecondQuarterZyRegister() {
		return secondQuarterZyRegister;
	}

	public int getSeptemberGkRegister() {
		return septemberGkRegister;
	}

	public int getSeptemberRegister() {
		return septemberRegister;
	}

	public int getSeptemberZyRegister() {
		return septemberZyRegister;
	}

	public int getThirdQuarterGkRegister() {
		return thirdQuarterGkRegister;
	}

	public int getThirdQuarterRegister() {
		return thirdQuarterRegister;
	}

	public int getThirdQuarterZyRegister() {
		return thirdQuarterZyRegister;
	}

	public int getTodayGkRegister() {
		return todayGkRegister;
	}

	public int getTodayRegister() {
		// Reading today's count reflects only the last setTodayRegister call.
		return todayRegister;
	}

	public int getTodayZyRegister() {
		return todayZyRegister;
	}

	public int getYearGkRegister() {
		return yearGkRegister;
	}

	public int getYearRegister() {
		return yearRegister;
	}

	public int getYearZyRegister() {
		return yearZyRegister;
	}

	public int getYesterdayGkRegister() {
		return yesterdayGkRegister;
	}

	public int getYesterdayRegister() {
		return yesterdayRegister;
	}

	public int getYesterdayZyRegister() {
		// This is the last getter. All getters read fields written only through the setters below.
		return yesterdayZyRegister;
	}

	public void setAprilGkRegister(int aprilGkRegister) {
		// Setters overwrite and never add. Calling setAprilGkRegister(3) and then
		// setAprilGkRegister(2) leaves 2. Any int is accepted without a range check.
		this.aprilGkRegister = aprilGkRegister;
	}

	public void setAprilRegister(int aprilRegister) {
		this.aprilRegister = aprilRegister;
	}

	public void setAprilZyRegister(int aprilZyRegister) {
		this.aprilZyRegister = aprilZyRegister;
	}

	public void setAugustGkRegister(int augustGkRegister) {
		this.augustGkRegister = augustGkRegister;
	}

	public void setAugustRegister(int augustRegister) {
		this.augustRegister = augustRegister;
	}

	public void setAugustZyRegister(int augustZyRegister) {
		this.augustZyRegister = augustZyRegister;
	}

	public void setDecemberGkRegister(int decemberGkRegister) {
		this.decemberGkRegister = decemberGkRegister;
	}

	public void setDecemberRegister(int decemberRegister) {
		this.decemberRegister = decemberRegister;
	}

	public void setDecemberZyRegister(int decemberZyRegister) {
		this.decemberZyRegister = decemberZyRegister;
	}

	public void setFebruaryGkRegister(int februaryGkRegister) {
		this.februaryGkRegister = februaryGkRegister;
	}

	public void setFebruaryRegister(int februaryRegister) {
		this.februaryRegister = februaryRegister;
	}

	public void setFebruaryZyRegister(int februaryZyRegister) {
		this.februaryZyRegister = februaryZyRegister;
	}

	public void setFirstHalfYearGkRegister(int firstHalfYearGkRegister) {
		this.firstHalfYearGkRegister = firstHalfYearGkRegister;
	}

	public void setFirstHalfYearRegister(int firstHalfYearRegister) {
		// Changing a half-year value does not update the quarter, month or year fields. A caller
		// who corrects one period must also correct the related periods itself.
		this.firstHalfYearRegister = firstHalfYearRegister;
	}

	public void setFirstHalfYearZyRegister(int firstHalfYearZyRegister) {
		this.firstHalfYearZyRegister = firstHalfYearZyRegister;
	}

	public void setFirstQuarterGkRegister(int firstQuarterGkRegister) {
		this.firstQuarterGkRegister = firstQuarterGkRegister;
	}

	public void setFirstQuarterRegister(int firstQuarterRegister) {
		this.firstQuarterRegister = firstQuarterRegister;
	}

	public void setFirstQuarterZyRegister(int firstQuarterZyRegister) {
		this.firstQuarterZyRegister = firstQuarterZyRegister;
	}

	public void setFourthQuarterGkRegister(int fourthQuarterGkRegister) {
		this.fourthQuarterGkRegister = fourthQuarterGkRegister;
	}

	public void setFourthQuarterRegister(int fourthQuarterRegister) {
		this.fourthQuarterRegister = fourthQuarterRegister;
	}

	public void setFourthQuarterZyRegister(int fourthQuarterZyRegister) {
		this.fourthQuarterZyRegister = fourthQuarterZyRegister;
	}

	public void setJanuaryGkRegister(int januaryGkRegister) {
		this.januaryGkRegister = januaryGkRegister;
	}

	public void setJanuaryRegister(int januaryRegister) {
		this.januaryRegister = januaryRegister;
	}

	public void setJanuaryZyRegister(int januaryZyRegister) {
		this.januaryZyRegister = januaryZyRegister;
	}

	public void setJulyGkRegister(int julyGkRegister) {
		this.julyGkRegister = julyGkRegister;
	}

	public void setJulyRegister(int julyRegister) {
		this.julyRegister = julyRegister;
	}

	public void setJulyZyRegister(int julyZyRegister) {
		this.julyZyRegister = julyZyRegister;
	}

	public void setJuneGkRegister(int juneGkRegister) {
		this.juneGkRegister = juneGkRegister;
	}

	public void setJuneRegister(int juneRegister) {
		this.juneRegister = juneRegister;
	}

	public void setJuneZyRegister(int juneZyRegister) {
		this.juneZyRegister = juneZyRegister;
	}

	public void setLastMonthGkRegister(int lastMonthGkRegister) {
		this.lastMonthGkRegister = lastMonthGkRegister;
	}

	public void setLastMonthRegister(int lastMonthRegister) {
		// Setting last month's total does not touch the Zy or Gk counts for last month.
		this.lastMonthRegister = lastMonthRegister;
	}

	public void setLastMonthZyRegister(int lastMonthZyRegister) {
		this.lastMonthZyRegister = lastMonthZyRegister;
	}

	public void setLastQuarterGkRegister(int lastQuarterGkRegister) {
		this.lastQuarterGkRegister = lastQuarterGkRegister;
	}

	public void setLastQuarterRegister(int lastQuarterRegister) {
		this.lastQuarterRegister = lastQuarterRegister;
	}

	public void setLastQuarterZyRegister(int lastQuarterZyRegister) {
		this.lastQuarterZyRegister = lastQuarterZyRegister;
	}

	public void setLastYearGkRegister(int lastYearGkRegister) {
		this.lastYearGkRegister = lastYearGkRegister;
	}

	public void setLastYearQuarterGkRegister(int lastYearQuarterGkRegister) {
		this.lastYearQuarterGkRegister = lastYearQuarterGkRegister;
	}

	public void setLastYearQuarterRegister(int lastYearQuarterRegister) {
		// This setter writes only the lastYearQuarter field and leaves lastYearRegister as it was.
		this.lastYearQuarterRegister = lastYearQuarterRegister;
	}

	public void setLastYearQuarterZyRegister(int lastYearQuarterZyRegister) {
		this.lastYearQuarterZyRegister = lastYearQuarterZyRegister;
	}

	public void setLastYearRegister(int lastYearRegister) {
		this.lastYearRegister = lastYearRegister;
	}

	public void setLastYearZyRegister(int lastYearZyRegister) {
		this.lastYearZyRegister = lastYearZyRegister;
	}

	public void setMarchGkRegister(int marchGkRegister) {
		this.marchGkRegister = marchGkRegister;
	}

	public void setMarchRegister(int marchRegister) {
		this.marchRegister = marchRegister;
	}

	public void setMarchZyRegister(int marchZyRegister) {
		this.marchZyRegister = marchZyRegister;
	}

	public void setMayGkRegister(int mayGkRegister) {
		this.mayGkRegister = mayGkRegister;
	}

	public void setMayRegister(int mayRegister) {
		this.mayRegister = mayRegister;
	}

	public void setMayZyRegister(int mayZyRegister) {
		this.mayZyRegister = mayZyRegister;
	}

	public void setMonthGkRegister(int monthGkRegister) {
		this.monthGkRegister = monthGkRegister;
	}

	public void setMonthRegister(int monthRegister) {
		// Writes only the current-month field. The calendar-month field for the same month keeps
		// its value.
		this.monthRegister = monthRegister;
	}

	public void setMonthZyRegister(int monthZyRegister) {
		this.monthZyRegister = monthZyRegister;
	}

	public void setNovemberGkRegister(int novemberGkRegister) {
		this.novemberGkRegister = novemberGkRegister;
	}

	public void setNovemberRegister(int novemberRegister) {
		this.novemberRegister = novemberRegister;
	}

	public void setNovemberZyRegister(int novemberZyRegister) {
		this.novemberZyRegister = novemberZyRegister;
	}

	public void setOctoberGkRegister(int octoberGkRegister) {
		this.octoberGkRegister = octoberGkRegister;
	}

	public void setOctoberRegister(int octoberRegister) {
		this.octoberRegister = octoberRegister;
	}

	public void setOctoberZyRegister(int octoberZyRegister) {
		this.octoberZyRegister = octoberZyRegister;
	}

	public void setQuarterGkRegister(int quarterGkRegister) {
		this.quarterGkRegister = quarterGkRegister;
	}

	public void setQuarterRegister(int quarterRegister) {
		// Writes only the current-quarter field. The numbered quarter it refers to is unchanged.
		this.quarterRegister = quarterRegister;
	}

	public void setQuarterZyRegister(int quarterZyRegister) {
		this.quarterZyRegister = quarterZyRegister;
	}

	public void setSecondHalfYearGkRegister(int secondHalfYearGkRegister) {
		this.secondHalfYearGkRegister = secondHalfYearGkRegister;
	}

	public void setSecondHalfYearRegister(int secondHalfYearRegister) {
		this.secondHalfYearRegister = secondHalfYearRegister;
	}

	public void setSecondHalfYearZyRegister(int secondHalfYearZyRegister) {
		this.secondHalfYearZyRegister = secondHalfYearZyRegister;
	}

	public void setSecondQuarterGkRegister(int secondQuarterGkRegister) {
		this.secondQuarterGkRegister = secondQuarterGkRegister;
	}

	public void setSecondQuarterRegister(int secondQuarterRegister) {
		this.secondQuarterRegister = secondQuarterRegister;
	}

	public void setSecondQuarterZyRegister(int secondQuarterZyRegister) {
		this.secondQuarterZyRegister = secondQuarterZyRegister;
	}

	public void setSeptemberGkRegister(int septemberGkRegister) {
		this.septemberGkRegister = septemberGkRegister;
	}

	public void setSeptemberRegister(int septemberRegister) {
		this.septemberRegister = septemberRegister;
	}

	public void setSeptemberZyRegister(int septemberZyRegister) {
		this.septemberZyRegister = septemberZyRegister;
	}

	public void setThirdQuarterGkRegister(int thirdQuarterGkRegister) {
		this.thirdQuarterGkRegister = thirdQuarterGkRegister;
	}

	public void setThirdQuarterRegister(int thirdQuarterRegister) {
		this.thirdQuarterRegister = thirdQuarterRegister;
	}

	public void setThirdQuarterZyRegister(int thirdQuarterZyRegister) {
		this.thirdQuarterZyRegister = thirdQuarterZyRegister;
	}

	public void setTodayGkRegister(int todayGkRegister) {
		this.todayGkRegister = todayGkRegister;
	}

	public void setTodayRegister(int todayRegister) {
		// Because the fields are plain ints with no locking, concurrent writes to one report
		// instance give no ordering guarantee.
		this.todayRegister = todayRegister;
	}

	public void setTodayZyRegister(int todayZyRegister) {
		this.todayZyRegister = todayZyRegister;
	}

	public void setYearGkRegister(int yearGkRegister) {
		this.yearGkRegister = yearGkRegister;
	}

	public void setYearRegister(int yearRegister) {
		this.yearRegister = yearRegister;
	}

	public void setYearZyRegister(int yearZyRegister) {
		this.yearZyRegister = yearZyRegister;
	}

	public void setYesterdayGkRegister(int yesterdayGkRegister) {
		this.yesterdayGkRegister = yesterdayGkRegister;
	}

	public void setYesterdayRegister(int yesterdayRegister) {
		this.yesterdayRegister = yesterdayRegister;
	}

	public void setYesterdayZyRegister(int yesterdayZyRegister) {
		// This is the last setter. Once every needed setter has run, the getters return the values
		// as filled in, and all unset fields stay at 0.
		this.yesterdayZyRegister = yesterdayZyRegister;
	}
}
