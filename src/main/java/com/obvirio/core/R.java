package com.obvirio.core;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 2131034155;
        public static final int white = 2131035038;

        private color() {}
    }
}
