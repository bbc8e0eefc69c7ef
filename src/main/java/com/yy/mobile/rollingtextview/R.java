package com.yy.mobile.rollingtextview;

public final class R {
    private R() {}

    /**
     * 属性资源
     */
    public static final class attr {
        public static final int duration = 0x7f030178;
        
        private attr() {}
    }

    /**
     * 样式资源
     */
    public static final class styleable {
        private styleable() {}

        public static final int RollingTextView_android_gravity = 4;
        public static final int RollingTextView_android_shadowColor = 6;
        public static final int RollingTextView_android_shadowDx = 7;
        public static final int RollingTextView_android_shadowDy = 8;
        public static final int RollingTextView_android_shadowRadius = 9;
        public static final int RollingTextView_android_text = 5;
        public static final int RollingTextView_android_textAppearance = 0;
        public static final int RollingTextView_android_textColor = 3;
        public static final int RollingTextView_android_textSize = 1;
        public static final int RollingTextView_android_textStyle = 2;
        public static final int RollingTextView_duration = 10;
        
        public static final int[] RollingTextView = { 0x01010034, 0x01010095, 0x01010097, 0x01010098, 0x010100af, 0x0101014f, 0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x7f030178 };
    }
}
