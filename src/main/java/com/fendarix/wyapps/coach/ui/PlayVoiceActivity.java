/*
 * Plays a fixed local video file onto a SurfaceView with MediaPlayer after the play button is
 * pressed. initPlayer creates the player and registers SurfaceCallback; playVideo resets,
 * configures, prepares and starts the player, hiding the button until playback completes. onPause
 * saves the position and stops; when the surface is created again, or onResume finds it still
 * valid, SurfaceCallback restarts playback and seeks back.
 */
package com.fendarix.wyapps.coach.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.coach.R;

import java.io.IOException;

import unnamed.ToastUtils;

public class PlayVoiceActivity extends BaseActivity implements View.OnClickListener {
    public final String TAG = PlayVoiceActivity.class.getSimpleName();

    public ImageView backButton;
    public SurfaceView surfaceview;
    public ImageButton playButton;
    public MediaPlayer mediaplayer;
    /**
     * Playback position in milliseconds saved by onPause; 0 means there is nothing to resume.
     */
    public int pausedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_viedeo);
        initView();
        initPlayer();
    }

    public class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Resumes only when a position was saved. Example: paused at 12000 ms, the video
                // is restarted and sought to 12000, and the value is reset to 0 so that a later
                // surface creation does not seek again.
                if (pausedPosition > 0) {
                    // playVideo comes before seekTo because it resets and prepares the player, and
                    // seeking needs a prepared player.
                    playVideo();
                    mediaplayer.seekTo(pausedPosition);
                    pausedPosition = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(PlayVoiceActivity.this, "播放出错！");
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    public final void initPlayer() {
        mediaplayer = new MediaPlayer();
        surfaceview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); //如果是视频的话，选用这个方法
        surfaceview.getHolder().setKeepScreenOn(true);
        surfaceview.getHolder().addCallback(new SurfaceCallback());
    }

    public final void playVideo() throws IOException {
        // reset() returns the player to the idle state from any state, such as stopped or
        // completed, which setDataSource requires.
        mediaplayer.reset();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置媒体流类型
        mediaplayer.setDataSource("/mnt/sdcard/movie.mp4");
        mediaplayer.setDisplay(surfaceview.getHolder()); //设置显示画面的surface
        mediaplayer.prepare(); // 同步准备
        mediaplayer.start();
        playButton.setVisibility(View.GONE);
        // When playback reaches the end, the play button comes back so the video can be started
        // again.
        mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playButton.setVisibility(View.VISIBLE);
            }
        });

    }

    public final void initView() {
        backButton = (ImageView) findViewById(R.id.play_viedeo_backbtn);
        surfaceview = (SurfaceView) findViewById(R.id.play_viedeo_surfaceview);
        playButton = (ImageButton) findViewById(R.id.play_viedeo_play);
        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_viedeo_play:
                try {
                    playVideo();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.show(this, "这里出错了！");
                }
                break;
            case R.id.play_viedeo_backbtn:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // stop() is called only while the player is playing, but release() is always called to
        // free the player before the activity goes away.
        if (mediaplayer.isPlaying()) {
            mediaplayer.stop();
        }
        mediaplayer.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mediaplayer.isPlaying()) {
            // The position is read before stop(), since a stopped player must be prepared again;
            // stopping rather than pausing is why resuming goes through playVideo.
            pausedPosition = mediaplayer.getCurrentPosition();
            mediaplayer.stop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the surface survived the pause, surfaceCreated will not run, so it is run here.
        if (surfaceview.getHolder().getSurface().isValid()) {
            new SurfaceCallback().surfaceCreated(surfaceview.getHolder());
        }
    }
}
