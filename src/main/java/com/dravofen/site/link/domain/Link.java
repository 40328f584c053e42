/*
 * Holds one link entry as a bean extending ReportBase: a LinkGroup reference plus display fields
 * such as name, URL, target, rating, width, visibility, weight, photo path and script text. Every
 * field has a plain getter and setter with no validation or defaults, so each stays null until it
 * is set. STORE_PATH is a fixed upload directory string shared by all instances.
 */
package com.dravofen.site.link.domain;

import unnamed.ReportBase;
import unnamed.LinkGroup;

/**
 * 链接说明
 * 
 * 
 * 
 */
public class Link extends ReportBase {

    // 目录
    public static final String STORE_PATH = "/upload/link/";


    /**
     * Set and read as given, with no check that it is non-null.
     */
    private LinkGroup group;
    // 链接名称
    private String name;
    // 链接URL
    private String linkURL;
    // 目标
    private String target;
    // 描述
    private String desc;
    // 评分
    private Integer rating;
    // 宽度
    private Integer width;
    // 可见度
    private Integer visible;
    // 相对顺序
    private Float weight;

    // 照片路径
    private String photoPath;
    //脚本
    private String scriptText;


    public String getDesc() {
        return desc;
    }

    public LinkGroup getGroup() {
        return group;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public String getName() {
        return name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public Integer getRating() {
        return rating;
    }

    public String getScriptText() {
        return scriptText;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Returns the boxed Integer, which is null until setVisible is called, so unboxing it to int
     * before then throws NullPointerException.
     */
    public Integer getVisible() {
        return visible;
    }

    /**
     * Weight is a boxed Float, so an unset weight is null rather than 0, and any ordering by it
     * must handle null.
     */
    public Float getWeight() {
        return weight;
    }

    public Integer getWidth() {
        return width;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGroup(LinkGroup group) {
        this.group = group;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setScriptText(String scriptText) {
        this.scriptText = scriptText;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    /**
     * Stores the value as given; passing null leaves the weight unset.
     */
    public void setWeight(Float weight) {
        this.weight = weight;
    }

    /**
     * Width is a boxed Integer, stored unchanged with no range check, so null and negative values
     * are kept as is.
     */
    public void setWidth(Integer width) {
        this.width = width;
    }

}
