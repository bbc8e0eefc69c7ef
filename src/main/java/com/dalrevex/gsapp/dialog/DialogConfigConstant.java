package com.dalrevex.gsapp.dialog;

/**
 * 对话框用到的固定文字
 */
public class DialogConfigConstant {

    /**
     * 长按图片的操作：0 保存图片，1 识别二维码
     */
    public static String[] picLongActionArray = new String[]{"保存图片", "识别二维码"};
}
