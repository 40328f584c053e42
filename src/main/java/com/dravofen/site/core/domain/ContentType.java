/*
 * Three format constants with no fields, distinguished only by name and ordinal.
 */
package com.dravofen.site.core.domain;

/**
 * 内容类型，当前内容以HTML编辑器还是以UBB编辑器的内容为主
 * 
 */
public enum ContentType {
    HTML, UBB, PLAIN
}
