/*
 * Holds one year's counts of class arrangements as plain int properties, read and written only
 * through getters and setters with no logic between them. Each period has three counters: a Zy
 * one, a Gk one and an unprefixed one. A period is a calendar month, a quarter, a half year or the
 * whole year, or one named relative to another: month, last month, quarter, last quarter, last
 * year quarter and last year. The class never derives one counter from another, so whatever fills
 * the report must set each figure itself, and any counter left unset reads as 0.
 */
package unnamed;

/**
 * Adds no constructor, so a new instance starts with year null and every counter at 0. Fields can
 * then be filled one setter at a time in any order, since no setter reads any other field.
 */
public class StudentClassArrangeReport extends ReportBase {
	/**
	 * Nothing in this class reads this constant. It is a static final String initialised from a
	 * literal, so it is a compile-time constant: code that refers to it compiles the text in, and
	 * changing the text means recompiling that code.
	 */
	public final static  String STUDENT_CLASS_ARRANGE_REPORT_FLAG="studentClassArrangeReport";

	/**
	 * Year the counts belong to, held as text rather than a number. It has no initializer, so it
	 * stays null until setYear is called, and no format is checked when it is stored.
	 */
	private String year;

	/**
	 * January's Zy counter. Like every counter here it starts at 0, so a month that was never set
	 * reads the same as a month with no arrangements. The explicit = 0 only repeats the int
	 * default.
	 */
	private int januaryZyClassArrange = 0;

	/**
	 * January's Gk counter, stored and read on its own with no link to the Zy counter above it.
	 */
	private int januaryGkClassArrange = 0;
	
	/**
	 * Unprefixed January counter. Nothing ties it to the Zy and Gk counters: if they hold 3 and 2,
	 * this field still reads 0 until setJanuaryClassArrange stores a value. If that setter stores
	 * 4, the field keeps 4 even though 3 + 2 is 5.
	 */
	private int januaryClassArrange = 0;

	/**
	 * February to December repeat January's layout of Zy, then Gk, then unprefixed. Each field
	 * starts at 0 and changes only through its own setter.
	 */
	private int februaryZyClassArrange = 0;

	private int februaryGkClassArrange = 0;
	
	private int februaryClassArrange = 0;

	private int marchZyClassArrange = 0;

	private int marchGkClassArrange = 0;
	
	private int marchClassArrange = 0;

	private int aprilZyClassArrange = 0;

	private int aprilGkClassArrange = 0;
	
	private int aprilClassArrange = 0;

	private int mayZyClassArrange = 0;

	private int mayGkClassArrange = 0;
	
	private int mayClassArrange = 0;

	private int juneZyClassArrange = 0;

	private int juneGkClassArrange = 0;
	
	private int juneClassArrange = 0;

	private int julyZyClassArrange = 0;

	private int julyGkClassArrange = 0;
	
	private int julyClassArrange = 0;

	private int augustZyClassArrange = 0;

	private int augustGkClassArrange = 0;
	
	private int augustClassArrange = 0;

	private int septemberZyClassArrange = 0;

	private int septemberGkClassArrange = 0;
	
	private int septemberClassArrange = 0;

	private int octoberZyClassArrange = 0;

	private int octoberGkClassArrange = 0;
	
	private int octoberClassArrange = 0;

	private int novemberZyClassArrange = 0;

	private int novemberGkClassArrange = 0;
	
	private int novemberClassArrange = 0;

	private int decemberZyClassArrange = 0;

	private int decemberGkClassArrange = 0;
	
	private int decemberClassArrange = 0;

	/**
	 * Month-relative counters with the same three-way split. The class holds no date, so which
	 * month month and lastMonth stand for depends only on what the caller stores. These fields are
	 * separate from the twelve named months, so setting monthZyClassArrange leaves
	 * marchZyClassArrange unchanged even when the stored figures are for March.
	 */
	private int monthZyClassArrange = 0;

	private int monthGkClassArrange = 0;
	
	private int monthClassArrange = 0;
	
	private int lastMonthZyClassArrange = 0;

	private int lastMonthGkClassArrange = 0;
	
	private int lastMonthClassArrange = 0;

