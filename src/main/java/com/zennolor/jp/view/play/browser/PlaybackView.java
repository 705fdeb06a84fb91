/*
 * Declares a media player contract: it opens a content item at an int argument, prepares it, and
 * controls playback through pause, resume, seek and stop. It draws to a SurfaceHolder and reports
 * progress, buffering, completion, errors and size changes through a PlaybackListener.
 */
package com.zennolor.jp.view.play.browser;

import android.view.SurfaceHolder;

import app.content.ContentItem;

public interface PlaybackView {
    interface PlaybackListener {
        void onProgress(int i);

        void onMessage(String str);

        void onException(Exception exception);

        void onPrepared();

        void onBufferingUpdate(int i);

        void onCompletion();

        void onStart();

        void onStop();

        void onSeek();

        void onSizeChanged(int i, int i2);
    }

    int getDuration();

    int getPosition();

    boolean isPlaying();

    boolean isReady();

    void open(ContentItem contentItem, int i);

    void pause();

    void prepare();

    void resume();

    /**
     * seekTo takes a long, while getPosition and getDuration return int.
     */
    void seekTo(long j);

    void setDisplay(SurfaceHolder surfaceHolder);

    void setListener(PlaybackListener playbackListener);

    void setPlaybackState(boolean z, int i);

    void stop();
}
