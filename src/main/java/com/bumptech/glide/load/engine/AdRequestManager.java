/*
 * Holds one Activity's LifecycleRegistry, where that Activity's ad requests are stored and looked
 * up by key.
 */
package com.bumptech.glide.load.engine;

import unnamed.LifecycleRegistry;

/**
 * The ad requests of one Activity.
 */
public class AdRequestManager {
    private final LifecycleRegistry registry;

    public AdRequestManager(LifecycleRegistry registry) {
        this.registry = registry;
    }

    public LifecycleRegistry getLifecycle() {
        return registry;
    }
}
