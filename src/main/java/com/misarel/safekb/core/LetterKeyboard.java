/*
 * Shows the letter page. clearState binds the children of four key groups in order, which fixes
 * each input key's position in the label sequence. toggleCase builds the 26-letter upper- and
 * lower-case sequences once, each through Shuffler.shuffle with the random() setting and followed
 * by a space, and stores them in state. It then shows one sequence or the other depending on the
 * shift key's selected flag.
 */
package com.misarel.safekb.core;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.misarel.safekb.R;

/**
 * 字母键盘.
 */
public class LetterKeyboard extends KeyboardBase {

	/**
	 * This is true after a shift tap, and the next letter key resets it along with the case.
	 */
	private boolean shiftOn = false;

	public LetterKeyboard(KeyboardImpl host) {
		super(host, R.layout.misarel_kb_layout_letter);
	}

	/**
	 * Binding must follow group order 1 to 4, because the label index of each key follows that
	 * order.
	 */
	@Override
	protected void clearState() {
		super.clearState();
		ViewGroup group = (ViewGroup) findViewById(R.id.misarel_kb_id_group_1);
		for (int i = 0; i < group.getChildCount(); i++) {
			super.bindKey(group.getChildAt(i));
		}
		group = (ViewGroup) findViewById(R.id.misarel_kb_id_group_2);
		for (int i = 0; i < group.getChildCount(); i++) {
			super.bindKey(group.getChildAt(i));
		}
		group = (ViewGroup) findViewById(R.id.misarel_kb_id_group_3);
		for (int i = 0; i < group.getChildCount(); i++) {
			super.bindKey(group.getChildAt(i));
		}
		group = (ViewGroup) findViewById(R.id.misarel_kb_id_group_4);
		for (int i = 0; i < group.getChildCount(); i++) {
			super.bindKey(group.getChildAt(i));
		}
	}

	/**
	 * The page starts in lower case each time it is attached.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		toggleCase(true);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.misarel_kb_id_key_switch_shift) {
			// A tap shifts for one letter; a long press keeps the case.
			toggleCase(false);
			shiftOn = true;
		} else if (isFilledInput(view) && shiftOn) {
			toggleCase(true);
			shiftOn = false;
		}
	}

	/**
	 * The long press switches the case without setting shiftOn, so letters typed afterwards keep
	 * that case.
	 */
	@Override
	public boolean onLongClick(View view) {
		if (view.getId() == R.id.misarel_kb_id_key_switch_shift) {
			toggleCase(false);
			return true;
		} else {
			return super.onLongClick(view);
		}
	}

	/**
	 * Because the sequences live in state, every case switch reuses the same letter order until
	 * the window closes and state is cleared.
	 */
	private void toggleCase(boolean lowerCase) {
		String charsUpper = state.getString("mUppercaseKeys");
		if (TextUtils.isEmpty(charsUpper)) {
			charsUpper = Shuffler.shuffle("QWERTYUIOPASDFGHJKLZXCVBNM", host.mViewAttr.random()) + " ";
			state.putString("mUppercaseKeys", charsUpper);
		}
		String charsLower = state.getString("mLowercaseKeys");
		if (TextUtils.isEmpty(charsLower)) {
			charsLower = Shuffler.shuffle("qwertyuiopasdfghjklzxcvbnm", host.mViewAttr.random()) + " ";
			state.putString("mLowercaseKeys", charsLower);
		}
		View key = findViewById(R.id.misarel_kb_id_key_switch_shift);
		// Requesting lower case always deselects shift. Otherwise the selection flips, so two
		// shift requests in a row return to lower case.
		key.setSelected(!lowerCase && !key.isSelected());
		char[] chars = (key.isSelected() ? charsUpper : charsLower).toCharArray();
		super.updateDisplay(chars);
	}

}