	/**
	 * Quarter and lastQuarter counters are relative in the same way as month and lastMonth. No
	 * code links them to firstQuarter through fourthQuarter.
	 */
	private int quarterZyClassArrange = 0;

	private int quarterGkClassArrange = 0;
	
	private int quarterClassArrange = 0;
	
	private int lastQuarterZyClassArrange = 0;

	private int lastQuarterGkClassArrange = 0;
	
	private int lastQuarterClassArrange = 0;

	/**
	 * Fixed quarters one to four, not summed from the months. With januaryClassArrange at 1,
	 * februaryClassArrange at 2 and marchClassArrange at 3, firstQuarterClassArrange still holds
	 * whatever its own setter stored, or 0 if nothing was set, rather than 6.
	 */
	private int firstQuarterZyClassArrange = 0;

	private int firstQuarterGkClassArrange = 0;
	
	private int firstQuarterClassArrange = 0;

	private int secondQuarterZyClassArrange = 0;

	private int secondQuarterGkClassArrange = 0;
	
	private int secondQuarterClassArrange = 0;

	private int thirdQuarterZyClassArrange = 0;

	private int thirdQuarterGkClassArrange = 0;
	
	private int thirdQuarterClassArrange = 0;

	private int fourthQuarterZyClassArrange = 0;

	private int fourthQuarterGkClassArrange = 0;
	
	private int fourthQuarterClassArrange = 0;

	/**
	 * Half-year counters, kept apart from the quarter fields in the same way.
	 * firstHalfYearClassArrange is not computed from firstQuarterClassArrange and
	 * secondQuarterClassArrange.
	 */
	private int firstHalfYearZyClassArrange = 0;

	private int firstHalfYearGkClassArrange = 0;
	
	private int firstHalfYearClassArrange = 0;

	private int secondHalfYearZyClassArrange = 0;

	private int secondHalfYearGkClassArrange = 0;
	
	private int secondHalfYearClassArrange = 0;

	/**
	 * Whole-year counters for the period named by year. The class does no arithmetic, so no
	 * overflow can arise inside it, and a value is stored exactly as passed, negative ones
	 * included.
	 */
	private int yearZyClassArrange = 0;

	private int yearGkClassArrange = 0;
	
	private int yearClassArrange = 0;
	
	/**
	 * lastYearQuarter counters form a fifth relative period beside month, lastMonth, quarter and
	 * lastQuarter. Nothing in the class records which quarter of which year they cover.
	 */
	private int lastYearQuarterZyClassArrange = 0;

	private int lastYearQuarterGkClassArrange = 0;
	
	private int lastYearQuarterClassArrange = 0;

	/**
	 * lastYear counters sit next to the year fields but are never compared or combined with them
	 * anywhere in the class.
	 */
	private int lastYearZyClassArrange = 0;

	private int lastYearGkClassArrange = 0;
	
	private int lastYearClassArrange = 0;

	/**
	 * Getters run in alphabetical order, not period order, which is why April's trio comes first.
	 * Each returns its field unchanged, cannot fail, and gives 0 for a counter that was never set.
	 */
	public int getAprilClassArrange() {
		return aprilClassArrange;
	}
	
	public int getAprilGkClassArrange() {
		return aprilGkClassArrange;
	}
	
	public int getAprilZyClassArrange() {
		return aprilZyClassArrange;
	}

	public int getAugustClassArrange() {
		return augustClassArrange;
	}
	
	public int getAugustGkClassArrange() {
		return augustGkClassArrange;
	}

	public int getAugustZyClassArrange() {
		return augustZyClassArrange;
	}

	/**
	 * December's getters read only December's fields. No getter falls back to a quarter or year
	 * figure when a month is 0.
	 */
	public int getDecemberClassArrange() {
		return decemberClassArrange;
	}
	
	public int getDecemberGkClassArrange() {
		return decemberGkClassArrange;
	}

	public int getDecemberZyClassArrange() {
		return decemberZyClassArrange;
	}

	public int getFebruaryClassArrange() {
		return februaryClassArrange;
	}
	
	public int getFebruaryGkClassArrange() {
		return februaryGkClassArrange;
	}

