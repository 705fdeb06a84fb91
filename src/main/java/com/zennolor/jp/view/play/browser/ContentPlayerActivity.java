package com.zennolor.jp.view.play.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zennolor.jp.R;

/**
 * Plays one video of the browsed contents (extra ContentUrl: the camera's or the phone's address
 * of the file). While it is open the browse screens keep their state instead of refreshing
 * (isPlayerShowing).
 */
public class ContentPlayerActivity extends Activity {
    public static final String EXTRA_URL = "ContentUrl";

    private static boolean playbackActive;

    /** Whether the player has been opened from activity's screens and not yet come back. */
    public static boolean isPlayerShowing(Activity activity) {
        return playbackActive;
    }

    public static void setPlaybackActive(Activity activity, boolean active) {
        playbackActive = active;
    }

    /** Opens the player for url from activity. */
    public static void start(Activity activity, String url) {
        setPlaybackActive(activity, true);
        Intent intent = new Intent(activity, ContentPlayerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    private VideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = new VideoView(this);
        video.setId(R.id.content_player_video);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            video.setVideoURI(Uri.parse(url));
            video.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (video != null) {
            video.pause();
        }
    }
}
