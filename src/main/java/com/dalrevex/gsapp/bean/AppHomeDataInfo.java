/*
 * Models the home page response: a current points count plus nine lists, covering the banner
 * carousel, service hall, hot topics and their "more" link, bottom tabs, AI entry, messages,
 * points and search. Every nested bean is a set of String fields with getters only and no setters
 * or constructors, so instances are filled from outside rather than built here. BottomIconsBean
 * alone implements Serializable, so a tab can travel in a Bundle.
 */
package com.dalrevex.gsapp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：首页数据
 * Every list getter returns an empty list when the field is missing. The link items share
 * id, name, url, loginFlag, itemFlag and businessCode; loginFlag is switched on, so the server
 * always sends it.
 */
public class AppHomeDataInfo {

    /**
     * An int, so a missing value reads as 0 and cannot be told apart from zero points.
     */
    private int integralNum ; //当前积分
    private List<TopBannerBean> topBanner ; //顶部轮播
    private List<ServiceHallIconsBean> serviceHallIcons ; //服务大厅
    private List<HotTopicIconsBean> hotTopicIcons ; //热点专题
    private List<BottomIconsBean> bottomIcons ; //底部分类 tab
    private List<AiInfo> ai ; //AI
    private List<MyMessageBean> myMessage ; //消息
    private List<MyPointsBean> myPoints ; //积分
    private List<SearchBean> search ; //搜索
    private List<HotTopicAllUrlBean> hotTopicAllUrl ; //热点专题 更多

    public int getIntegralNum() {
        return integralNum;
    }

    /**
     * When the field is absent, each call returns a new empty list, so anything added to it is
     * lost. When it is present, the stored list itself is returned, and edits change this object.
     * This differs from AppMyDataInfo.getBottomItems, which keeps the list it creates.
     */
    public List<TopBannerBean> getTopBanner() {
        return topBanner == null ? new ArrayList<>() : topBanner;
    }

    public List<ServiceHallIconsBean> getServiceHallIcons() {
        return serviceHallIcons == null ? new ArrayList<>() : serviceHallIcons;
    }

    public List<HotTopicIconsBean> getHotTopicIcons() {
        return hotTopicIcons == null ? new ArrayList<>() : hotTopicIcons;
    }

    /**
     * The items are Serializable BottomIconsBean objects, so one can be placed in a Bundle as is.
     */
    public List<BottomIconsBean> getBottomIcons() {
        return bottomIcons == null ? new ArrayList<>() : bottomIcons;
    }

    /**
     * A missing field gives size 0, so code that takes one entry must check for an empty list
     * first.
     */
    public List<AiInfo> getAi() {
        return ai == null ? new ArrayList<>() : ai;
    }

    public List<MyMessageBean> getMyMessage() {
        return myMessage == null ? new ArrayList<>() : myMessage;
    }

    public List<MyPointsBean> getMyPoints() {
        return myPoints == null ? new ArrayList<>() : myPoints;
    }

    public List<SearchBean> getSearch() {
        return search == null ? new ArrayList<>() : search;
    }

    public List<HotTopicAllUrlBean> getHotTopicAllUrl() {
        return hotTopicAllUrl == null ? new ArrayList<>() : hotTopicAllUrl;
    }

    /**
     * 顶部轮播
     */
    public static class TopBannerBean {

        /**
         * Unlike the other link beans, it has no loginFlag, itemFlag or businessCode, so a banner
         * carries no login level in this model.
         */
        private String id ;
        private String title ;
        private String cover ;
        private String jump_url ;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        /**
         * This getter keeps the underscore name of its field, unlike the url getters of the other
         * beans.
         */
        public String getJump_url() {
            return jump_url;
        }
    }

    /**
     * 服务大厅图标
     */
    public static class ServiceHallIconsBean {

        private String id ;
        private String name ; //名称
        private String url ; //跳转地址
        private String logo ; //图标
        /**
         * Stored as a String, so checks must compare text such as "2", not numbers; it is null
         * when absent.
         */
        private String loginFlag ; //0 无需登录 1 登录 2 登录并认证 3 登录不认证
        private String itemFlag ; //1 通过id获取真实地址
        private String businessCode ; //统计业务编码

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo() {
            return logo;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public String getItemFlag() {
            return itemFlag;
        }

        public String getBusinessCode() {
            return businessCode;
        }
    }

    /**
     * 地图活动图标
     */
    public static class MapActivityIconsBean {

        /**
         * It has the same fields as ServiceHallIconsBean plus remark.
         */
        private String id ;
        private String name ; //名称
        private String url ; //跳转地址
        private String logo ; //图标
        private String remark ; //描述
        private String loginFlag ; //0 无需登录 1 登录 2 登录并认证 3 登录不认证
        private String itemFlag ; //1 通过id获取真实地址
        private String businessCode ; //统计业务编码

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo() {
            return logo;
        }

