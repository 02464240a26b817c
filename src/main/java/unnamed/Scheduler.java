package unnamed;

/**
 * Extra delay before the queued events are uploaded: a set delay plus a back-off that grows
 * with each failed upload.
 */
public interface Scheduler {

    /**
     * The network is back.
     */
    void start();

    /**
     * An upload went through.
     */
    void pause();

    /**
     * An upload failed.
     */
    void increaseUrgentTime();

    long getDelayOffset();

    void setDelay(int delay);
}
