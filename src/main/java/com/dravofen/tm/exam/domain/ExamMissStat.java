/*
 * Holds one entity's exam count and missed-exam count, derives a miss rate from them, and orders
 * instances by missed count. The rate is only refreshed when calcRate runs, so both counts should
 * be set before calling it.
 */
package com.dravofen.tm.exam.domain;

/**
 * 缺考统计的实体
 * 
 */
public class ExamMissStat implements Comparable<ExamMissStat> {
	private String id;
	private String name;
	private int examTimes;// 考试总次数
	private int missTimes;// 缺考次数
	private double missRate;// 缺考率
	
	public void calcRate(){
		// Zero or negative counts give a rate of 0, which also avoids dividing by zero. The 1.0
		// forces floating division, so 3 missed of 12 gives 0.25 rather than 0.
		if(missTimes>0&&examTimes>0){
			missRate=missTimes*1.0/examTimes;
		}else{
			missRate=0;
		}
	}


	public int getExamTimes() {
		return examTimes;
	}

	public String getId() {
		return id;
	}

	public double getMissRate() {
		return missRate;
	}

	public int getMissTimes() {
		return missTimes;
	}


	public String getName() {
		return name;
	}



	public void setExamTimes(int examTimes) {
		this.examTimes = examTimes;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMissRate(double missRate) {
		this.missRate = missRate;
	}

	public void setMissTimes(int missTimes) {
		this.missTimes = missTimes;
	}


	public void setName(String name) {
		this.name = name;
	}



	// 按缺考次数降序排列
	@Override
	public int compareTo(ExamMissStat o) {
		 // Equal missed counts compare as 0, whatever their rates.
		 if(this.getMissTimes()>o.getMissTimes())
				return -1;
			else if(this.getMissTimes()<o.getMissTimes())
				return 1;
			else
				return 0;
	}

}
