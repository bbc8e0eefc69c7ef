/*
 * Carries one to-do item. AppToDoDialog shows its title and content, and its right button hands
 * the item back.
 */
package com.dalrevex.gsapp.bean;

/**
 * 描述：待办事项
 */
public class AppToDoInfo {

    private String title ; //标题
    private String content ; //内容
    private String url ; //待办事项地址

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
