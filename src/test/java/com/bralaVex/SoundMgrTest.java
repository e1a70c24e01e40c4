package com.bralaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.common.SoundMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** SoundMgr: settings kept through the preferences, carols, and sound effects only when on. */
public class SoundMgrTest extends GameTest {
    private static final Integer[] CAROLS = {R.raw.deck_the_halls, R.raw.oh_xmas, R.raw.jingle_bells,
            R.raw.up_on_a_housetop, R.raw.we_wish_you, R.raw.dance_sugar_plum};

    private static MediaPlayer player(SoundMgr sound) {
        return ReflectionHelpers.getField(sound, "mMediaPlayer");
    }

    private static void save(SoundMgr sound, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        sound.savePreferences(editor);
        editor.commit();
    }

    @Test
    public void preferencesKeepSoundMusicAndTrack() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("sound", Context.MODE_PRIVATE);

        // nothing saved yet: the caller's track, with sound effects on
        SoundMgr sound = new SoundMgr(context);
        sound.restorePreferences(prefs, R.raw.we_wish_you);
        assertTrue(sound.soundEffectsOn_m);
        assertEquals(R.raw.we_wish_you, sound.musicTrack_m);

        // saving pauses the carol (onPause), restoring plays it on (onResume)
        sound.playLevelMp3("jingle_bells");
        sound.setSoundEffects(false);
        save(sound, prefs);
        assertFalse(player(sound).isPlaying());
        sound.restorePreferences(prefs, R.raw.we_wish_you);
        assertTrue(player(sound).isPlaying());

        // a new start keeps sound effects and music off and the track
        sound.setMusic(false);
        save(sound, prefs);
        SoundMgr restored = new SoundMgr(context);
        restored.restorePreferences(prefs, R.raw.we_wish_you);
        assertFalse(restored.soundEffectsOn_m);
        assertFalse(restored.musicOn_m);
        assertNull(player(restored));
        restored.setMusic(true);
        assertEquals(R.raw.jingle_bells, shadowOf(player(restored)).getSourceResId());
    }

    @Test
    public void gameStartsACarolAndPlaysSoundsOnlyWhenOn() throws Exception {
        host_m = GameHost.start(SplashScreenBralaVex.class);
        SoundMgr sound = host_m.thread().soundMgr_m;

        // the carol playing at start is one of the six; music off stops it, on starts it again
        MediaPlayer playing = player(sound);
        int carol = shadowOf(playing).getSourceResId();
        assertTrue(Arrays.asList(CAROLS).contains(carol));
        sound.setMusic(false);
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing).getState());
        sound.setMusic(true);
        assertTrue(player(sound).isPlaying());
        assertEquals(carol, shadowOf(player(sound)).getSourceResId());

        // every sound a day's toy or the game plays was loaded (an unknown key throws) and
        // plays only while sound effects are on
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sound, "soundPool_m"));
        for (boolean on : new boolean[] {true, false}) {
            sound.setSoundEffects(on);
            pool.clearPlayed();
            for (ToyData toy : GameData.toyData_m) {
                for (int note = 0; note < (toy.toyType_m == 3 ? 5 : 1); note++) {
                    sound.playSound(toy.mainSound_m + note);
                }
            }
            for (int key : new int[] {BralaVexView.SOUND_HIT, BralaVexView.SOUND_GET, BralaVexView.SOUND_DING,
                    BralaVexView.SOUND_FIRE, BralaVexView.SOUND_BOMB, BralaVexView.SOUND_DOOR_LOCKED,
                    BralaVexView.SOUND_DOOR_OPEN}) {
                sound.playSound(key);
            }
            assertEquals(on, pool.wasResourcePlayed(R.raw.door_open));
        }
    }
}