	public int getFebruaryZyClassArrange() {
		return februaryZyClassArrange;
	}

	/**
	 * Returns the stored half-year figure as set, not a sum computed from the monthly or quarterly
	 * getters.
	 */
	public int getFirstHalfYearClassArrange() {
		return firstHalfYearClassArrange;
	}
	
	public int getFirstHalfYearGkClassArrange() {
		return firstHalfYearGkClassArrange;
	}
	
	public int getFirstHalfYearZyClassArrange() {
		return firstHalfYearZyClassArrange;
	}
	
	/**
	 * Quarter getters return the values given to the matching setters. They can disagree with the
	 * three months they span, since nothing keeps the two levels in step.
	 */
	public int getFirstQuarterClassArrange() {
		return firstQuarterClassArrange;
	}
	
	public int getFirstQuarterGkClassArrange() {
		return firstQuarterGkClassArrange;
	}
	
	public int getFirstQuarterZyClassArrange() {
		return firstQuarterZyClassArrange;
	}
	
	public int getFourthQuarterClassArrange() {
		return fourthQuarterClassArrange;
	}
	
	public int getFourthQuarterGkClassArrange() {
		return fourthQuarterGkClassArrange;
	}
	
	public int getFourthQuarterZyClassArrange() {
		return fourthQuarterZyClassArrange;
	}
	
	public int getJanuaryClassArrange() {
		return januaryClassArrange;
	}
	
	public int getJanuaryGkClassArrange() {
		return januaryGkClassArrange;
	}
	
	public int getJanuaryZyClassArrange() {
		return januaryZyClassArrange;
	}
	
	public int getJulyClassArrange() {
		return julyClassArrange;
	}
	
	public int getJulyGkClassArrange() {
		return julyGkClassArrange;
	}

	public int getJulyZyClassArrange() {
		return julyZyClassArrange;
	}
	
	public int getJuneClassArrange() {
		return juneClassArrange;
	}
	
	public int getJuneGkClassArrange() {
		return juneGkClassArrange;
	}
	
	public int getJuneZyClassArrange() {
		return juneZyClassArrange;
	}

	/**
	 * lastMonth getters read fields separate from the twelve monthly ones, so they can return a
	 * different number from the monthly getter for the same calendar month.
	 */
	public int getLastMonthClassArrange() {
		return lastMonthClassArrange;
	}
	
	public int getLastMonthGkClassArrange() {
		return lastMonthGkClassArrange;
	}
	
	public int getLastMonthZyClassArrange() {
		return lastMonthZyClassArrange;
	}
	
	/**
	 * lastQuarter getters read their own fields and never look at the fixed-quarter fields.
	 */
	public int getLastQuarterClassArrange() {
		return lastQuarterClassArrange;
	}
	
	public int getLastQuarterGkClassArrange() {
		return lastQuarterGkClassArrange;
	}
	
	public int getLastQuarterZyClassArrange() {
		return lastQuarterZyClassArrange;
	}

	public int getLastYearClassArrange() {
		return lastYearClassArrange;
	}
	
	public int getLastYearGkClassArrange() {
		return lastYearGkClassArrange;
	}
	
	/**
	 * Because of the alphabetical order, the lastYearQuarter getters sit between
	 * getLastYearGkClassArrange and getLastYearZyClassArrange. They still read separate fields,
	 * not the lastYear ones.
	 */
	public int getLastYearQuarterClassArrange() {
		return lastYearQuarterClassArrange;
	}
	
	public int getLastYearQuarterGkClassArrange() {
		return lastYearQuarterGkClassArrange;
	}
	
	public int getLastYearQuarterZyClassArrange() {
		return lastYearQuarterZyClassArrange;
	}
	
	public int getLastYearZyClassArrange() {
		return lastYearZyClassArrange;
	}

	public int getMarchClassArrange() {
		return marchClassArrange;
	}
	
	public int getMarchGkClassArrange() {
		return marchGkClassArrange;
	}

	public int getMarchZyClassArrange() {
		return marchZyClassArrange;
	}

	public int getMayClassArrange() {
		return mayClassArrange;
	}
	
