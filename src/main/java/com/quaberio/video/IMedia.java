package com.quaberio.video;

/**
 * Playback of one video source at a time.
 */
public interface IMedia {
    void play(String uri);

    void pause();

    void resume();

    void stop();

    void destroy();
}
