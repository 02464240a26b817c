/*
 * Describes one change to stored resources: whether a resource was added, deleted or reordered,
 * its kind and its package name; LocalResManager posts it on EventBus.
 */
package com.almevio.module.store;

public class OnStoreResEvent {

    public enum EventType {
        ADD,
        DELETE,
        INDEX_CHANGE
    }

    private EventType type;
    private LocalResManager.ResType resType;
    private String packageName;

    public OnStoreResEvent(EventType type, LocalResManager.ResType resType, String packageName) {
        this.type = type;
        this.resType = resType;
        this.packageName = packageName;
    }
}
