/*
 * Plays short sound effects through a SoundPool and one looping background track through a
 * MediaPlayer. Effects are registered under integer keys with insertSound and then played by key.
 * Looped effects keep their stream id per key so stopLoopedSound can end them. The music track is
 * a raw resource id, and playMp3 releases any previous player before creating a new one. The
 * effects flag, the music flag and the track are saved to SharedPreferences and restored from
 * them.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundMgr {
	public static final int MAX_SOUNDS = 25;
	private SoundPool soundPool_m;
	private HashMap soundPoolMap_m;
	private AudioManager  audioManager_m;
	private Context context_m;
	private MediaPlayer mMediaPlayer;
	static final int MUSIC_NONE = 0;
	public int musicTrack_m = MUSIC_NONE;
	public Boolean soundEffectsOn_m = true;
	public Boolean musicOn_m = true;
	/**
	 * Indexed directly by sound key, so looped sounds need keys from 0 to MAX_SOUNDS-1.
	 */
	int[]streamId_m;

	public SoundMgr(Context context) {
		context_m = context;
		//Set up sound effects
		soundPool_m = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap_m = new HashMap();
		audioManager_m = (AudioManager) context_m.getSystemService(Context.AUDIO_SERVICE);
		streamId_m = new int[MAX_SOUNDS];
	}
	
	public void insertSound(int key, int value) {
		// value is a resource id, and the map stores the sample id that load returns, not the
		// resource id.
		soundPoolMap_m.put(key, soundPool_m.load(context_m, value, 1));
	}
	
	public void playSound(int key) {
		if (soundEffectsOn_m) {
			float streamVolume = audioManager_m.getStreamVolume(AudioManager.STREAM_MUSIC);
			// A key never passed to insertSound gives null here, and unboxing it in play throws
			// NullPointerException.
			Integer soundId = (Integer)soundPoolMap_m.get(key);
			soundPool_m.play(soundId, streamVolume, streamVolume, 1, 0, 1f);
		}
	}
	
	public void playLoopedSound(int key) {
		if (soundEffectsOn_m) {
			float streamVolume = audioManager_m.getStreamVolume(AudioManager.STREAM_MUSIC);
			Integer soundId = (Integer)soundPoolMap_m.get(key);
			// Loop count -1 repeats until stopped, and the returned stream id is kept for
			// stopLoopedSound.
			streamId_m[key] = soundPool_m.play(soundId, streamVolume, streamVolume, 1, -1, 1f);
		}
	}
	
	public void stopLoopedSound(int key) {
		soundPool_m.stop(streamId_m[key]);
	}
	
	public void setSoundEffects(Boolean soundEffectsOn) {
		soundEffectsOn_m = soundEffectsOn;
	}
	
	public void setMusic(Boolean musicOn) {
		// nothing to do if music is already on and stays on
		if(! musicOn_m || ! musicOn) {
			musicOn_m = musicOn;
			if (musicOn_m) {
				playMp3();
			} else {
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			}
		}
	}
	
	public void playLevelMp3(String levelMusicName) {
		String packageNameStr = context_m.getPackageName();
		// getIdentifier returns 0 for an unknown name, which equals MUSIC_NONE, so playMp3 then
		// plays nothing.
		musicTrack_m = context_m.getResources().getIdentifier(levelMusicName, "raw", packageNameStr);
		playMp3();
	}
	
	public void playMp3() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (musicTrack_m != MUSIC_NONE) {
			if (musicOn_m) {
				try {
					// create returns null when the resource can't be prepared, hence the null
					// check before use.
					mMediaPlayer = MediaPlayer.create(context_m, musicTrack_m);
					if (mMediaPlayer != null) {
						mMediaPlayer.setVolume((float)30, (float)30);
						mMediaPlayer.setLooping(true);
						mMediaPlayer.start();
					}
				
				} finally {
					Log.i("NO music", "Music Track: " + musicTrack_m);
				}
			}
		}
	}
	
	public void stopMp3() {
		if (mMediaPlayer != null)
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
	}
	
	public void pauseMp3() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}
	
	public void resumeMp3() {
		// After setMusic(false) the player is null, so this only resumes a player that was paused,
		// not released.
		if (musicTrack_m != MUSIC_NONE) {
			if (mMediaPlayer != null) {
				mMediaPlayer.start();
			}
		}
	}
	
	public void clear() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * A missing or zero track falls back to defaultMusic. If music was already on, setMusic does
	 * nothing and resumeMp3 restarts the paused player. If music was off, setMusic turns it on and
	 * creates a new player.
	 */
	public synchronized void restorePreferences(SharedPreferences globalGameStatus, int defaultMusic) {
		soundEffectsOn_m = globalGameStatus.getBoolean("soundEffectsOn_m", true);
		musicTrack_m = globalGameStatus.getInt("musicTrack_m", MUSIC_NONE);
		if (musicTrack_m == MUSIC_NONE) musicTrack_m = defaultMusic;
		Boolean musicOn = globalGameStatus.getBoolean("musicOn_m", true);
		setMusic(musicOn);
		resumeMp3();
	}

	/**
	 * Only writes to the editor, so the caller must commit it. Music is paused so resumeMp3 can
	 * continue it later.
	 */
	public void savePreferences(SharedPreferences.Editor game_state_editor) {
		game_state_editor.putBoolean("soundEffectsOn_m", soundEffectsOn_m);
		game_state_editor.putBoolean("musicOn_m", musicOn_m);

		game_state_editor.putInt("musicTrack_m", musicTrack_m);
		//pause mMediaPlayer
		pauseMp3();
	}

}
