// Stand-in for frame-video-view's listener (not served): only the callbacks this app implements.
package com.quaberio.frameviedoview;

import android.media.MediaPlayer;

public interface FrameVideoViewListener {
    /**
     * The player is ready; playback starts only when the listener calls start().
     */
    void mediaPlayerPrepared(MediaPlayer mediaPlayer);

    /**
     * Opening or preparing the video failed; the message says why.
     */
    void mediaPlayerPrepareFailed(MediaPlayer mediaPlayer, String error);
}
