/*
 * Wraps the activities the user has joined. Each ListBean gives an id, name, start time and order
 * number, all read-only.
 */
package com.dalrevex.gsapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的活动
 */
public class ServiceMyActivityData {

    private List<ListBean> list ; //我参加的活动

    public List<ListBean> getList() {
        // A null list gives a new empty list, so the caller need not check for null.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 我的活动 每一项
     */
    public static class ListBean {

        private String id ;
        private String activityName ; //活动名称
        private String startTime ; //开始时间
        /**
         * The order number reads 0 when it was never set.
         */
        private int sn ; //顺序号

        public String getId() {
            return id;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getSn() {
            return sn;
        }
    }
}
