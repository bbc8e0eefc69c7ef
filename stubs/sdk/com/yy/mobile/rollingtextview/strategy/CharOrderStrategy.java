/*
 * Stand-in for RollingText (com.yy.mobile.rollingtextview), a library that no registry here serves:
 * how a character moves to its new value.
 */
package com.yy.mobile.rollingtextview.strategy;

public interface CharOrderStrategy {

    Direction direction();
}
