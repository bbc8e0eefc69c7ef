/*
 * Builds one spannable text from several segments, colouring each with the colour at the same
 * index, and sets it on the TextView in a single call.
 */
package com.dalrevex.gsapp.toolboxlibrary;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * description: TextView 工具类
 */
public class TextViewUtils {

    //多段文字分别设置颜色，texts 与 colors 按下标对应
    public static void showMoreColor(TextView textView, String[] texts, String[] colors) {
        if (textView == null || texts == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            // start is taken before appending, so the span covers exactly this segment; segments
            // without a matching colour keep the view's own colour.
            int start = builder.length();
            builder.append(texts[i]);
            if (colors != null && i < colors.length) {
                builder.setSpan(new ForegroundColorSpan(ColorUtils.backColor(colors[i], textView.getCurrentTextColor())),
                        start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }
}
