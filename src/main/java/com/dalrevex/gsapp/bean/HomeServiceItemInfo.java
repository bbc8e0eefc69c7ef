/*
 * Serializable record for one app or service entry. It holds descriptive, category, state,
 * ownership and key strings, an int position, and a nested AppSubinfo that carries an access URL.
 * Two display fields, localRes and showImgInfo, get defaults here. Every other member is a plain
 * getter or setter with no checks, so values are stored and returned exactly as given. Instances
 * are filled by setters or by deserialization, and nothing here derives one field from another.
 */
package com.dalrevex.gsapp.bean;

import com.dalrevex.gsapp.R;

import java.io.Serializable;

/**
 * 描述：应用 服务详情
 */
public class HomeServiceItemInfo implements Serializable {

    /**
     * String fields and the AppSubinfo reference stay null until set; only the two display fields
     * below start with values.
     */
    private String id ;
    private String appName ;
    private String appLogo ;
    private String appContacter ;
    private String appMobile ;
    private String appDesc ;
    private String appImgs ;
    private String appCategoryFunc ;
    private String appCategoryBusi ;
    private String appTags ;
    private String appServiceType ;
    private String appServiceCategory ;
    /**
     * AppSubinfo is an inner, non-static class, so each instance is created through an enclosing
     * HomeServiceItemInfo (outer.new AppSubinfo()) and keeps a hidden reference to it.
     */
    private AppSubinfo appSubinfo ; //应用子集 内嵌
    /**
     * Primitive int, so it reads 0 rather than null when never set.
     */
    private int appPosition ;
    private String redirectUrl ;
    private String appApproveState ;
    private String appOnlineState ;
    private String createdBy ;
    private String createdTime ;
    private String agentId ;
    /**
     * appKey and appSecret are plain strings and, like every other non-transient field, are
     * written out when the object is serialized.
     */
    private String appKey ;
    private String appSecret ;
    private String organizationId ;

    // 下面是默认工会数据 做区分 不走这个字段
   private int localRes = R.mipmap.home_more_action_icon ; //右侧显示 图标 默认 一个点
    private String showImgInfo = "0" ; //0 默认 显示图片  1 显示文字 =1  默认字体是 localRes 与 appcategoryBusi一致

    public String getShowImgInfo() {
        return showImgInfo;
    }

    /**
     * Accepts any string unchecked, null included; only the field initializer supplies the
     * default.
     */
    public void setShowImgInfo(String showImgInfo) {
        this.showImgInfo = showImgInfo;
    }

    public int getLocalRes() {
        return localRes;
    }

    public void setLocalRes(int localRes) {
        this.localRes = localRes;
    }

    /**
     * Each setter below overwrites its field directly, including with null.
     */
    public void setId( String id){
        this.id = id;
    }

    public String getId(){
        return this.id;
    }
    public void setAppName( String appName){
        this.appName = appName;
    }

    public String getAppName(){
        return this.appName;
    }
    public void setAppLogo( String appLogo){
        this.appLogo = appLogo;
    }

    public String getAppLogo(){
        return this.appLogo;
    }
    public void setAppContacter( String appContacter){
        this.appContacter = appContacter;
    }

    public String getAppContacter(){
        return this.appContacter;
    }
    public void setAppMobile( String appMobile){
        this.appMobile = appMobile;
    }

    public String getAppMobile(){
        return this.appMobile;
    }
    public void setAppDesc( String appDesc){
        this.appDesc = appDesc;
    }

    public String getAppDesc(){
        return this.appDesc;
    }
    public void setAppImgs( String appImgs){
        this.appImgs = appImgs;
    }

    public String getAppImgs(){
        return this.appImgs;
    }
    public void setAppCategoryFunc( String appCategoryFunc){
        this.appCategoryFunc = appCategoryFunc;
    }

    public String getAppCategoryFunc(){
        return this.appCategoryFunc;
    }
    public void setAppCategoryBusi( String appCategoryBusi){
        this.appCategoryBusi = appCategoryBusi;
    }

    public String getAppCategoryBusi(){
        return this.appCategoryBusi;
    }
    public void setAppTags( String appTags){
        this.appTags = appTags;
    }

    public String getAppTags(){
        return this.appTags;
    }
    public void setAppServiceType( String appServiceType){
        this.appServiceType = appServiceType;
    }

    public String getAppServiceType(){
        return this.appServiceType;
    }
    public void setAppServiceCategory( String appServiceCategory){
        this.appServiceCategory = appServiceCategory;
    }

    public String getAppServiceCategory(){
        return this.appServiceCategory;
    }
    public void setAppSubinfo( AppSubinfo appSubinfo){
        this.appSubinfo = appSubinfo;
    }

    public AppSubinfo getAppSubinfo(){
        return this.appSubinfo;
    }
    public void setAppPosition( int appPosition){
        this.appPosition = appPosition;
    }

    public int getAppPosition(){
        return this.appPosition;
    }
    public void setRedirectUrl( String redirectUrl){
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl(){
        return this.redirectUrl;
    }
    public void setAppApproveState( String appApproveState){
        this.appApproveState = appApproveState;
    }

    public String getAppApproveState(){
        return this.appApproveState;
    }
    public void setAppOnlineState( String appOnlineState){
        this.appOnlineState = appOnlineState;
    }

    public String getAppOnlineState(){
        return this.appOnlineState;
    }
    public void setCreatedBy( String createdBy){
        this.createdBy = createdBy;
    }

    public String getCreatedBy(){
        return this.createdBy;
    }
    public void setCreatedTime( String createdTime){
        this.createdTime = createdTime;
    }

    public String getCreatedTime(){
        return this.createdTime;
    }
    public void setAgentId( String agentId){
        this.agentId = agentId;
    }

    public String getAgentId(){
        return this.agentId;
    }
    public void setAppKey( String appKey){
        this.appKey = appKey;
    }

    public String getAppKey(){
        return this.appKey;
    }
    public void setAppSecret( String appSecret){
        this.appSecret = appSecret;
    }

    public String getAppSecret(){
        return this.appSecret;
    }
    public void setOrganizationId( String organizationId){
        this.organizationId = organizationId;
    }

    public String getOrganizationId(){
        return this.organizationId;
    }

    //内部类
    public class AppSubinfo implements Serializable{
        private String accessUrl ; //来源

        public void setAccessUrl( String accessUrl){
            this.accessUrl = accessUrl;
        }

        public String getAccessUrl(){
            return this.accessUrl;
        }
    }
}