	public int getMayGkClassArrange() {
		return mayGkClassArrange;
	}
	
	public int getMayZyClassArrange() {
		return mayZyClassArrange;
	}

	/**
	 * Month-relative getters follow the same pattern: the unprefixed value comes from its own
	 * field, not from the Zy and Gk getters beside it.
	 */
	public int getMonthClassArrange() {
		return monthClassArrange;
	}
	
	public int getMonthGkClassArrange() {
		return monthGkClassArrange;
	}
	
	public int getMonthZyClassArrange() {
		return monthZyClassArrange;
	}

	public int getNovemberClassArrange() {
		return novemberClassArrange;
	}
	
	public int getNovemberGkClassArrange() {
		return novemberGkClassArrange;
	}
	
	public int getNovemberZyClassArrange() {
		return novemberZyClassArrange;
	}
	
	public int getOctoberClassArrange() {
		return octoberClassArrange;
	}
	
	public int getOctoberGkClassArrange() {
		return octoberGkClassArrange;
	}
	
	public int getOctoberZyClassArrange() {
		return octoberZyClassArrange;
	}
	
	/**
	 * Quarter-relative getters also return their own fields. A report whose quarter figure was
	 * never set returns 0 here even when monthly figures exist.
	 */
	public int getQuarterClassArrange() {
		return quarterClassArrange;
	}
	
	public int getQuarterGkClassArrange() {
		return quarterGkClassArrange;
	}
	
	public int getQuarterZyClassArrange() {
		return quarterZyClassArrange;
	}

	public int getSecondHalfYearClassArrange() {
		return secondHalfYearClassArrange;
	}
	
	public int getSecondHalfYearGkClassArrange() {
		return secondHalfYearGkClassArrange;
	}

	public int getSecondHalfYearZyClassArrange() {
		return secondHalfYearZyClassArrange;
	}

	public int getSecondQuarterClassArrange() {
		return secondQuarterClassArrange;
	}
	
	public int getSecondQuarterGkClassArrange() {
		return secondQuarterGkClassArrange;
	}
	
	public int getSecondQuarterZyClassArrange() {
		return secondQuarterZyClassArrange;
	}
	
	public int getSeptemberClassArrange() {
		return septemberClassArrange;
	}
	
	public int getSeptemberGkClassArrange() {
		return septemberGkClassArrange;
	}
	
	public int getSeptemberZyClassArrange() {
		return septemberZyClassArrange;
	}

	public int getThirdQuarterClassArrange() {
		return thirdQuarterClassArrange;
	}
	
	public int getThirdQuarterGkClassArrange() {
		return thirdQuarterGkClassArrange;
	}
	
	public int getThirdQuarterZyClassArrange() {
		return thirdQuarterZyClassArrange;
	}

	/**
	 * Returns the year text exactly as set, or null if setYear was never called, so code that
	 * formats or parses it must handle null.
	 */
	public String getYear() {
		return year;
	}

	/**
	 * Year getters return the stored annual figures as set, not sums of months, quarters or half
	 * years.
	 */
	public int getYearClassArrange() {
		return yearClassArrange;
	}
	
	public int getYearGkClassArrange() {
		return yearGkClassArrange;
	}
	
	public int getYearZyClassArrange() {
		return yearZyClassArrange;
	}

	/**
	 * Setters also run alphabetically. Each overwrites its one field with the argument, with no
	 * range check and no effect on the related Zy, Gk or unprefixed counter of the same period.
	 */
	public void setAprilClassArrange(int aprilClassArrange) {
		this.aprilClassArrange = aprilClassArrange;
	}
	
	public void setAprilGkClassArrange(int aprilGkClassArrange) {
		this.aprilGkClassArrange = aprilGkClassArrange;
	}
	
	public void setAprilZyClassArrange(int aprilZyClassArrange) {
		this.aprilZyClassArrange = aprilZyClassArrange;
	}
	
	public void setAugustClassArrange(int augustClassArrange) {
		this.augustClassArrange = augustClassArrange;
	}
	
	public void setAugustGkClassArrange(int augustGkClassArrange) {
		this.augustGkClassArrange = augustGkClassArrange;
	}
	
