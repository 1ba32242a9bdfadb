/*
 * Plays one audio URI on a looping MediaPlayer and keeps an optional SeekBar in step with it.
 * playMusic prepares the source asynchronously, and onPrepared starts playback, sets the bar's
 * maximum and begins a once-per-second Handler tick. Each tick copies the position to the bar and
 * reschedules itself while the player exists, and dragging the bar seeks the player.
 * releaseMediaPlayer ends the tick chain and frees the player, after which the instance holds no
 * player.
 */
package com.landalia.plugincommonbase.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;

public class MediaUtil implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    private final static String TAG = "LOG_MediaUtil";

    /**
     * Identifies the progress tick, so releaseMediaPlayer can drop a pending one by this value.
     */
    private final int MSG_UPDATA_PROGRESS = 0x00010001;
    private static final int INTERNAL_TIME = 1000;

    private Context mContext;
    private MediaPlayer mediaPlayer; // 媒体播放类
    private SeekBar progressBar;//进度条

    /**
     * The bar must be non-null. Its maximum is set only in onPrepared, so a bar attached after
     * preparation keeps its old maximum until the next playMusic.
     */
    public void setProgressBar(SeekBar progressBar) {
        this.progressBar = progressBar;
        this.progressBar.setOnSeekBarChangeListener(this);
    }

    public MediaUtil(Context mContext) {

        this.mContext = mContext;

        mediaPlayer = new MediaPlayer();
    }

    // 播放音频
    public void playMusic(String musilcUrl) {

        Log.i(TAG, "playMusic: enter");
        Uri musicUri = Uri.parse(musilcUrl);
        Log.i(TAG, "playMusic: musicUri = " + musicUri);

        // setDataSource is accepted only in the idle state, so a playing player is first stopped
        // and reset back to it.
        if (mediaPlayer.isPlaying()) {
            Log.i(TAG, "playMusic: isPlaying");
            stopMusic();
        }

        try {
            mediaPlayer.setDataSource(mContext, musicUri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation is asynchronous, so playback starts in onPrepared.
            mediaPlayer.prepareAsync();

            // With looping on, reaching the end restarts the track instead of completing, so the
            // tick chain keeps running.
            mediaPlayer.setLooping(true);

            mediaPlayer.setOnPreparedListener(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop, then reset back to the idle state, where a new data source can be set.
     */
    public void stopMusic() {
        Log.i(TAG, "stopMusic: enter");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        } else {
            Log.i(TAG, "stopMusic: is null mediaPlayer");
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i(TAG, "onPrepared: enter getDuration is =" + mp.getDuration());
        mp.start();
        updateProgress();
        if (progressBar != null) {
            // getDuration and getCurrentPosition are both in milliseconds, so bar positions and
            // seekTo targets share that unit; a three-minute track gives a maximum of 180000.
            progressBar.setMax(mp.getDuration());
        }
    }

    /**
     * Only onPrepared is registered with the player in this class, so the player does not call
     * this method.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    public void releaseMediaPlayer() {
        Log.i(TAG, "releaseMediaPlayer: enter");
        if (mediaPlayer != null) {

            //Removes any pending posts of msg which is MSG_UPDATA_PROGRESS
            mHandler.removeMessages(MSG_UPDATA_PROGRESS);

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }

    private void updateProgress() {

        Message msg = Message.obtain();
        msg.what = MSG_UPDATA_PROGRESS;
        mHandler.sendMessageDelayed(msg, INTERNAL_TIME);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs MediaUtil, so
     * ticks run on that thread, and construction needs a thread with a Looper, such as the main
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_UPDATA_PROGRESS:
                    Log.i(TAG, "MSG_UPDATA_PROGRESS");
                    if (mediaPlayer != null) {
                        int progress = mediaPlayer.getCurrentPosition();
                        if (progressBar != null) {
                            Log.i(TAG, "MSG_UPDATA_PROGRESS progress = " + progress);
                            progressBar.setProgress(progress);
                        }
                        updateProgress();
                    } else {
                        // A released player ends the chain, because no new tick is scheduled.
                        return;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check keeps the tick's own setProgress calls from seeking the player back
        // to the position it just reported.
        if (mediaPlayer != null && fromUser) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
