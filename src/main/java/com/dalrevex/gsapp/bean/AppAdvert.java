/*
 * Holds an advert's id, title, cover image URL and jump URL; it has only getters, with no setters
 * or constructor.
 */
package com.dalrevex.gsapp.bean;

/**
 * 描述：广告 开屏广告 首页弹窗广告
 */
public class AppAdvert {

    private String id ;
    private String title ; //标题
    private String cover ; //图片地址
    private String jumpUrl ; //跳转地址

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