	public void setAugustZyClassArrange(int augustZyClassArrange) {
		this.augustZyClassArrange = augustZyClassArrange;
	}
	
	public void setDecemberClassArrange(int decemberClassArrange) {
		this.decemberClassArrange = decemberClassArrange;
	}
	
	public void setDecemberGkClassArrange(int decemberGkClassArrange) {
		this.decemberGkClassArrange = decemberGkClassArrange;
	}
	
	public void setDecemberZyClassArrange(int decemberZyClassArrange) {
		this.decemberZyClassArrange = decemberZyClassArrange;
	}
	
	/**
	 * Setting February's counters leaves the first-quarter and first-half-year figures as they
	 * were, so any change at month level must be repeated at those levels by the caller.
	 */
	public void setFebruaryClassArrange(int februaryClassArrange) {
		this.februaryClassArrange = februaryClassArrange;
	}
	
	public void setFebruaryGkClassArrange(int februaryGkClassArrange) {
		this.februaryGkClassArrange = februaryGkClassArrange;
	}
	
	public void setFebruaryZyClassArrange(int februaryZyClassArrange) {
		this.februaryZyClassArrange = februaryZyClassArrange;
	}
	
	/**
	 * Setting a half-year counter does not touch the quarter or month fields. A caller that
	 * changes one level must set the others itself to keep them consistent.
	 */
	public void setFirstHalfYearClassArrange(int firstHalfYearClassArrange) {
		this.firstHalfYearClassArrange = firstHalfYearClassArrange;
	}
	
	public void setFirstHalfYearGkClassArrange(int firstHalfYearGkClassArrange) {
		this.firstHalfYearGkClassArrange = firstHalfYearGkClassArrange;
	}

	public void setFirstHalfYearZyClassArrange(int firstHalfYearZyClassArrange) {
		this.firstHalfYearZyClassArrange = firstHalfYearZyClassArrange;
	}
	
	public void setFirstQuarterClassArrange(int firstQuarterClassArrange) {
		this.firstQuarterClassArrange = firstQuarterClassArrange;
	}
	
	public void setFirstQuarterGkClassArrange(int firstQuarterGkClassArrange) {
		this.firstQuarterGkClassArrange = firstQuarterGkClassArrange;
	}
	
	public void setFirstQuarterZyClassArrange(int firstQuarterZyClassArrange) {
		this.firstQuarterZyClassArrange = firstQuarterZyClassArrange;
	}
	
	public void setFourthQuarterClassArrange(int fourthQuarterClassArrange) {
		this.fourthQuarterClassArrange = fourthQuarterClassArrange;
	}
	
	public void setFourthQuarterGkClassArrange(int fourthQuarterGkClassArrange) {
		this.fourthQuarterGkClassArrange = fourthQuarterGkClassArrange;
	}
	
	public void setFourthQuarterZyClassArrange(int fourthQuarterZyClassArrange) {
		this.fourthQuarterZyClassArrange = fourthQuarterZyClassArrange;
	}
	
	/**
	 * Calling a setter twice keeps only the last value, since each one assigns rather than adds.
	 */
	public void setJanuaryClassArrange(int januaryClassArrange) {
		this.januaryClassArrange = januaryClassArrange;
	}
	
	public void setJanuaryGkClassArrange(int januaryGkClassArrange) {
		this.januaryGkClassArrange = januaryGkClassArrange;
	}
	
	public void setJanuaryZyClassArrange(int januaryZyClassArrange) {
		this.januaryZyClassArrange = januaryZyClassArrange;
	}
	
	public void setJulyClassArrange(int julyClassArrange) {
		this.julyClassArrange = julyClassArrange;
	}
	
	public void setJulyGkClassArrange(int julyGkClassArrange) {
		this.julyGkClassArrange = julyGkClassArrange;
	}
	
	public void setJulyZyClassArrange(int julyZyClassArrange) {
		this.julyZyClassArrange = julyZyClassArrange;
	}
	
	public void setJuneClassArrange(int juneClassArrange) {
		this.juneClassArrange = juneClassArrange;
	}
	
