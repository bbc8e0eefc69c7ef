/*
 * Wraps one page of notices. Each NoticeInfo gives an id, title, type, time, read state and detail
 * address, all held as strings and only readable.
 */
package com.dalrevex.gsapp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：消息列表
 */
public class HomeNoticeInfo {

    private List<NoticeInfo> list ; //消息列表

    public List<NoticeInfo> getList() {
        // A null list yields a fresh empty list on each call, so additions to it are not stored.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 消息 每一项
     */
    public static class NoticeInfo {

        private String id ;
        private String title ; //标题
        private String noticeType ; //消息类型 1 2 显示不同图标
        private String notificationTime ; //消息时间
        /**
         * This is held as text, so a missing value is null and matches neither "0" nor "1".
         */
        private String readStatus ; //0 未读 1 已读
        private String url ; //消息详情地址

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getNoticeType() {
            return noticeType;
        }

        public String getNotificationTime() {
            return notificationTime;
        }

        public String getReadStatus() {
            return readStatus;
        }

        public String getUrl() {
            return url;
        }
    }
}
