/*
 * Symbol keypad with two pages of labels, switched by the shift key. Each page's order is built
 * once, gets a space appended, and is kept in state under its own key. toggleSymbolKeys labels the
 * keys through updateDisplay, using the lower page unless shift is selected. Attaching shows the
 * lower page, and each shift click flips the selection.
 */
package com.misarel.safekb.core;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misarel.safekb.R;

public class SignKeyboard extends KeyboardBase {

	public SignKeyboard(KeyboardImpl holder) {
		super(holder, R.layout.misarel_kb_layout_sign);
	}

	@Override
	protected void clearState() {
		super.clearState();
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
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Passing true forces the lower page, whatever the shift state was before the window was
		// attached.
		toggleSymbolKeys(true);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		int viewId = view.getId();
		if (viewId == R.id.misarel_kb_id_key_switch_shift) {
			// The base onClick runs first, and then only the shift key flips the page.
			toggleSymbolKeys(false);
		}
	}

	private void toggleSymbolKeys(boolean firstTime) {
		String upperKeysVer = state.getString("mUpperSignKeys");
		if (TextUtils.isEmpty(upperKeysVer)) {
			String upperSymbols = Shuffler.shuffle("[]{}#%^*+=_\\|~<>&@.,?!'", host.mViewAttr.random());
			// The space is added after shuffling, so it is the last label on either page.
			state.putString("mUpperSignKeys", upperSymbols + " ");
			upperKeysVer = upperSymbols + " ";
		}
		
		String lowerKeysVer = state.getString("mLowerSignKeys");
		if (TextUtils.isEmpty(lowerKeysVer)) {
			String lowerSymbols = Shuffler.shuffle("1234567890-/:;()$\".,?!'", host.mViewAttr.random());
			state.putString("mLowerSignKeys", lowerSymbols + " ");
			lowerKeysVer = lowerSymbols + " ";
		}
		
		TextView symbolShift = (TextView) findViewById(R.id.misarel_kb_id_key_switch_shift);
		// On the first call the shift key is forced unselected, and later calls invert it. Its
		// label reads "123" while selected and "#+=" otherwise.
		symbolShift.setSelected(!firstTime && !symbolShift.isSelected());
		symbolShift.setText(symbolShift.isSelected() ? "123" : "#+=");
		
		// An unselected shift shows the lower page; a selected one shows the upper page.
		char[] labels = !symbolShift.isSelected() ? lowerKeysVer.toCharArray() : upperKeysVer.toCharArray();
		super.updateDisplay(labels);

		// The base attach handler runs after the labels are updated, so it also runs on every
		// shift click, not only on attach.
		super.onAttachedToWindow();
	}
}
