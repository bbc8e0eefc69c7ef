/*
 * Tests the keypad a PwdEditText opens, using the field of a pay_keyboard layout set on a bare
 * activity. set changes one attribute through updateAttribute. show opens the keypad and runs the
 * main looper, and board returns the single board inside the dialog frame. type and labels search
 * that board's input keys by label across the four key rows. Every change reaches the listener,
 * which records the masked text and the length against the maximum. The tests cover typing and
 * deleting, the five board types and their switches, shuffling, sound and vibration, and RSA
 * encryption of the typed value.
 */
package com.misarel.safekb.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misarel.safekb.R;
import com.misarel.safekb.core.KbButton;
import com.misarel.safekb.core.KeySound;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The secure keypad behind a PwdEditText of a layout: boards, keys, listener, shuffle, sound, vibration, encryption. */
@RunWith(RobolectricTestRunner.class)
public class PwdEditTextTest {

    private PwdEditText field;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void openLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(com.obvirio.wallet.R.layout.pay_keyboard);
        field = activity.findViewById(com.obvirio.wallet.R.id.bbpwd);
        // The listener gets masked text, length and maximum on each change. Only these go into
        // heard, never the typed text itself.
        field.setInputListener((text, masked, length, maxLength) -> heard.add(masked + " " + length + "/" + maxLength));
    }

    private void set(String name, Object value) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(name, value);
        // Wraps one attribute in the map form that updateAttribute takes.
        field.updateAttribute(attrs, false);
    }

    private ViewGroup show() {
        // Runs the main looper after showing, so any posted work is done before the board is read.
        field.showKeyboard(false);
        shadowOf(Looper.getMainLooper()).idle();
        return board();
    }

    private ViewGroup board() {
        ViewGroup frame = field.mKeyboard.findViewById(R.id.misarel_kb_id_dialog_frame);
        // Exactly one board is expected in the frame. Callers fetch it again after each switch to
        // get the current one.
        assertEquals(1, frame.getChildCount());
        return (ViewGroup) frame.getChildAt(0);
    }

    private static List<KbButton> inputKeys(ViewGroup board) {
        List<KbButton> keys = new ArrayList<>();
        // Only KbButton children of the four input rows are collected, row by row in child order.
        // The space key counts, which is why the letter and sign labels end with a space.
        for (int group : new int[] {R.id.misarel_kb_id_group_1, R.id.misarel_kb_id_group_2, R.id.misarel_kb_id_group_3, R.id.misarel_kb_id_group_4}) {
            ViewGroup row = board.findViewById(group);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof KbButton) {
                    keys.add((KbButton) row.getChildAt(i));
                }
            }
        }
        return keys;
    }

    private static String labels(ViewGroup board) {
        StringBuilder text = new StringBuilder();
        for (KbButton key : inputKeys(board)) {
            text.append(key.getLabel());
        }
        return text.toString();
    }

    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            // The board is fetched again for each character because a key press, such as one after
            // shift, may swap the board.
            for (KbButton key : inputKeys(board())) {
                if (key.getLabel().equals(String.valueOf(c))) {
                    // A character with no key on the current board is skipped without error.
                    key.performClick();
                }
            }
        }
    }

    private void press(int id) {
        // Control keys are found by id on the whole keypad view, not among the input keys.
        field.mKeyboard.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keysTypedOnTheNumberBoardReachTheFieldAndItsListener() {
        ViewGroup board = show();
        assertEquals("1234567890", labels(board));
        type("1357");
        // The field shows one mask dot per typed character, while getRawValue keeps the digits.
        assertEquals("••••", field.getText().toString());
        assertEquals("1357", field.getRawValue());
        // The maximum of 6 comes from the field as the layout sets it up.
        assertEquals("•••• 4/6", heard.get(heard.size() - 1));
        press(R.id.misarel_kb_id_key_delete);
        assertEquals("135", field.getRawValue());
        type("2468");
        // After deleting down to 135, typing 2468 keeps only 246. The eighth character would pass
        // the maximum of 6 and is dropped.
        assertEquals("135246", field.getRawValue());
        assertEquals("•••••• 6/6", heard.get(heard.size() - 1));
        press(R.id.misarel_kb_id_key_ok);
        // OK hides the keypad, as the hide key does below.
        assertFalse(field.mKeyboard.isShown());
    }

    @Test
    public void eachBoardShowsItsKeysAndTheSwitchesMoveBetweenThem() {
        // the letter and sign boards end with their space key
        String[] boards = {"qwertyuiopasdfghjklzxcvbnm ", "1234567890-/:;()$\".,?!' ", "1234567890", "123456789.0", "123456789X0"};
        for (int type = 0; type < boards.length; type++) {
            set("keyboardType", type);
            assertEquals(boards[type], labels(show()));
            // Hidden between types, so each show starts from a closed keypad.
            press(R.id.misarel_kb_id_dialog_hide);
            assertFalse(field.mKeyboard.isShown());
        }
        set("keyboardType", 0);
        set("maxlen", 20);
        show();
        press(R.id.misarel_kb_id_key_switch_shift);
        assertEquals("QWERTYUIOPASDFGHJKLZXCVBNM ", labels(board()));
        type("Q");
        assertEquals(boards[0], labels(board())); // shift was for one letter
        press(R.id.misarel_kb_id_key_switch_kb_sign);
        assertEquals(boards[1], labels(board()));
        press(R.id.misarel_kb_id_key_switch_shift);
        // Shift on the sign board opens the second sign page, and the shift key's label changes to
        // 123.
        assertEquals("[]{}#%^*+=_\\|~<>&@.,?!' ", labels(board()));
        assertEquals("123", ((TextView) board().findViewById(R.id.misarel_kb_id_key_switch_shift)).getText().toString());
        type("#");
        press(R.id.misarel_kb_id_key_switch_kb_letter);
        assertEquals(boards[0], labels(board()));
        type("a");
        // One character comes from each board: Q after shift, # from the second sign page and a
        // from the letters.
        assertEquals("Q#a", field.getRawValue());
        // With spaces allowed, the space key types one.
        field.setSpaceEnabled(true);
        type(" b");
        assertEquals("Q#a b", field.getRawValue());

        // The keypad takes half its height in landscape and all of it in portrait.
        field.setWidthHeight(Configuration.ORIENTATION_LANDSCAPE);
        // Reads the height set on the newest dialog's window, which is the keypad's.
        int landscape = ShadowDialog.getLatestDialog().getWindow().getAttributes().height;
        field.setWidthHeight(Configuration.ORIENTATION_PORTRAIT);
        assertTrue(ShadowDialog.getLatestDialog().getWindow().getAttributes().height > landscape);
    }

    @Test
    public void randomBoardsShuffleTheKeysAndAnyKeyMayKeepItsPlace() {
        set("random", true);
        // Set by any round in which some digit lands where the plain board puts it.
        boolean keptAPlace = false;
        // Each opening shuffles anew; in 30 uniform shuffles of ten keys some key keeps its place
        // (each time with odds of about 63%).
        for (int round = 0; round < 30; round++) {
            String shuffled = labels(show());
            char[] sorted = shuffled.toCharArray();
            Arrays.sort(sorted);
            // Sorting the shuffled labels checks that all ten digits are present once each, only
            // reordered.
            assertEquals("0123456789", new String(sorted));
            for (int i = 0; i < shuffled.length(); i++) {
                // Compared against the plain order 1234567890, not against the sorted order.
                keptAPlace |= "1234567890".charAt(i) == shuffled.charAt(i);
            }
            // Closing each round lets the next show open the keypad again.
            press(R.id.misarel_kb_id_key_ok);
        }
        // Failing here needs 30 rounds that each left no key in place. At about 37% a round that
        // chance is 0.37^30, roughly one in 10^13.
        assertTrue(keptAPlace);
    }

    @Test
    public void keySoundAndVibrationFollowTheSettings() throws Exception {
        Context context = field.getContext().getApplicationContext();
        // Every media source reports a 30 ms duration with no preparation delay, so the key sound
        // can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30, 0));
        set("isVibrate", false);
        set("isVolume", false);
        View key = inputKeys(show()).get(0);
        // Feedback is checked on a touch-down, so a raw ACTION_DOWN event is sent to the key.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        // With sound off, no MediaPlayer is loaded into KeySound's static player.
        assertNull(ReflectionHelpers.getStaticField(KeySound.class, "player"));
        press(R.id.misarel_kb_id_key_ok);

        set("isVibrate", true);
        set("isVolume", true);
        key = inputKeys(show()).get(0);
        // The player appears only after a wait, so this polls up to 200 times at 10 ms, two
        // seconds in all.
        for (int i = 0; i < 200 && ReflectionHelpers.getStaticField(KeySound.class, "player") == null; i++) {
            Thread.sleep(10);
        }
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Each key press vibrates for 60 ms.
        assertEquals(60, shadowOf(vibrator).getMilliseconds());
        MediaPlayer player = ReflectionHelpers.getStaticField(KeySound.class, "player");
        assertTrue(player.isPlaying());
        press(R.id.misarel_kb_id_key_ok);
        // Closing the keypad clears the static player.
        assertNull(ReflectionHelpers.getStaticField(KeySound.class, "player"));

        // A second keyboard turns sound on while the first one's player is loaded: that player stays.
        new KeySound().enableSound(context, true);
        for (int i = 0; i < 200 && ReflectionHelpers.getStaticField(KeySound.class, "player") == null; i++) {
            Thread.sleep(10);
        }
        MediaPlayer loaded = ReflectionHelpers.getStaticField(KeySound.class, "player");
        // A second enableSound while a player is loaded must keep that instance. The half-second
        // sleep gives any reload time to happen.
        new KeySound().enableSound(context, true);
        Thread.sleep(500);
        // Identity, not equality, shows that the same player object remained.
        assertTrue(loaded == ReflectionHelpers.getStaticField(KeySound.class, "player"));
    }

    @Test
    public void encryptedValueOpensWithTheMatchingPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The public key is passed as Base64 of its X.509 encoding, with no line breaks.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        // With nothing typed there is no value to encrypt, so the result is null.
        assertNull(field.getEncValue(MisarelKBSettings.SecType.RSA, publicKey));
        show();
        type("802157");
        String sealed = field.getEncValue(MisarelKBSettings.SecType.RSA, publicKey);
        // The field's output is decrypted as RSA with ECB mode and PKCS#1 v1.5 padding.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        String opened = new String(rsa.doFinal(Base64.decode(sealed, Base64.NO_WRAP)), "UTF-8");
        // The plaintext is the typed digits followed by 16 letters or digits. The text is passed
        // as the assertion message so a mismatch shows it.
        assertTrue(opened, opened.matches("802157[0-9A-Za-z]{16}"));
        // Two encryptions of the same input differ, since PKCS#1 v1.5 padding is random on each
        // call.
        assertNotEquals(sealed, field.getEncValue(MisarelKBSettings.SecType.RSA, publicKey));
        // Key text that does not parse yields an empty string, not null or an exception.
        assertEquals("", field.getEncValue(MisarelKBSettings.SecType.RSA, "not a key"));
    }
}
