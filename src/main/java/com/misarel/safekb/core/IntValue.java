/*
 * Holds an int fixed at construction and exposes it read-only.
 */
package com.misarel.safekb.core;

public class IntValue {
	private int value = 0;

    IntValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
