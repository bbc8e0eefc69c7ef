/*
 * Plays a key-press sound through one MediaPlayer held in static fields, so every KeySound
 * instance and the static playKeySound share it. enableSound stores the flag and loads the player
 * on a new thread. releaseSound frees the player and nulls it, so the next enable loads it again.
 */
package com.misarel.safekb.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.misarel.safekb.R;

public class KeySound {

	private static boolean	soundEnabled	= false;

	private static MediaPlayer player;

	public static void playKeySound() {
		// Presses made before the background load finishes, or while sound is off, are skipped
		// without error.
		if (player == null || !soundEnabled) {
			return;
		}
		player.start();
	}

	public void enableSound(final Context context, Boolean enable) {
		soundEnabled = enable;
		if (!enable) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				super.run();
				loadSound(context);
			}
		}.start();
	}

	private void loadSound(Context context) {
		// A player that another keyboard already loaded is kept, not replaced and leaked.
		if (player == null) {
			player = MediaPlayer.create(context, R.raw.misarel_kb_voice_key_press);
		}
	}

	public void releaseSound() {
		if (player == null) {
			return;
		}
		player.release();
		player = null;
	}
}
