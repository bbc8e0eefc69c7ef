package com.dalrevex.gsapp.network;

/**
 * description:请求参数（一个key对应一个值）
 */
public class MessageInfo {

    private String key;
    private Object value;

    public MessageInfo(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
