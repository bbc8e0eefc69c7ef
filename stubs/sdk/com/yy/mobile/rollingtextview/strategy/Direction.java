/*
 * Stand-in for RollingText (com.yy.mobile.rollingtextview), a library that no registry here serves:
 * the way the characters roll.
 */
package com.yy.mobile.rollingtextview.strategy;

public enum Direction {
    SCROLL_UP,
    SCROLL_DOWN
}
