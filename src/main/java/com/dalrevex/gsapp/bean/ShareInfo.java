/*
 * Carries the data for sharing a page: title, description, link and cover address, plus cover
 * image bytes. The title, description and link have setters. The cover address can only be read.
 * The bytes are set separately.
 */
package com.dalrevex.gsapp.bean;

/**
 * 描述：H5 分享数据
 * The H5 page sends the share data with these snake_case names.
 */
public class ShareInfo {

    private String share_title ; //分享标题
    private String share_content ; //分享描述
    private String share_link ; //分享链接
    private String share_cover ; //分享图片地址
    /**
     * The setter stores the array reference and the getter returns it as is, so later changes to
     * that array show through both.
     */
    private byte[] shareByte ; //分享图片 本地数据

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public String getShare_cover() {
        return share_cover;
    }

    public byte[] getShareByte() {
        return shareByte;
    }

    public void setShareByte(byte[] shareByte) {
        this.shareByte = shareByte;
    }
}