	public void setJuneGkClassArrange(int juneGkClassArrange) {
		this.juneGkClassArrange = juneGkClassArrange;
	}
	
	public void setJuneZyClassArrange(int juneZyClassArrange) {
		this.juneZyClassArrange = juneZyClassArrange;
	}
	
	/**
	 * lastMonth setters write only the lastMonth fields, so they must be called on their own even
	 * when the same figures were already stored for a named month.
	 */
	public void setLastMonthClassArrange(int lastMonthClassArrange) {
		this.lastMonthClassArrange = lastMonthClassArrange;
	}
	
	public void setLastMonthGkClassArrange(int lastMonthGkClassArrange) {
		this.lastMonthGkClassArrange = lastMonthGkClassArrange;
	}

	public void setLastMonthZyClassArrange(int lastMonthZyClassArrange) {
		this.lastMonthZyClassArrange = lastMonthZyClassArrange;
	}
	
	public void setLastQuarterClassArrange(int lastQuarterClassArrange) {
		this.lastQuarterClassArrange = lastQuarterClassArrange;
	}
	
	public void setLastQuarterGkClassArrange(int lastQuarterGkClassArrange) {
		this.lastQuarterGkClassArrange = lastQuarterGkClassArrange;
	}
	
	public void setLastQuarterZyClassArrange(int lastQuarterZyClassArrange) {
		this.lastQuarterZyClassArrange = lastQuarterZyClassArrange;
	}
	
	public void setLastYearClassArrange(int lastYearClassArrange) {
		this.lastYearClassArrange = lastYearClassArrange;
	}
	
	public void setLastYearGkClassArrange(int lastYearGkClassArrange) {
		this.lastYearGkClassArrange = lastYearGkClassArrange;
	}

	/**
	 * lastYearQuarter setters touch only these three fields. Neither the lastYear fields nor the
	 * quarter-relative fields change.
	 */
	public void setLastYearQuarterClassArrange(int lastYearQuarterClassArrange) {
		this.lastYearQuarterClassArrange = lastYearQuarterClassArrange;
	}
	
	public void setLastYearQuarterGkClassArrange(int lastYearQuarterGkClassArrange) {
		this.lastYearQuarterGkClassArrange = lastYearQuarterGkClassArrange;
	}
	
	public void setLastYearQuarterZyClassArrange(int lastYearQuarterZyClassArrange) {
		this.lastYearQuarterZyClassArrange = lastYearQuarterZyClassArrange;
	}
	
	public void setLastYearZyClassArrange(int lastYearZyClassArrange) {
		this.lastYearZyClassArrange = lastYearZyClassArrange;
	}

	public void setMarchClassArrange(int marchClassArrange) {
		this.marchClassArrange = marchClassArrange;
	}
	
	public void setMarchGkClassArrange(int marchGkClassArrange) {
		this.marchGkClassArrange = marchGkClassArrange;
	}

	public void setMarchZyClassArrange(int marchZyClassArrange) {
		this.marchZyClassArrange = marchZyClassArrange;
	}
	
	public void setMayClassArrange(int mayClassArrange) {
		this.mayClassArrange = mayClassArrange;
	}
	
	public void setMayGkClassArrange(int mayGkClassArrange) {
		this.mayGkClassArrange = mayGkClassArrange;
	}
	
	public void setMayZyClassArrange(int mayZyClassArrange) {
		this.mayZyClassArrange = mayZyClassArrange;
	}
	
	/**
	 * Month-relative setters store values independently of the named months, so the two can be
	 * filled from different sources without clashing.
	 */
	public void setMonthClassArrange(int monthClassArrange) {
		this.monthClassArrange = monthClassArrange;
	}
	
	public void setMonthGkClassArrange(int monthGkClassArrange) {
		this.monthGkClassArrange = monthGkClassArrange;
	}

	public void setMonthZyClassArrange(int monthZyClassArrange) {
		this.monthZyClassArrange = monthZyClassArrange;
	}
	
	public void setNovemberClassArrange(int novemberClassArrange) {
		this.novemberClassArrange = novemberClassArrange;
	}
	
