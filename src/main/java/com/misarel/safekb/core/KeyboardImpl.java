/*
 * Secure keyboard shown in a bottom dialog in place of the system keyboard for a bound EditText.
 * initKeyboards creates five KeyboardBase pages, and showKeyboard picks one by keyboard type. Each
 * accepted character is kept encrypted in encryptedChars. The parallel charTypes and caseTypes
 * lists hold its class for the strength check, and all three must keep the same length and order.
 * insertText, deleteText, removeCharsInRange and setRawValue change them together. The EditText is
 * written only with echo text or bullets, and getRawValue and getEncValue work from the encrypted
 * list.
 */
package com.misarel.safekb.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.safekb.R;
import com.misarel.safekb.api.MisarelKBSettings;
import com.misarel.safekb.api.UiHelper;
import com.misarel.safekb.sec.SafeKBCrypter;
import com.misarel.safekb.util.DebugLogger;
import com.misarel.safekb.util.SafeKBLog;
import com.misarel.safekb.util.SlowCallTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class KeyboardImpl extends com.misarel.safekb.api.Keyboard {

	/**
	 * Slots 0 to 4 hold the letter, sign, number, decimal and ID-number pages. They stay null
	 * until initKeyboards runs.
	 */
	private KeyboardBase[] keyboards = new KeyboardBase[5];

	// 加密后的原文
	private List<byte[]> encryptedChars = new ArrayList<byte[]>();

	// 字符类型，用于计算复杂度
	private List<IntValue> charTypes = new ArrayList<IntValue>();

	// 大小写类型，用于计算复杂度
	private List<IntValue> caseTypes = new ArrayList<IntValue>();

	private boolean spaceEnabled = false;

	// 音效
	public KeySound sound = new KeySound();

	// 振动器
	public VibrateHelper	effects = new VibrateHelper();

	public boolean	landscape = false;

	private KbDialog	dialog = new KbDialog(this);

	/**
	 * Hides the host Activity's soft input before inflating the dialog layout into this view.
	 */
	public KeyboardImpl(Context context, EditText bindView) {
		super(context, bindView);
		dialog.initTopView();
		applySoftInputMode(context);
		LayoutInflater.from(context).inflate(R.layout.misarel_kb_layout_dialog, this);
	}

	public void initKeyboards(Bundle savedInstanceState) {
		// 创建各类键盘对象
		keyboards[0] = new LetterKeyboard(this);
		keyboards[1] = new SignKeyboard(this);
		keyboards[2] = new NumKeyboard(this);
		keyboards[3] = new DecimalKeyboard(this);
		keyboards[4] = new IdNumKeyboard(this);
		// The tag must be set after the array is filled. initDisplay returns early while the tag
		// is null, and once the tag is set it loops over all five pages.
		super.setTag(true);

		Configuration configuration = getResources().getConfiguration();
		// Orientation is read once here, and initDisplay uses it to halve the dialog height in
		// landscape.
		if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
			landscape = true;// 屏幕横向
		} else {
			landscape = false;// 屏幕纵向
		}
		initDisplay();
	}

	protected void onCloseRequested() {
		hideKeyboard();
	}

	public boolean isSpaceEnabled() {
		return spaceEnabled;
	}

	/**
	 * 调用方法检查输入规则
	 */
	@Override
	public Boolean checkInput(String validateRule) {
		// The whole decrypted input is matched case-insensitively, and matches() needs all of it
		// to fit. For example, [0-9]{6} passes 123456 but not 1234567. An invalid pattern yields
		// false instead of throwing.
		String inputData = getRawValue();
		Pattern p = null;
		try {
			p = Pattern.compile(validateRule, Pattern.CASE_INSENSITIVE);
		} catch (PatternSyntaxException e) {
			return false;
		}
		Matcher m = p.matcher(inputData);
		return m.matches();
	}

	@Override
	public String checkIntricacy() {
		// The result is two digits. The first sums the distinct character classes (digit 1, letter
		// 2, other 4), giving 0 to 7. The second sums the distinct cases (lower 1, upper 2),
		// giving 0 to 3. For aB3 the classes are 2, 2, 1, which sum to 3, and the cases are 1, 2,
		// 0, which sum to 3, so the result is "33". Empty input returns an empty string.
		if (charTypes == null || charTypes.size() == 0) {
			return "";
		}

		// 每种字符类型只计一次
		boolean hasDigit = false;
		boolean hasLetter = false;
		boolean hasOther = false;
		int strength = 0;

		for (IntValue type : charTypes) {
			if (type.getValue() == 1 && !hasDigit) {
				strength = strength + type.getValue();
				hasDigit = true;
			} else if (type.getValue() == 2 && !hasLetter) {
				strength = strength + type.getValue();
				hasLetter = true;
			} else if (type.getValue() == 4 && !hasOther) {
				strength = strength + type.getValue();
				hasOther = true;
			}
		}

		boolean hasLower = false;
		boolean hasUpper = false;
		int ctypeStrength = 0;
		for (IntValue type : caseTypes) {
			if (type.getValue() == 1 && !hasLower) {
				ctypeStrength = ctypeStrength + type.getValue();
				hasLower = true;
			} else if (type.getValue() == 2 && !hasUpper) {
				ctypeStrength = ctypeStrength + type.getValue();
				hasUpper = true;
			}
		}

		return String.format("%d%d", strength, ctypeStrength);
	}

	@Override
	public String getEncValue(MisarelKBSettings.SecType sectype, String pubKey) {
		// Each call passes a fresh 16-character string from nextString, together with the current
		// keyseed and the whole encrypted list.
		return SafeKBCrypter.newDataEncrypt(encryptedChars, SafeKBCrypter.nextString(16), null, mViewAttr.keyseed(), sectype, pubKey);
	}

	@Override
	public int getInputLenght() {
		return encryptedChars == null ? 0 : encryptedChars.size();
	}

	@Override
	public String getRawValue() {
		if (encryptedChars == null || encryptedChars.size() == 0) {
			return "";
		}

		StringBuffer buff = new StringBuffer();
		String decrypted = null;
		for(int idx =0;idx < encryptedChars.size();idx++){
			// Each entry holds one character. Entries that decrypt to null or empty are skipped,
			// so the result can be shorter than getInputLenght.
			decrypted = SafeKBCrypter.newSM4Decrypt(encryptedChars.get(idx));
			if(!TextUtils.isEmpty(decrypted))
				buff.append(decrypted);
		}

		return buff.toString();
	}

	@Override
	public void hideKeyboard() {
		SlowCallTimer.startTiming();

		// Releasing the shared player here means the next showKeyboard loads it again through
		// enableSound.
		sound.releaseSound();
		dialog.dismiss();
		VibrateHelper.cancelVibrate();

		SlowCallTimer.logIfSlow();

		dispatchWindowEvent(KeyboardBase.WindowEvent.WINDOW_CLOSE);// post hide
	}

	@Override
	protected synchronized void initDisplay() {
		// The tag stays null until initKeyboards, so calls made before the pages exist do nothing.
		if (super.getTag() == null) {
			return;
		}

		TextView topHide = (TextView) findViewById(R.id.misarel_kb_id_dialog_hide);

		// Style 1 hides the hide button and style 2 hides the title bar. Style 3 swaps the button
		// icon for a text label. Only style 0 gets the input-method window animation.
		int kbStyle = mViewAttr.style();
		topHide.setVisibility(kbStyle==1 ? GONE : VISIBLE);
		findViewById(R.id.misarel_kb_id_dialog_titlebar).setVisibility(kbStyle==2 ? GONE : VISIBLE);
		if (kbStyle == 3) {
			topHide.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			topHide.setText("完成");
		}

		topHide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The hide button closes the keyboard only when isLister() is true; otherwise taps
				// are ignored.
				if (mViewAttr.isLister()) {
					onCloseRequested();
				}
			}
		});

		// Width is the full measured width. In landscape the height is halved, so a measured 800
		// becomes 400.
		int[] dim = getMeasuredSize();
		final android.view.WindowManager.LayoutParams lpDialog = dialog.getWindow().getAttributes();
		lpDialog.windowAnimations = (kbStyle==0) ? android.R.style.Animation_InputMethod : 0;
		lpDialog.gravity = Gravity.BOTTOM;
		lpDialog.width = dim[0];
		if (landscape) {
			lpDialog.height = dim[1] / 2;
		} else {
			lpDialog.height = dim[1];
		}
		dialog.getWindow().setAttributes(lpDialog);

		// This rebinds the keys of every page, so all five slots must be filled before the tag
		// check lets execution reach here.
		for (KeyboardBase keyboard : keyboards) {
			keyboard.clearState();
		}

		TextView title = (TextView) findViewById(R.id.misarel_kb_id_dialog_title);
		title.setText(MisarelKBSettings.title());
		if (TextUtils.isEmpty(MisarelKBSettings.title())) {
			title.setText("");
		}

		// Icon id 0 clears the drawable and -1 hides the whole title. Any other value is used as a
		// left drawable resource.
		if (MisarelKBSettings.iconResId() ==0) {
			title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else if (MisarelKBSettings.iconResId() ==-1) {
			title.setVisibility(View.GONE);
		} else {
			title.setCompoundDrawablesWithIntrinsicBounds(MisarelKBSettings.iconResId(), 0, 0, 0);
		}

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// "l" aligns the title left and centres it vertically, and "c" centres it. Any other value
		// keeps the layout's own params.
		if(MisarelKBSettings.postion().equals("l")) {
			param.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			title.setLayoutParams(param);
		} else if(MisarelKBSettings.postion().equals("c")){
			param.gravity = Gravity.CENTER;
			title.setLayoutParams(param);
		}

		int color = MisarelKBSettings.color();
		title.setTextColor(color);

		int fontSize = MisarelKBSettings.size();
		title.setTextSize(fontSize);

		String fontScript = MisarelKBSettings.script();
		if(fontScript.equals("b")) {
			//字体加粗
			title.setTypeface(Typeface.DEFAULT_BOLD);
		} else if(fontScript.equals("s")) {
			//衬线字体
			title.setTypeface(Typeface.SERIF);
		} else {
			//默认字体
			title.setTypeface(Typeface.DEFAULT);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the dialog is showing and cancelable. Otherwise false is
		// returned without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog.isShowing() && mViewAttr.cancelable()) {
				hideKeyboard();
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setRawValue(CharSequence text) {
		// All three lists are replaced before encoding. A character whose encryption returns null
		// is left out of every list, so the lists stay aligned, and refreshDisplay(true) then
		// rewrites the EditText.
		encryptedChars = new ArrayList<byte[]>();
		charTypes = new ArrayList<IntValue>();
		caseTypes = new ArrayList<IntValue>();

		if (!TextUtils.isEmpty(text)) {
			for (int i = 0; i < text.length(); i++) {
				byte[] curChar = SafeKBCrypter.newSM4Encrypt(text.charAt(i));
				if (null != curChar) {
					encryptedChars.add(curChar);
					charTypes.add(classifyChar(text.charAt(i)));
					caseTypes.add(classifyCase(text.charAt(i)));
				}
			}
		}

		refreshDisplay(true);
	}

	@Override
	public boolean setSpaceEnabled(boolean enabled) {
		return spaceEnabled = enabled;
	}

	@Override
	public void setWidthHeight(int orientation) {
		// The orientation argument decides the height here; the landscape field appears only in
		// the log line.
		int[] currentDim = getMeasuredSize();
		final android.view.WindowManager.LayoutParams lpDialog = dialog.getWindow().getAttributes();
		lpDialog.gravity = Gravity.BOTTOM;
		lpDialog.width = currentDim[0];
		// Landscape gives half the measured height, as in initDisplay; any other value gives the
		// full height.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lpDialog.height = currentDim[1] / 2;
		} else {
			lpDialog.height = currentDim[1];
		}
		DebugLogger.logInfo("KeyboardImpl", landscape+","+lpDialog.width+","+lpDialog.height);
		dialog.getWindow().setAttributes(lpDialog);
	}

	@Override
	public void showKeyboard(boolean cleanInput) {
		// A call made while the dialog is up returns at once, so cleanInput and the keyseed reset
		// take effect only on a real open.
		if (dialog.isShowing()) {
			return;
		}

		SafeKBLog.logInfo(mViewAttr.toString());
		// 隐藏系统键盘
		if (null != imm && null != bindView) {
			imm.hideSoftInputFromWindow(bindView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (cleanInput) {
			setRawValue("");
		}

		mViewAttr.flushKeyseed("");
		dialog.show();
		SlowCallTimer.startTiming();

		// The page is chosen and every page is told of the open after dialog.show().
		dispatchKeyboardType(mViewAttr.keyboardType());
		dispatchWindowEvent(KeyboardBase.WindowEvent.WINDOW_OPEN);// post show

		SlowCallTimer.logIfSlow();

		// enableSound loads the player on its own thread, so the first presses may play no sound.
		sound.enableSound(getContext().getApplicationContext(), mViewAttr.isVolume());

		effects.setup(getContext().getApplicationContext(), mViewAttr.isVibrate());
	}

	/**
	 * Returns 2 for ASCII A–Z, 1 for a–z and 0 otherwise. For example, 'Q' gives 2 and '7' gives
	 * 0.
	 */
	private IntValue classifyCase(final char key) {
		if (key < 0) {
			return new IntValue(0);
		}

		if (key >= 0x41 && key <= 0x5A) { // A-Z
			return new IntValue(2);
		}
		if (key >= 0x61 && key <= 0x7A) { // a-z
			return new IntValue(1);
		}
		return new IntValue(0);
	}

	/**
	 * Unwraps ContextWrapper layers recursively until it finds an Activity, then sets that
	 * Activity's window to keep the system keyboard hidden. Any other context ends the search with
	 * no change.
	 */
	public void applySoftInputMode(Context context) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else if (context instanceof ContextWrapper) {
			applySoftInputMode(((ContextWrapper) context).getBaseContext());
		}
	}

	private StringBuffer refreshDisplay(boolean force) {
		// 更新显示框的明文
		StringBuffer maskedText = getMaskedText();
		// When force is false, the EditText is rewritten only if its length differs from the
		// masked text, as after outside edits. After the rewrite, the selection is reapplied and
		// listeners get the new masked text.
		if (force || maskedText.length() != bindView.length()) {// 显示的与实际文本不一致
			bindView.getText().clear();
			for (int i = 0; i < maskedText.length(); i++) {
				String mask = maskedText.charAt(i) + "";
				bindView.getText().append(mask);
			}

			int start = bindView.getSelectionStart();
			int end = bindView.getSelectionEnd();
			UiHelper.setSelection(bindView.getText(), start, end);
			super.dispatchInputChanged(bindView.getText(), "", maskedText, maskedText.length(), mViewAttr.maxlen());
		}
		return maskedText;
	}

	protected boolean insertText(String newChar) {
		SlowCallTimer.startTiming();

		// When getDigits is set, only characters it contains are accepted.
		if (getDigits() != null && !getDigits().contains(newChar)) {
			return false;
		}

		// Resyncing first matters because cursor positions are then used as list indices, which
		// needs one display character per entry.
		StringBuffer maskedText = refreshDisplay(false);
		// At the length limit the character is refused; with maxlen 6 and six characters, the
		// method returns false.
		if (maskedText.length() >= mViewAttr.maxlen() || TextUtils.isEmpty(newChar)) {
			return false;
		}

		// 获取开始与结束的游标
		int cursorStart = bindView.getSelectionStart();
		int cursorEnd = bindView.getSelectionEnd();

		if (!UiHelper.isSelectionValid(bindView.getText(), cursorStart, cursorEnd)) {
			return false;
		}

		// 如果是区域选择，则先删除区域
		if (cursorStart < cursorEnd) {
			// The range leaves the local buffer, the three lists and the EditText together, so
			// indices stay matched.
			maskedText.delete(cursorStart, cursorEnd);
			removeCharsInRange(cursorStart, cursorEnd);
			bindView.getText().delete(cursorStart, cursorEnd);
		}

		// 重新获取光标位置
		cursorStart = bindView.getSelectionStart();
		// The selection can be lost after a delete, so an out-of-range cursor appends at the end.
		if (cursorStart < 0 || cursorStart > bindView.length()) {
			cursorStart = bindView.length();
			UiHelper.setSelection(bindView.getText(), cursorStart);
		}

		maskedText.insert(cursorStart, mViewAttr.echo() ? newChar : "•");
		// A null result returns before the lists or EditText change; only the local maskedText
		// holds the new character.
		byte[] bufChar = SafeKBCrypter.newSM4Encrypt(newChar.charAt(0));
		if (null == bufChar)
			return false;
		// The entry is inserted at the cursor index in all three lists and then in the EditText,
		// so index i refers to the same character everywhere.
		encryptedChars.add(cursorStart, bufChar);
		charTypes.add(cursorStart, classifyChar(newChar.charAt(0)));
		caseTypes.add(cursorStart, classifyCase(newChar.charAt(0)));
		bindView.getText().insert(cursorStart, mViewAttr.echo() ? ("" + newChar) : "•");

		DebugLogger.logInfo("buffInput==",""+maskedText.length());
		super.dispatchInputChanged(bindView.getText(), "", maskedText, maskedText.length(), mViewAttr.maxlen());

		SlowCallTimer.logIfSlow();
		return true;
	}

	protected boolean deleteText() {
		SlowCallTimer.startTiming();

		StringBuffer maskedText = refreshDisplay(false);
		if (TextUtils.isEmpty(maskedText)) {
			return false;
		}

		// 获取开始与结束的游标
		int cursorStart = bindView.getSelectionStart();
		int cursorEnd = bindView.getSelectionEnd();

		if (!UiHelper.isSelectionValid(bindView.getText(), cursorStart, cursorEnd)) {
			return false;
		}

		// 如果是区域选择，则先删除区域
		if (cursorStart < cursorEnd) {
			maskedText.delete(cursorStart, cursorEnd);
			removeCharsInRange(cursorStart, cursorEnd);
			bindView.getText().delete(cursorStart, cursorEnd);
		} else if( cursorStart > 0 ){
			maskedText.delete(cursorStart - 1, cursorEnd);
			removeCharsInRange(cursorStart - 1, cursorEnd);
			bindView.getText().delete(cursorStart - 1, cursorStart);
		}

		super.dispatchInputChanged(bindView.getText(), "", maskedText, maskedText.length(), mViewAttr.maxlen());

		SlowCallTimer.logIfSlow();
		return true;
	}

	/**
	 * Collects the entries whose index lies in [cursorStart, cursorEnd) from each list, then
	 * removes them with removeAll.
	 */
	private void removeCharsInRange(int cursorStart, int cursorEnd) {
		List<byte[]> removedChars = new ArrayList<byte[]>();
		List<IntValue> removedCharTypes = new ArrayList<IntValue>();
		List<IntValue> removedCaseTypes = new ArrayList<IntValue>();
		for (int i = 0; i < encryptedChars.size(); i++) {
			if (i >= cursorStart && i < cursorEnd) {
				removedChars.add(encryptedChars.get(i));
				removedCharTypes.add(charTypes.get(i));
				removedCaseTypes.add(caseTypes.get(i));
			}
		}
		if (removedChars.size() > 0) {
			encryptedChars.removeAll(removedChars);
			charTypes.removeAll(removedCharTypes);
			caseTypes.removeAll(removedCaseTypes);
		}
	}

	/**
	 * With echo on, each entry is decrypted and null results are skipped. With echo off, each
	 * entry becomes one bullet, so the length equals the entry count.
	 */
	private StringBuffer getMaskedText() {
		StringBuffer maskedText = new StringBuffer();
		if (encryptedChars.size() > 0) {
			boolean echo = mViewAttr.echo();
			for (int i = 0; i < encryptedChars.size(); i++) {
				if (echo) {
					String decrypted = SafeKBCrypter.newSM4Decrypt(encryptedChars.get(i));
					if (decrypted != null) {
						maskedText.append(decrypted);
					}
				} else {
					maskedText.append("•");
				}
			}
		}
		return maskedText;
	}

	protected void dispatchKeyboardType(int kbdType) {
		// Passes all pages and the dialog frame id; showKeyboard supplies kbdType from
		// mViewAttr.keyboardType().
		dispatchNativeKB(keyboards, R.id.misarel_kb_id_dialog_frame, kbdType);
	}

	protected void dispatchWindowEvent(KeyboardBase.WindowEvent event) {
		// Null slots are skipped, so this works before initKeyboards has filled the array.
		for (KeyboardBase keyboard : keyboards) {
			if (keyboard != null) {
				keyboard.onWindowEvent(event);
			}
		}
	}

	/**
	 * Digits give 1, ASCII letters of either case give 2, and anything else gives 4.
	 * checkIntricacy sums these values, once per class.
	 */
	private IntValue classifyChar(final char key) {
		if (key < 0) {
			return new IntValue(0);
		}
		if (key >= 0x30 && key <= 0x39) { // 0-9
			return new IntValue(1);
		} else if (key >= 0x41 && key <= 0x5A) { // A-Z
			return new IntValue(2);
		} else if (key >= 0x61 && key <= 0x7A) { // a-z
			return new IntValue(2);
		} else {
			return new IntValue(4);
		}
	}
}
