/*
 * Classifies an attachment by its file extension. Each constant holds a comma-separated list of
 * dotted suffixes. getType lowercases the extension, then asks isThisType to split each type's
 * list and compare its entries one by one, trying the types in a fixed order and returning unknown
 * when none match. The extension must include its leading dot, since every listed suffix does.
 */
package com.dravofen.site.info.domain;

import unnamed.StringUtils;

/**
 * 附件类型
 * 
 * 
 * 
 */
public enum InfoAttachType {
    images("images", ".gif,.jpg,.jpeg,.png,.bmp"), text("text", ".txt"), html(
            "html", ".htm,.html,.mht,.mhtml"), word("word", ".doc,.docx,.wps"), excel("excel", ".xls,.xlsx"), pdf(
            "pdf", ".pdf"), audio("audio", ".mp3,.wav"), flash(
            "flash", ".swf,.flv"), video(
            "video",
            ".rm,.rmvb,.asf,.mov,.mpeg1,.mpeg2,.mpeg3,.mpeg4,.mtv,.wmv,.avi,.3gp,.amv,.dmv"), zip(
            "zip", ".zip,.rar"), unknown("unknown", "");

    public static InfoAttachType getType(String ext) {
        // A null ext throws NullPointerException here.
        String extLower = ext.toLowerCase();

        InfoAttachType type = null;

        // Checks run in a fixed order and the first hit wins.
        type = images;
        if (isThisType(type, extLower)) {
            return type;
        }
        type = audio;
        if (isThisType(type, extLower)) {
            return type;
        }

        type = flash;
        if (isThisType(type, extLower)) {
            return type;
        }
        type = video;
        if (isThisType(type, extLower)) {
            return type;
        }

        type = text;
        if (isThisType(type, extLower)) {
            return type;
        }
        type = html;
        if (isThisType(type, extLower)) {
            return type;
        }

        type = word;
        if (isThisType(type, extLower)) {
            return type;
        }

        type = excel;
        if (isThisType(type, extLower)) {
            return type;
        }

        type = pdf;
        if (isThisType(type, extLower)) {
            return type;
        }

        type = zip;
        if (isThisType(type, extLower)) {
            return type;
        }

        // unknown is never tested, since its suffix list is empty. For example, ".exe", or "jpg"
        // without a dot, falls through to this line.
        return unknown;
    }

    /**
     * Splits the type's suffix list with splitByComma and reports whether any entry equals ext
     * ignoring case; for images, ".JPG" matches ".jpg".
     */
    private static boolean isThisType(InfoAttachType type, String ext) {
        String[] fileSuffix = StringUtils
                .splitByComma(type.getFileSuffix());

        for (String each : fileSuffix) {
            if (each.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    private String name;

    private String fileSuffix;

    private InfoAttachType(String name, String fileSuffix) {
        this.name = name;
        this.fileSuffix = fileSuffix;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String getName() {
        return name;
    }
}
