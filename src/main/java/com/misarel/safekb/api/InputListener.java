package com.misarel.safekb.api;

/**
 * 输入变化回调：每次输入或删除后调用。
 */
public interface InputListener {

    /**
     * @param text      编辑框当前内容
     * @param masked    显示的掩码（或回显的明文）
     * @param length    已输入的字符数
     * @param maxLength 最大字符数
     */
    void onInputChanged(CharSequence text, CharSequence masked, int length, int maxLength);
}