        public String getRemark() {
            return remark;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public String getItemFlag() {
            return itemFlag;
        }

        public String getBusinessCode() {
            return businessCode;
        }
    }

    /**
     * 热点专题图标
     */
    public static class HotTopicIconsBean {

        /**
         * It matches ServiceHallIconsBean field for field, but the two types are not assignable to
         * each other, so shared handling needs separate code or copying.
         */
        private String id ;
        private String name ; //名称
        private String url ; //跳转地址
        private String logo ; //图标
        private String loginFlag ; //0 无需登录 1 登录 2 登录并认证 3 登录不认证
        private String itemFlag ; //1 通过id获取真实地址
        private String businessCode ; //统计业务编码

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo() {
            return logo;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public String getItemFlag() {
            return itemFlag;
        }

        public String getBusinessCode() {
            return businessCode;
        }
    }

    /**
     * AI 悬浮入口
     */
    public static class AiInfo {

        /**
         * It has the same fields as ServiceHallIconsBean, including logo, for the floating entry's
         * icon.
         */
        private String id ;
        private String name ; //名称
        private String url ; //跳转地址
        private String logo ; //图标
        private String loginFlag ; //0 无需登录 1 登录 2 登录并认证 3 登录不认证
        private String itemFlag ; //1 通过id获取真实地址
        private String businessCode ; //统计业务编码

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo() {
            return logo;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public String getItemFlag() {
            return itemFlag;
        }

        public String getBusinessCode() {
            return businessCode;
        }
    }

    /**
     * 消息入口
     */
    public static class MyMessageBean {

        /**
         * Like ServiceHallIconsBean but with no logo field.
         */
        private String id ;
        private String name ; //名称
        private String url ; //跳转地址
        private String loginFlag ; //0 无需登录 1 登录 2 登录并认证 3 登录不认证
        private String itemFlag ; //1 通过id获取真实地址
        private String businessCode ; //统计业务编码

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public String getItemFlag() {
            return itemFlag;
        }

        public String getBusinessCode() {
            return businessCode;
        }
    }

    /**
     * 积分入口
     */
    public static class MyPointsBean {

        /**
         * Like MyMessageBean: the shared link fields and no logo.
         */
        private String id ;
        private String name ; //名称
        private String url ; //跳转地址
        private String loginFlag ; //0 无需登录 1 登录 2 登录并认证 3 登录不认证
        private String itemFlag ; //1 通过id获取真实地址
        private String businessCode ; //统计业务编码

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public String getItemFlag() {
            return itemFlag;
        }

        public String getBusinessCode() {
            return businessCode;
        }
    }

    /**
     * 热点专题 更多
     */
    public static class HotTopicAllUrlBean {

        /**
         * Its url is the target for the hot topic "more" link; there is no logo field.
         */
        private String id ;
        private String name ; //名称
        private String url ; //跳转地址
        private String loginFlag ; //0 无需登录 1 登录 2 登录并认证 3 登录不认证
        private String itemFlag ; //1 通过id获取真实地址
        private String businessCode ; //统计业务编码

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public String getItemFlag() {
            return itemFlag;
        }

        public String getBusinessCode() {
            return businessCode;
        }
    }

    /**
     * 搜索入口
     */
    public static class SearchBean {

        /**
         * It has the shared link fields without a logo.
         */
        private String id ;
        private String name ; //名称
        private String url ; //跳转地址
        private String loginFlag ; //0 无需登录 1 登录 2 登录并认证 3 登录不认证
        private String itemFlag ; //1 通过id获取真实地址
        private String businessCode ; //统计业务编码

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getLoginFlag() {
            return loginFlag;
        }

        public String getItemFlag() {
            return itemFlag;
        }

        public String getBusinessCode() {
            return businessCode;
        }
    }

    /**
     * 底部分类 tab 放到 Bundle 里传给 HomeTypeFragment
     */
    public static class BottomIconsBean implements Serializable {

        /**
         * A fixed value keeps serialized tabs readable after compatible class changes; changing it
         * makes older serialized data fail with InvalidClassException.
         */
        private static final long serialVersionUID = 1L;

        /**
         * There are no loginFlag, itemFlag or logo fields, so only id, name, url and businessCode
         * travel in the Bundle.
         */
        private String id ;
        private String name ; //名称
        private String url ; //瀑布流请求地址
        private String businessCode ; //统计业务编码

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getBusinessCode() {
            return businessCode;
        }
    }
}
