package com.bumptech.glide.load.engine;

import unnamed.LifecycleRegistry;

/**
 * The ad requests of one Activity.
 */
public class Xw4Ho_B {
    private final LifecycleRegistry registry;

    public Xw4Ho_B(LifecycleRegistry registry) {
        this.registry = registry;
    }

    public LifecycleRegistry _U7I5K_() {
        return registry;
    }
}
