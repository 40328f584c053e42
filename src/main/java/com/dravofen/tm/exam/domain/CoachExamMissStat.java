/*
 * Holds one coach's tally of missed exams. Callers fill the missStat list with ExamMissStat
 * records and set examTimes, then calcRate sums the records' miss counts into missTimes and
 * divides that by examTimes to get missRate. compareTo orders instances by missTimes with the most
 * misses first, so sorting a list ranks coaches by how often they missed exams.
 */
package com.dravofen.tm.exam.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StaffProfile;

/**
 * 教练的漏考统计，汇总漏考记录
 *
 * 
 */
public class CoachExamMissStat implements Comparable<CoachExamMissStat> {
    private StaffProfile coach;

    /**
     * 考试次数
     */
    private int examTimes;

    /**
     * 漏考次数
     */
    private int missTimes;

    /**
     * 漏考比例
     */
    private double missRate;

    /**
     * 漏考记录
     */
    private List<ExamMissStat> missStat = new ArrayList<ExamMissStat>();


    /**
     * 漏考记录，漏考map
     */
    private Map<String, ExamMissStat> missStatMap = new HashMap<String, ExamMissStat>();

    /**
     * Adds each missStat entry's getMissTimes onto missTimes without resetting it first. Call it
     * once, after the list is complete. An empty list leaves missTimes as it was.
     */
    public void calcRate() {
        for (ExamMissStat obj : missStat) {
            missTimes += obj.getMissTimes();
        }
        // The rate is computed only when both counts are positive. Example: examTimes 20 with
        // entries of 3 and 2 gives missTimes 5 and missRate 0.25. An examTimes of 0 yields 0.0
        // instead of dividing by zero.
        if (missTimes > 0 && examTimes > 0) {
            missRate = (missTimes * 1.0) / examTimes;
        } else {
            missRate = 0.0;
        }
    }

    public StaffProfile getCoach() {
        return coach;
    }

    public int getExamTimes() {
        return examTimes;
    }

    public double getMissRate() {
        return missRate;
    }

    public List<ExamMissStat> getMissStat() {
        return missStat;
    }

    public Map<String, ExamMissStat> getMissStatMap() {
        return missStatMap;
    }

    public int getMissTimes() {
        return missTimes;
    }

    public void setCoach(StaffProfile coach) {
        this.coach = coach;
    }

    public void setExamTimes(int examTimes) {
        this.examTimes = examTimes;
    }

    public void setMissRate(double missRate) {
        this.missRate = missRate;
    }

    public void setMissStat(List<ExamMissStat> missStat) {
        this.missStat = missStat;
    }

    public void setMissStatMap(Map<String, ExamMissStat> missStatMap) {
        this.missStatMap = missStatMap;
    }

    public void setMissTimes(int missTimes) {
        this.missTimes = missTimes;
    }

    /**
     * Descending by missTimes: a positive result means this instance has fewer misses and sorts
     * after o. Equal counts return 0.
     */
    @Override
    public int compareTo(CoachExamMissStat o) {
        if (getMissTimes() > o.getMissTimes()) {
            return -1;
        } else if (getMissTimes() < o.getMissTimes()) {
            return 1;
        } else {
            return 0;
        }
    }
}
