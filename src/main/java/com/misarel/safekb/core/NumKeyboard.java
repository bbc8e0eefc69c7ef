/*
 * Plain digit keypad. When the keypad is attached to a window, it reads the key order cached in
 * state, or builds one from the ten digits, and passes the characters to updateDisplay to label
 * the keys. clearState runs the base reset and then rebinds every child of the four key-row groups
 * through bindKey. shouldShowTip returns false, so no key tip is shown.
 */
package com.misarel.safekb.core;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.misarel.safekb.R;

public class NumKeyboard extends KeyboardBase {

	public NumKeyboard(KeyboardImpl holder) {
		super(holder, R.layout.misarel_kb_layout_num);
	}

	private void loadNumKeys() {
		String numKeysVer = state.getString("mNumKeys");
		if (TextUtils.isEmpty(numKeysVer)) {
			// Ten labels, with no point or extra key. The string is stored under mNumKeys, so
			// later attaches reuse this order.
			String numKeys = Shuffler.shuffle("1234567890", host.mViewAttr.random());
			state.putString("mNumKeys", numKeys);
			numKeysVer = numKeys;
		}
		super.updateDisplay(numKeysVer.toCharArray());
	}

	@Override
	protected void clearState() {
		super.clearState();

		// group1
		ViewGroup line1 = (ViewGroup) findViewById(R.id.misarel_kb_id_group_1);
		for (int i=0; i<line1.getChildCount(); i++) {
			super.bindKey(line1.getChildAt(i));
		}
		
		// group2
		ViewGroup line2 = (ViewGroup) findViewById(R.id.misarel_kb_id_group_2);
		for (int i=0; i<line2.getChildCount(); i++) {
			super.bindKey(line2.getChildAt(i));
		}
		
		// group3
		ViewGroup line3 = (ViewGroup) findViewById(R.id.misarel_kb_id_group_3);
		for (int i=0; i<line3.getChildCount(); i++) {
			super.bindKey(line3.getChildAt(i));
		}
		
		// group4
		ViewGroup line4 = (ViewGroup) findViewById(R.id.misarel_kb_id_group_4);
		for (int i=0; i<line4.getChildCount(); i++) {
			super.bindKey(line4.getChildAt(i));
		}		
	}

	@Override
	protected boolean shouldShowTip(View key) {
		return false;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadNumKeys();
	}
}
