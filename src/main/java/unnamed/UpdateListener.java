package unnamed;

/**
 * Receives progress updates.
 */
public interface UpdateListener {
    /**
     * Update the progress
     */
    void onUpdate(long progress, int max, int failureTimes, long instantNet, long averageNet, int state);
}
