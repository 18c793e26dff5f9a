/*
 * Wraps a SoundPool. initSounds must run first, because addSound and playSound use the fields it
 * creates and would throw NullPointerException on null ones. Callers register raw resources under
 * their own indexes with addSound, and playSound looks up the pool's id and plays it at the media
 * stream's volume.
 */
package com.evlelor.bjpf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * This class loads the raw sound effects into a SoundPool and plays them by the
 * index they were added under.
 */
public class SoundManager {
	// The most sounds that play at once.
	private static final int MAX_STREAMS = 4;
	// The pool that holds the loaded sounds.
	private SoundPool soundPool;
	// Maps each caller's index to the pool's sound id.
	private SparseIntArray soundPoolMap;
	// Used to read the media stream's volume.
	private AudioManager audioManager;
	// The context the sounds are loaded from.
	private Context context;

	/**
	 * Sets up the pool; called once before any sound is added.
	 */
	public void initSounds(Context context) {
		this.context = context;
		soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new SparseIntArray();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Loads the raw resource soundId and keeps it under index.
	 */
	public void addSound(int index, int soundId) {
		// load returns the id that play needs, so that id is stored against the caller's index.
		// Adding the same index twice keeps only the later id.
		soundPoolMap.put(index, soundPool.load(context, soundId, 1));
	}

	/**
	 * Plays the sound added under index at the media stream's volume.
	 */
	public void playSound(int index) {
		// The cast makes the division floating point: a stream at 6 of 15 plays at 0.4 on both
		// channels, where integer division would give 0.
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(soundPoolMap.get(index), volume, volume, 1, 0, 1f);
	}
}
