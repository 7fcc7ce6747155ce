package com.rallalio.bengali.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.rallalio.bengali.App;

/**
 * Plays the phrases' raw clips, one at a time. After release() the next play starts a new
 * player.
 */
public class AudioPlayer {
    private static AudioPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private AudioCallback audioCallback;
    private boolean looping;
    private int path;

    public interface AudioCallback {
        void playComplete();

        void playDuration(int duration);

        void playError(String msg);

        void playTrial();

        void playProgress(int position, int duration);
    }

    public static synchronized AudioPlayer getPlayer() {
        if (player == null) {
            player = new AudioPlayer();
        }
        return player;
    }

    /**
     * Plays the raw clip, replacing the one that plays. The callback set after this call gets
     * playComplete at its end, or playError when it can't be played.
     */
    public void play(int rawResId) {
        release();
        path = rawResId;
        MediaPlayer newPlayer = new MediaPlayer();
        mediaPlayer = newPlayer;
        try (AssetFileDescriptor fd = App.getInstance().getResources().openRawResourceFd(rawResId)) {
            newPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            newPlayer.setOnCompletionListener(mp -> {
                if (audioCallback != null) {
                    audioCallback.playComplete();
                }
            });
            newPlayer.setOnErrorListener((mp, what, extra) -> {
                error("播放出错(" + what + ")");
                return true;
            });
            newPlayer.setLooping(looping);
            newPlayer.prepare();
            newPlayer.start();
        } catch (Exception e) {
            release();
            // Posted, so the callback that the caller sets right after play() receives it.
            handler.post(() -> error(String.valueOf(e.getMessage())));
        }
    }

    private void error(String msg) {
        if (audioCallback != null) {
            audioCallback.playError(msg);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setAudioCallback(AudioCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public int getPath() {
        return path;
    }

    public void setPath(int path) {
        this.path = path;
    }
}
