package unnamed;

public interface StatsSource extends PluginInfo {
    Double[] getBuckets();

    int getTotalCount();

    int getSuccessCount();

    int getFailureCount();

    int getPendingCount();

    int getTimeoutCount();
}
