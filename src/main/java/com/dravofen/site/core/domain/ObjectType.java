/*
 * Constants with no fields for object kinds, including comment kinds for articles and blog
 * entries.
 */
package com.dravofen.site.core.domain;

/**
 * 对象类型
 * 
 */
public enum ObjectType {

    ARTICLE_ARTICLE, BLOG_ENTRY, FORUM_THREAD, CATEGORY_CATEGORY, FORUM_MESSAGE, 
    
    ARTICLE_ARTICLE_COMMENT, BLOG_ENTRY_COMMENT,
    
    
    PERSON_PERSON,
    
    MSGBOARD_COMMENT

}
