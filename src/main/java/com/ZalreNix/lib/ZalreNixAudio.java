/*
 * Plays one background music track through a single MediaPlayer owned by a process-wide singleton.
 * bgmSetFile replaces the player and prepares it synchronously, and the other bgm calls act on it
 * only when preparation succeeded. mBgPlaying records whether the game wants music running, so the
 * activity's onPause and onResume can pause and restart it without overriding a pause the game
 * asked for. The mute flag is only stored here and is not applied to the player.
 */
package com.ZalreNix.lib;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;

public class ZalreNixAudio
{
    private static final    ZalreNixAudio                  mAudio             = new ZalreNixAudio();

    // background big audio player
    private  MediaPlayer         mBackgroundPlayer = null;

    // is the background audio is playing?
    private  boolean             mBgPlaying = false;

    // is the audio mute?
    private boolean              mIsMute    = false;

    public void setMute(boolean bIsMute)
    {
        mIsMute = bIsMute;
    }

    public static boolean isMute()
    {
        return getInstance().mIsMute;
    }

    private ZalreNixAudio () {}

    public static ZalreNixAudio getInstance()
    {
        return mAudio;
    }

    // @param file wwww/xxx/xxx.xxx or /mnt/sdcard/xxx/xxx.xxx
    public static void bgmSetFile(String filePath) {


        // Any earlier track is released first, so at most one player exists.
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.release();
            mAudio.mBackgroundPlayer = null;
            mAudio.mBgPlaying = false;
        }

        mAudio.mBackgroundPlayer = new MediaPlayer();

        try {
            // A leading slash marks an absolute filesystem path read through a file descriptor;
            // anything else is an asset path, opened with its start offset and length so only that
            // entry is read.
            if (filePath.startsWith("/")) {
                FileInputStream fis = new FileInputStream(filePath);
                try {
                    mAudio.mBackgroundPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            } else {
                AssetFileDescriptor assetFileDescritor = ZalreNixActivity.getInstance().getAssets().openFd(filePath);
                mAudio.mBackgroundPlayer.setDataSource(assetFileDescritor.getFileDescriptor(),
                        assetFileDescritor.getStartOffset(), assetFileDescritor.getLength());
                assetFileDescritor.close();
            }
            mAudio.mBackgroundPlayer.prepare();
        } catch (Exception e) {
            // On any failure the player is set to null, which turns every other bgm call into a
            // no-op until a new file loads successfully.
            mAudio.mBackgroundPlayer.release();
            mAudio.mBackgroundPlayer = null;
            Log.d("ccLOG", "error: " + e.getMessage());
        }
    }

    public static void bgmPlay(boolean loop, float volume) {
        if (mAudio.mBackgroundPlayer != null) {
            // The same volume goes to both channels; setting mBgPlaying lets a later onResume
            // restart playback.
            mAudio.mBackgroundPlayer.start();
            mAudio.mBackgroundPlayer.setVolume(volume, volume);
            mAudio.mBackgroundPlayer.setLooping(loop);
            mAudio.mBgPlaying = true;
        }
    }

    public static void bgmPause() {
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.pause();
            // Clearing the flag keeps onResume from restarting a track the game paused.
            mAudio.mBgPlaying = false;
        }
    }

    public static void bgmStop() {
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.stop();
            mAudio.mBgPlaying = false;
            try {
                // a stopped player plays again only once prepared
                mAudio.mBackgroundPlayer.prepare();
            } catch (Exception e) {
                Log.d("ccLOG", "error: " + e.getMessage());
            }
        }
    }

    public static void bgmSetLoop(boolean loop) {
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.setLooping(loop);
        }
    }

    public static void bgmSetVolume(float volume) {
        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.setVolume(volume, volume);
        }
    }

    public void onPause() {
        // Pauses only the player and leaves mBgPlaying true, so onResume knows to restart it.
        if (mBackgroundPlayer != null && mBgPlaying) {
            mBackgroundPlayer.pause();
        }
    }

    public void onResume()
    {
        if (mBackgroundPlayer != null && mBgPlaying) {
            mBackgroundPlayer.start();
        }
    }

    public void onDestroy() {

        if (mAudio.mBackgroundPlayer != null) {
            mAudio.mBackgroundPlayer.release();
            mAudio.mBackgroundPlayer = null;
            mAudio.mBgPlaying = false;
        }
    }
}