	public void setNovemberGkClassArrange(int novemberGkClassArrange) {
		this.novemberGkClassArrange = novemberGkClassArrange;
	}
	
	public void setNovemberZyClassArrange(int novemberZyClassArrange) {
		this.novemberZyClassArrange = novemberZyClassArrange;
	}
	
	public void setOctoberClassArrange(int octoberClassArrange) {
		this.octoberClassArrange = octoberClassArrange;
	}
	
	public void setOctoberGkClassArrange(int octoberGkClassArrange) {
		this.octoberGkClassArrange = octoberGkClassArrange;
	}
	
	public void setOctoberZyClassArrange(int octoberZyClassArrange) {
		this.octoberZyClassArrange = octoberZyClassArrange;
	}
	
	/**
	 * Quarter-relative setters write only their own fields. Fixed quarters such as
	 * secondQuarterClassArrange keep their earlier values.
	 */
	public void setQuarterClassArrange(int quarterClassArrange) {
		this.quarterClassArrange = quarterClassArrange;
	}
	
	public void setQuarterGkClassArrange(int quarterGkClassArrange) {
		this.quarterGkClassArrange = quarterGkClassArrange;
	}
	
	public void setQuarterZyClassArrange(int quarterZyClassArrange) {
		this.quarterZyClassArrange = quarterZyClassArrange;
	}
	
	public void setSecondHalfYearClassArrange(int secondHalfYearClassArrange) {
		this.secondHalfYearClassArrange = secondHalfYearClassArrange;
	}
	
	public void setSecondHalfYearGkClassArrange(int secondHalfYearGkClassArrange) {
		this.secondHalfYearGkClassArrange = secondHalfYearGkClassArrange;
	}

	public void setSecondHalfYearZyClassArrange(int secondHalfYearZyClassArrange) {
		this.secondHalfYearZyClassArrange = secondHalfYearZyClassArrange;
	}

	public void setSecondQuarterClassArrange(int secondQuarterClassArrange) {
		this.secondQuarterClassArrange = secondQuarterClassArrange;
	}

	public void setSecondQuarterGkClassArrange(int secondQuarterGkClassArrange) {
		this.secondQuarterGkClassArrange = secondQuarterGkClassArrange;
	}
	
	public void setSecondQuarterZyClassArrange(int secondQuarterZyClassArrange) {
		this.secondQuarterZyClassArrange = secondQuarterZyClassArrange;
	}

	public void setSeptemberClassArrange(int septemberClassArrange) {
		this.septemberClassArrange = septemberClassArrange;
	}
	
	public void setSeptemberGkClassArrange(int septemberGkClassArrange) {
		this.septemberGkClassArrange = septemberGkClassArrange;
	}

	public void setSeptemberZyClassArrange(int septemberZyClassArrange) {
		this.septemberZyClassArrange = septemberZyClassArrange;
	}
	
	public void setThirdQuarterClassArrange(int thirdQuarterClassArrange) {
		this.thirdQuarterClassArrange = thirdQuarterClassArrange;
	}
	
	public void setThirdQuarterGkClassArrange(int thirdQuarterGkClassArrange) {
		this.thirdQuarterGkClassArrange = thirdQuarterGkClassArrange;
	}
	
	public void setThirdQuarterZyClassArrange(int thirdQuarterZyClassArrange) {
		this.thirdQuarterZyClassArrange = thirdQuarterZyClassArrange;
	}

	/**
	 * Stores the year text without parsing, trimming or checking it. Passing null is accepted and
	 * makes getYear return null again.
	 */
	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * Year setters overwrite the annual totals directly. Nothing recomputes them when months,
	 * quarters or half years change afterwards.
	 */
	public void setYearClassArrange(int yearClassArrange) {
		this.yearClassArrange = yearClassArrange;
	}

	public void setYearGkClassArrange(int yearGkClassArrange) {
		this.yearGkClassArrange = yearGkClassArrange;
	}
	
	/**
	 * Last setter in the class. No method reads the fields together, so the report carries no
	 * totals beyond those stored through the setters.
	 */
	public void setYearZyClassArrange(int yearZyClassArrange) {
		this.yearZyClassArrange = yearZyClassArrange;
	}
}
