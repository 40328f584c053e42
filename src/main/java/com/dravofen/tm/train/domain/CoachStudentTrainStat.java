/*
 * Holds per-node training counts (cars, certificates, untrained students and three training
 * periods) in a tree whose children are kept in a map keyed by string. The sort field picks which
 * count compareTo orders by, so a list of these sorts descending by that count, or ascending by id
 * when sort is not 1 to 4. getChildrenCount walks the children map recursively to count the whole
 * subtree.
 */
package com.dravofen.tm.train.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoachStudentTrainStat implements Comparable<CoachStudentTrainStat> {
    private String id;
    private String name;
    // 类型
    private String carType;
    // 车辆数
    private Integer carAmount = 0;
    // 持证数
    private Integer certAmount = 0;
    // 未培训数
    private Integer untrained = 0;
    // 培训情况1的数量
    private Integer period1 = 0;
    // 培训情况2的数量
    private Integer period2 = 0;
    // 培训情况3的数量
    private Integer period3 = 0;
    // 子节点
    private Map<String, CoachStudentTrainStat> children = new HashMap<String, CoachStudentTrainStat>();
    // 排序：1未培训，2第一期培训，3第二期培训， 4第三期培训
    private int sort;
    // 子节点List
    private List<CoachStudentTrainStat> childList = new ArrayList<CoachStudentTrainStat>();

    public Integer getCarAmount() {
        return carAmount;
    }

    public String getCarType() {
        return carType;
    }

    public Integer getCertAmount() {
        return certAmount;
    }

    /**
     * Only a getter exists for childList; it is a list separate from the children map, and no
     * method in this class copies entries between the two.
     */
    public List<CoachStudentTrainStat> getChildList() {
        return childList;
    }

    public Map<String, CoachStudentTrainStat> getChildren() {
        return children;
    }

    /**
     * Counts every descendant, not just direct children. For example, a node with two children,
     * one of which has three children of its own, returns 2 + 3 + 0 = 5, and a leaf returns 0.
     */
    public int getChildrenCount() {
        int count = children.size();
        Iterator keys = children.keySet().iterator();
        while (keys.hasNext()) {
            CoachStudentTrainStat child = children.get(keys.next().toString());
            count += child.getChildrenCount();
        }
        return count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getPeriod1() {
        return period1;
    }

    public Integer getPeriod2() {
        return period2;
    }

    public Integer getPeriod3() {
        return period3;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Sums only the three period counts, leaving untrained out of the total.
     */
    public int getTotalPeriod() {
        return period1 + period2 + period3;
    }

    public Integer getUntrained() {
        return untrained;
    }

    public void setCarAmount(Integer carAmount) {
        this.carAmount = carAmount;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setCertAmount(Integer certAmount) {
        this.certAmount = certAmount;
    }

    public void setChildren(Map<String, CoachStudentTrainStat> children) {
        this.children = children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriod1(Integer period1) {
        this.period1 = period1;
    }

    public void setPeriod2(Integer period2) {
        this.period2 = period2;
    }

    public void setPeriod3(Integer period3) {
        this.period3 = period3;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUntrained(Integer untrained) {
        this.untrained = untrained;
    }

    @Override
    public int compareTo(CoachStudentTrainStat o) {
        // The key is chosen by this object's sort, not by o's. For cases 1 to 4 the operands are
        // reversed so that larger counts come first: with sort 2, this.period1 = 3 and o.period1 =
        // 5 gives 5.compareTo(3) > 0, which places o before this.
        int result;
        switch (sort) {
            case 1:
                result = o.getUntrained().compareTo(getUntrained());
                break;
            case 2:
                result = o.getPeriod1().compareTo(getPeriod1());
                break;
            case 3:
                result = o.getPeriod2().compareTo(getPeriod2());
                break;
            case 4:
                result = o.getPeriod3().compareTo(getPeriod3());
                break;
            default:
                // Any other sort value, including the default 0, orders ascending by id.
                result = this.getId().compareTo(o.getId());
        }
        return result;
    }
}
