/*
 * Name and code pair, both set only through the constructor and read through the getters.
 */
package com.obvirio.wallet.model;

/**
 * 选项：key 为显示的名称，value 为提交的编码。
 */
public class ValueModel {

    private String key;
    private String value;

    public ValueModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
