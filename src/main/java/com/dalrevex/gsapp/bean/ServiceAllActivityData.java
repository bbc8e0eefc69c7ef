package com.dalrevex.gsapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：全部活动
 */
public class ServiceAllActivityData {

    private List<RecordsBean> records ; //活动列表

    public List<RecordsBean> getRecords() {
        return records == null ? new ArrayList<>() : records;
    }

    /**
     * 活动 每一项
     */
    public static class RecordsBean {

        private String id ;
        private String title ; //活动名称
        private String coverUrl ; //封面 为空时不显示内容
        private String activeStartTime ; //开始时间
        private String address ; //活动地点
        /**
         * Metres as text with one decimal, e.g. "850.0": one list cuts it at the dot, the map
         * pager drops its last two characters.
         */
        private String distant ; //距离 单位 米

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getActiveStartTime() {
            return activeStartTime;
        }

        public String getAddress() {
            return address;
        }

        public String getDistant() {
            return distant;
        }
    }
}
