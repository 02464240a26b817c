/*
 * Drives a FixedTextureVideoView through the IMedia calls for playing, pausing, resuming, stopping
 * and teardown. Two flags track state. isPlaying lets pause act only while playing and resume only
 * while not playing. isStopped makes stop run once until startVideoView clears it. Both play and
 * resume start the view through startVideoView.
 */
package com.quaberio.video

import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import com.calleto.android.DebugLog

class MediaController(var videoView: FixedTextureVideoView) : IMedia {
    private var isPlaying = false
    private var isStopped = false
    private var TAG: String = "MediaController"

    init {
        // Looping is set on every prepare, so each loaded video repeats.
        this.videoView.setOnPreparedListener { mp -> mp.isLooping = true }
    }

    override fun play(uri: String) {
        // An empty uri throws before the view is touched.
        if (TextUtils.isEmpty(uri)) {
            throw IllegalArgumentException("uri must not empty")
        }
        if (DebugLog.isLoggable()) {
            DebugLog.log(TAG, "play: ")
        }
        videoView.setVideoURI(Uri.parse(uri))
        startVideoView()
    }

    override fun pause() {
        if (!isPlaying) {
            return
        }
        if (DebugLog.isLoggable()) {
            DebugLog.log(TAG, "pause: ")
        }
        pauseVideoView()
    }

    override fun resume() {
        // After stop, isPlaying is false, so resume restarts the view.
        if (isPlaying) {
            return
        }
        if (DebugLog.isLoggable()) {
            DebugLog.log(TAG, "resume: ")
        }
        startVideoView()
    }

    override  fun stop() {
        if (isStopped) {
            return
        }
        if (DebugLog.isLoggable()) {
            DebugLog.log(TAG, "stop: ")
        }
        videoView.suspend()
        videoView.destroyDrawingCache()
        isPlaying = false
        isStopped = true
    }

    override fun destroy() {
        // If already stopped, stop returns early, but stopPlayback and listener removal still run.
        stop()
        if (DebugLog.isLoggable()) {
            DebugLog.log(TAG, "destroy: ")
        }
        videoView.stopPlayback()
        videoView.setOnPreparedListener(null)
        videoView.setOnErrorListener(null)
    }

    private fun startVideoView() {
        videoView.start()
        isPlaying = true
        isStopped = false
    }

    private fun pauseVideoView() {
        videoView.pause()
        isPlaying = false
    }
}
