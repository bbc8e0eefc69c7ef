/*
 * Holds the facility list for one service site's detail view. Each facility has a name and an icon
 * path, and both can only be read.
 */
package com.dalrevex.gsapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：服务站点详情
 */
public class SiteDetailsInfo {

    private List<ServiceFacilityListBean> serviceFacilityList ; //服务设施

    public List<ServiceFacilityListBean> getServiceFacilityList() {
        // A null facility list becomes a new empty list on each call.
        return serviceFacilityList == null ? new ArrayList<>() : serviceFacilityList;
    }

    /**
     * 服务设施
     */
    public static class ServiceFacilityListBean {

        private String name ; //设施名称
        private String iconUrl ; //设施图标 相对地址 拼接 host

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
