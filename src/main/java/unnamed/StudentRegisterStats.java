/*
 * Keeps a fixed set of student registration counts, one group per reporting period, and each group
 * holds three separate ints: a Zy count, a Gk count and a total. The periods are today, yesterday,
 * each calendar month, the current and last month, the current and last quarter, each of the four
 * quarters, both half years, the year, last year and last year's quarter. A String year sits
 * alongside the counts. The class does no arithmetic and runs no queries: callers fill it through
 * setters after construction and read it back through getters. No value is derived from another,
 * so the caller must keep the groups consistent.
 */
package unnamed;

/*
 *	Student registration counts per period (day, month, quarter, half year, year),
 *	each split into Zy, Gk and total registrations.
 */

public class StudentRegisterStats extends  ReportBase {

	/**
	 * A fixed public string constant; no member of this class reads it, so its meaning comes only
	 * from the code that uses it.
	 */
	public static final String STUDENT_REGISTER_REPORT_FLAG = "studentRegisterReport";

		
	/**
	 * Stays null until setYear is called; the value is stored as given, with no parsing or format
	 * check, and setting it does not reset or recompute any counter.
	 */
	private String year;
	/**
	 * Every counter starts at zero, and each group of three is stored independently. For example,
	 * setTodayZyReg(3) followed by setTodayGkReg(4) leaves todayReg at 0 until setTodayReg(7) is
	 * called explicitly.
	 */
	private int todayZyReg=0;
	private int todayGkReg=0;
	private int todayReg=0;
	private int yesterdayZyReg=0;
	private int yesterdayGkReg=0;
	private int yesterdayReg=0;
	/**
	 * The twelve calendar-month groups, January through December, are separate fields from the
	 * monthReg and lastMonthReg groups below. Writing marchReg changes neither monthReg nor any
	 * quarter field.
	 */
	private int januaryZyReg=0;
	private int januaryGkReg=0;
	private int januaryReg=0;
	private int februaryZyReg=0;
	private int februaryGkReg=0;
	private int februaryReg=0;
	private int marchZyReg=0;
	private int marchGkReg=0;
	private int marchReg=0;
	private int aprilZyReg=0;
	private int aprilGkReg=0;
	private int aprilReg=0;
	private int mayZyReg=0;
	private int mayGkReg=0;
	private int mayReg=0;
	private int juneZyReg=0;
	private int juneGkReg=0;
	private int juneReg=0;
	private int julyZyReg=0;
	private int julyGkReg=0;
	private int julyReg=0;
	private int augustZyReg=0;
	private int augustGkReg=0;
	private int augustReg=0;
	private int septemberZyReg=0;
	private int septemberGkReg=0;
	private int septemberReg=0;
	private int octoberZyReg=0;
	private int octoberGkReg=0;
	private int octoberReg=0;
	private int novemberZyReg=0;
	private int novemberGkReg=0;
	private int novemberReg=0;
	private int decemberZyReg=0;
	private int decemberGkReg=0;
	private int decemberReg=0;
	/**
	 * These groups are named for the current month and the month before, but nothing here ties
	 * them to a calendar month. The caller decides which month's numbers go in.
	 */
	private int monthZyReg=0;
	private int monthGkReg=0;
	private int monthReg=0;
	private int lastMonthZyReg=0;
	private int lastMonthGkReg=0;
	private int lastMonthReg=0;
	/**
	 * The current and last quarter groups are separate from the numbered quarters that follow. A
	 * caller reporting the current quarter must write the same numbers into both places if both
	 * are to match.
	 */
	private int quarterZyReg=0;
	private int quarterGkReg=0;
	private int quarterReg=0;
	private int lastQuarterZyReg=0;
	private int lastQuarterGkReg=0;
	private int lastQuarterReg=0;
	/**
	 * The numbered quarter totals are not computed from the monthly fields. firstQuarterReg stays
	 * at whatever was last set, even when januaryReg, februaryReg and marchReg add up to something
	 * else.
	 */
	private int firstQuarterZyReg=0;
	private int firstQuarterGkReg=0;
	private int firstQuarterReg=0;
	private int secondQuarterZyReg=0;
	private int secondQuarterGkReg=0;
	private int secondQuarterReg=0;
	private int thirdQuarterZyReg=0;
	private int thirdQuarterGkReg=0;
	private int thirdQuarterReg=0;
	private int fourthQuarterZyReg=0;
	private int fourthQuarterGkReg=0;
	private int fourthQuarterReg=0;
	/**
	 * The half-year groups are likewise independent of the quarter and month groups, with no
	 * summing between them.
	 */
	private int firstHalfYearZyReg=0;
	private int firstHalfYearGkReg=0;
	private int firstHalfYearReg=0;
	private int secondHalfYearZyReg=0;
	private int secondHalfYearGkReg=0;
	private int secondHalfYearReg=0;
	/**
	 * The year group carries no link to the year String field or to the months, so a yearReg of
	 * 100 can sit beside monthly totals that add up to another number.
	 */
	private int yearZyReg=0;
	private int yearGkReg=0;
	private int yearReg=0;
	/**
	 * The last year's quarter group is declared before the last year group but is read and written
	 * through its own getters and setters, which appear interleaved with them alphabetically.
	 */
	private int lastYearQuarterZyReg=0;
	private int lastYearQuarterGkReg=0;
	private int lastYearQuarterReg=0;
	private int lastYearZyReg=0;
	private int lastYearGkReg=0;
	private int lastYearReg=0;
	/**
	 * Does nothing beyond default field initialisation, so a fresh instance reports zero for every
	 * count and null for year until setters run.
	 */
	public StudentRegisterStats() {
	}
	/**
	 * Each getter returns the stored int directly, with no fallback or computation, so an unset
	 * period reads as 0. The getters are ordered alphabetically by field name rather than by
	 * period.
	 */
	public  int getAprilGkReg() {
		return aprilGkReg;
	}
	public  int getAprilReg() {
		return aprilReg;
	}
	public  int getAprilZyReg() {
		return aprilZyReg;
	}
	public  int getAugustGkReg() {
		return augustGkReg;
	}
	public  int getAugustReg() {
		return augustReg;
	}
	public  int getAugustZyReg() {
		return augustZyReg;
	}
	public  int getDecemberGkReg() {
		return decemberGkReg;
	}
	public  int getDecemberReg() {
		return decemberReg;
	}
	public  int getDecemberZyReg() {
		return decemberZyReg;
	}
	public  int getFebruaryGkReg() {
		return februaryGkReg;
	}
	public  int getFebruaryReg() {
		return februaryReg;
	}
	public  int getFebruaryZyReg() {
		return februaryZyReg;
	}
	/**
	 * The half-year and quarter getters read only their own field; none of them adds up month
	 * values.
	 */
	public  int getFirstHalfYearGkReg() {
		return firstHalfYearGkReg;
	}
	public  int getFirstHalfYearReg() {
		return firstHalfYearReg;
	}
	public  int getFirstHalfYearZyReg() {
		return firstHalfYearZyReg;
	}
	public  int getFirstQuarterGkReg() {
		return firstQuarterGkReg;
	}
	public  int getFirstQuarterReg() {
		return firstQuarterReg;
	}
	public  int getFirstQuarterZyReg() {
		return firstQuarterZyReg;
	}
	public  int getFourthQuarterGkReg() {
		return fourthQuarterGkReg;
	}
	public  int getFourthQuarterReg() {
		return fourthQuarterReg;
	}
	public  int getFourthQuarterZyReg() {
		return fourthQuarterZyReg;
	}
	public  int getJanuaryGkReg() {
		return januaryGkReg;
	}
	public  int getJanuaryReg() {
		return januaryReg;
	}
	public  int getJanuaryZyReg() {
		return januaryZyReg;
	}
	public  int getJulyGkReg() {
		return julyGkReg;
	}
	public  int getJulyReg() {
		return julyReg;
	}
	public  int getJulyZyReg() {
		return julyZyReg;
	}
	public  int getJuneGkReg() {
		return juneGkReg;
	}
	public  int getJuneReg() {
		return juneReg;
	}
	public  int getJuneZyReg() {
		return juneZyReg;
	}
	public  int getLastMonthGkReg() {
		return lastMonthGkReg;
	}
	public  int getLastMonthReg() {
		return lastMonthReg;
	}
	public  int getLastMonthZyReg() {
		return lastMonthZyReg;
	}
	public  int getLastQuarterGkReg() {
		return lastQuarterGkReg;
	}
	public  int getLastQuarterReg() {
		return lastQuarterReg;
	}
	public  int getLastQuarterZyReg() {
		return lastQuarterZyReg;
	}
	/**
	 * The alphabetical order puts the last year getters around the last year's quarter getters;
	 * each still returns only its own field.
	 */
	public  int getLastYearGkReg() {
		return lastYearGkReg;
	}
	public  int getLastYearQuarterGkReg() {
		return lastYearQuarterGkReg;
	}
	public  int getLastYearQuarterReg() {
		return lastYearQuarterReg;
	}
	public  int getLastYearQuarterZyReg() {
		return lastYearQuarterZyReg;
	}
	public  int getLastYearReg() {
		return lastYearReg;
	}
	public  int getLastYearZyReg() {
		return lastYearZyReg;
	}
	public  int getMarchGkReg() {
		return marchGkReg;
	}
	public  int getMarchReg() {
		return marchReg;
	}
	public  int getMarchZyReg() {
		return marchZyReg;
	}
	public  int getMayGkReg() {
		return mayGkReg;
	}
	public  int getMayReg() {
		return mayReg;
	}
	public  int getMayZyReg() {
		return mayZyReg;
	}
	/**
	 * getMonth* and the calendar-month getters such as getMarch* read different fields, so they
	 * can disagree.
	 */
	public  int getMonthGkReg() {
		return monthGkReg;
	}
	public  int getMonthReg() {
		return monthReg;
	}
	public  int getMonthZyReg() {
		return monthZyReg;
	}
	public  int getNovemberGkReg() {
		return novemberGkReg;
	}
	public  int getNovemberReg() {
		return novemberReg;
	}
	public  int getNovemberZyReg() {
		return novemberZyReg;
	}
	public  int getOctoberGkReg() {
		return octoberGkReg;
	}
	public  int getOctoberReg() {
		return octoberReg;
	}
	public  int getOctoberZyReg() {
		return octoberZyReg;
	}
	public  int getQuarterGkReg() {
		return quarterGkReg;
	}
	public  int getQuarterReg() {
		return quarterReg;
	}
	public  int getQuarterZyReg() {
		return quarterZyReg;
	}
	public  int getSecondHalfYearGkReg() {
		return secondHalfYearGkReg;
	}
	public  int getSecondHalfYearReg() {
		return secondHalfYearReg;
	}
	public  int getSecondHalfYearZyReg() {
		return secondHalfYearZyReg;
	}
	public  int getSecondQuarterGkReg() {
		return secondQuarterGkReg;
	}
	public  int getSecondQuarterReg() {
		return secondQuarterReg;
	}
	public  int getSecondQuarterZyReg() {
		return secondQuarterZyReg;
	}
	public  int getSeptemberGkReg() {
		return septemberGkReg;
	}
	public  int getSeptemberReg() {
		return septemberReg;
	}
	public  int getSeptemberZyReg() {
		return septemberZyReg;
	}
	public  int getThirdQuarterGkReg() {
		return thirdQuarterGkReg;
	}
	public  int getThirdQuarterReg() {
		return thirdQuarterReg;
	}
	public  int getThirdQuarterZyReg() {
		return thirdQuarterZyReg;
	}
	public  int getTodayGkReg() {
		return todayGkReg;
	}
	public  int getTodayReg() {
		return todayReg;
	}
	public  int getTodayZyReg() {
		return todayZyReg;
	}
	/**
	 * Returns null if setYear was never called, so callers formatting it must handle that case.
	 */
	public  String getYear() {
		return year;
	}
	public  int getYearGkReg() {
		return yearGkReg;
	}
	/**
	 * getYearReg returns the stored total as set, not the sum of getYearZyReg and getYearGkReg.
	 */
	public  int getYearReg() {
		return yearReg;
	}
	public  int getYearZyReg() {
		return yearZyReg;
	}
	public  int getYesterdayGkReg() {
		return yesterdayGkReg;
	}
	public  int getYesterdayReg() {
		return yesterdayReg;
	}
	public  int getYesterdayZyReg() {
		return yesterdayZyReg;
	}
	/**
	 * Each setter overwrites the field with the argument as given, with no range check, so
	 * negative values are kept. Repeated calls replace the value rather than accumulate it:
	 * setAprilReg(5) then setAprilReg(2) leaves 2.
	 */
	public  void setAprilGkReg(int aprilGkReg) {
		this.aprilGkReg = aprilGkReg;
	}
	public  void setAprilReg(int aprilReg) {
		this.aprilReg = aprilReg;
	}
	public  void setAprilZyReg(int aprilZyReg) {
		this.aprilZyReg = aprilZyReg;
	}
	public  void setAugustGkReg(int augustGkReg) {
		this.augustGkReg = augustGkReg;
	}
	public  void setAugustReg(int augustReg) {
		this.augustReg = augustReg;
	}
	public  void setAugustZyReg(int augustZyReg) {
		this.augustZyReg = augustZyReg;
	}
	public  void setDecemberGkReg(int decemberGkReg) {
		this.decemberGkReg = decemberGkReg;
	}
	public  void setDecemberReg(int decemberReg) {
		this.decemberReg = decemberReg;
	}
	public  void setDecemberZyReg(int decemberZyReg) {
		this.decemberZyReg = decemberZyReg;
	}
	public  void setFebruaryGkReg(int februaryGkReg) {
		this.februaryGkReg = februaryGkReg;
	}
	public  void setFebruaryReg(int februaryReg) {
		this.februaryReg = februaryReg;
	}
	public  void setFebruaryZyReg(int februaryZyReg) {
		this.februaryZyReg = februaryZyReg;
	}
	/**
	 * Setting a half-year or quarter value has no effect on the months it covers, and the reverse
	 * holds too.
	 */
	public  void setFirstHalfYearGkReg(int firstHalfYearGkReg) {
		this.firstHalfYearGkReg = firstHalfYearGkReg;
	}
	public  void setFirstHalfYearReg(int firstHalfYearReg) {
		this.firstHalfYearReg = firstHalfYearReg;
	}
	public  void setFirstHalfYearZyReg(int firstHalfYearZyReg) {
		this.firstHalfYearZyReg = firstHalfYearZyReg;
	}
	public  void setFirstQuarterGkReg(int firstQuarterGkReg) {
		this.firstQuarterGkReg = firstQuarterGkReg;
	}
	public  void setFirstQuarterReg(int firstQuarterReg) {
		this.firstQuarterReg = firstQuarterReg;
	}
	public  void setFirstQuarterZyReg(int firstQuarterZyReg) {
		this.firstQuarterZyReg = firstQuarterZyReg;
	}
	public  void setFourthQuarterGkReg(int fourthQuarterGkReg) {
		this.fourthQuarterGkReg = fourthQuarterGkReg;
	}
	public  void setFourthQuarterReg(int fourthQuarterReg) {
		this.fourthQuarterReg = fourthQuarterReg;
	}
	public  void setFourthQuarterZyReg(int fourthQuarterZyReg) {
		this.fourthQuarterZyReg = fourthQuarterZyReg;
	}
	public  void setJanuaryGkReg(int januaryGkReg) {
		this.januaryGkReg = januaryGkReg;
	}
	public  void setJanuaryReg(int januaryReg) {
		this.januaryReg = januaryReg;
	}
	public  void setJanuaryZyReg(int januaryZyReg) {
		this.januaryZyReg = januaryZyReg;
	}
	public  void setJulyGkReg(int julyGkReg) {
		this.julyGkReg = julyGkReg;
	}
	public  void setJulyReg(int julyReg) {
		this.julyReg = julyReg;
	}
	public  void setJulyZyReg(int julyZyReg) {
		this.julyZyReg = julyZyReg;
	}
	public  void setJuneGkReg(int juneGkReg) {
		this.juneGkReg = juneGkReg;
	}
	public  void setJuneReg(int juneReg) {
		this.juneReg = juneReg;
	}
	public  void setJuneZyReg(int juneZyReg) {
		this.juneZyReg = juneZyReg;
	}
	public  void setLastMonthGkReg(int lastMonthGkReg) {
		this.lastMonthGkReg = lastMonthGkReg;
	}
	public  void setLastMonthReg(int lastMonthReg) {
		this.lastMonthReg = lastMonthReg;
	}
	public  void setLastMonthZyReg(int lastMonthZyReg) {
		this.lastMonthZyReg = lastMonthZyReg;
	}
	public  void setLastQuarterGkReg(int lastQuarterGkReg) {
		this.lastQuarterGkReg = lastQuarterGkReg;
	}
	public  void setLastQuarterReg(int lastQuarterReg) {
		this.lastQuarterReg = lastQuarterReg;
	}
	public  void setLastQuarterZyReg(int lastQuarterZyReg) {
		this.lastQuarterZyReg = lastQuarterZyReg;
	}
	public  void setLastYearGkReg(int lastYearGkReg) {
		this.lastYearGkReg = lastYearGkReg;
	}
	public  void setLastYearQuarterGkReg(int lastYearQuarterGkReg) {
		this.lastYearQuarterGkReg = lastYearQuarterGkReg;
	}
	public  void setLastYearQuarterReg(int lastYearQuarterReg) {
		this.lastYearQuarterReg = lastYearQuarterReg;
	}
	public  void setLastYearQuarterZyReg(int lastYearQuarterZyReg) {
		this.lastYearQuarterZyReg = lastYearQuarterZyReg;
	}
	public  void setLastYearReg(int lastYearReg) {
		this.lastYearReg = lastYearReg;
	}
	public  void setLastYearZyReg(int lastYearZyReg) {
		this.lastYearZyReg = lastYearZyReg;
	}
	public  void setMarchGkReg(int marchGkReg) {
		this.marchGkReg = marchGkReg;
	}
	public  void setMarchReg(int marchReg) {
		this.marchReg = marchReg;
	}
	public  void setMarchZyReg(int marchZyReg) {
		this.marchZyReg = marchZyReg;
	}
	public  void setMayGkReg(int mayGkReg) {
		this.mayGkReg = mayGkReg;
	}
	public  void setMayReg(int mayReg) {
		this.mayReg = mayReg;
	}
	public  void setMayZyReg(int mayZyReg) {
		this.mayZyReg = mayZyReg;
	}
	/**
	 * setMonth* writes only the relative month group; the matching named month, such as
	 * setJuneReg, must be set separately if wanted.
	 */
	public  void setMonthGkReg(int monthGkReg) {
		this.monthGkReg = monthGkReg;
	}
	public  void setMonthReg(int monthReg) {
		this.monthReg = monthReg;
	}
	public  void setMonthZyReg(int monthZyReg) {
		this.monthZyReg = monthZyReg;
	}
	public  void setNovemberGkReg(int novemberGkReg) {
		this.novemberGkReg = novemberGkReg;
	}
	public  void setNovemberReg(int novemberReg) {
		this.novemberReg = novemberReg;
	}
	public  void setNovemberZyReg(int novemberZyReg) {
		this.novemberZyReg = novemberZyReg;
	}
	public  void setOctoberGkReg(int octoberGkReg) {
		this.octoberGkReg = octoberGkReg;
	}
	public  void setOctoberReg(int octoberReg) {
		this.octoberReg = octoberReg;
	}
	public  void setOctoberZyReg(int octoberZyReg) {
		this.octoberZyReg = octoberZyReg;
	}
	/**
	 * setQuarter* and setLastQuarter* touch only their own fields; the numbered quarter setters
	 * are independent of them.
	 */
	public  void setQuarterGkReg(int quarterGkReg) {
		this.quarterGkReg = quarterGkReg;
	}
	public  void setQuarterReg(int quarterReg) {
		this.quarterReg = quarterReg;
	}
	public  void setQuarterZyReg(int quarterZyReg) {
		this.quarterZyReg = quarterZyReg;
	}
	public  void setSecondHalfYearGkReg(int secondHalfYearGkReg) {
		this.secondHalfYearGkReg = secondHalfYearGkReg;
	}
	public  void setSecondHalfYearReg(int secondHalfYearReg) {
		this.secondHalfYearReg = secondHalfYearReg;
	}
	public  void setSecondHalfYearZyReg(int secondHalfYearZyReg) {
		this.secondHalfYearZyReg = secondHalfYearZyReg;
	}
	public  void setSecondQuarterGkReg(int secondQuarterGkReg) {
		this.secondQuarterGkReg = secondQuarterGkReg;
	}
	public  void setSecondQuarterReg(int secondQuarterReg) {
		this.secondQuarterReg = secondQuarterReg;
	}
	public  void setSecondQuarterZyReg(int secondQuarterZyReg) {
		this.secondQuarterZyReg = secondQuarterZyReg;
	}
	public  void setSeptemberGkReg(int septemberGkReg) {
		this.septemberGkReg = septemberGkReg;
	}
	public  void setSeptemberReg(int septemberReg) {
		this.septemberReg = septemberReg;
	}
	public  void setSeptemberZyReg(int septemberZyReg) {
		this.septemberZyReg = septemberZyReg;
	}
	public  void setThirdQuarterGkReg(int thirdQuarterGkReg) {
		this.thirdQuarterGkReg = thirdQuarterGkReg;
	}
	public  void setThirdQuarterReg(int thirdQuarterReg) {
		this.thirdQuarterReg = thirdQuarterReg;
	}
	public  void setThirdQuarterZyReg(int thirdQuarterZyReg) {
		this.thirdQuarterZyReg = thirdQuarterZyReg;
	}
	public  void setTodayGkReg(int todayGkReg) {
		this.todayGkReg = todayGkReg;
	}
	public  void setTodayReg(int todayReg) {
		this.todayReg = todayReg;
	}
	public  void setTodayZyReg(int todayZyReg) {
		this.todayZyReg = todayZyReg;
	}
	/**
	 * Stores the reference as passed, including null; no other field is updated.
	 */
	public  void setYear(String year) {
		this.year = year;
	}
	public  void setYearGkReg(int yearGkReg) {
		this.yearGkReg = yearGkReg;
	}
	/**
	 * No cross-check is made against yearZyReg plus yearGkReg or against the monthly totals.
	 */
	public  void setYearReg(int yearReg) {
		this.yearReg = yearReg;
	}
	public  void setYearZyReg(int yearZyReg) {
		this.yearZyReg = yearZyReg;
	}
	public  void setYesterdayGkReg(int yesterdayGkReg) {
		this.yesterdayGkReg = yesterdayGkReg;
	}
	public  void setYesterdayReg(int yesterdayReg) {
		this.yesterdayReg = yesterdayReg;
	}
	/**
	 * The last setter follows the same overwrite-only pattern, leaving yesterdayReg and the other
	 * fields unchanged.
	 */
	public  void setYesterdayZyReg(int yesterdayZyReg) {
		this.yesterdayZyReg = yesterdayZyReg;
	}
}
