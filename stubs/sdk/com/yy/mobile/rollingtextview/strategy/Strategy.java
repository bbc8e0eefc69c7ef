/*
 * Stand-in for RollingText (com.yy.mobile.rollingtextview), a library that no registry here serves:
 * the strategies the app asks for.
 */
package com.yy.mobile.rollingtextview.strategy;

public final class Strategy {

    private Strategy() {
    }

    /** Every character rolls the same way through the character order. */
    public static CharOrderStrategy SameDirectionAnimation(Direction direction) {
        return () -> direction;
    }
}
