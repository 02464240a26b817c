package com.facebook.internal;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.PlacementSlot;

import java.util.HashMap;
import java.util.UUID;

import unnamed.AdEventListener;
import unnamed.AdInfo;
import unnamed.BitmapPoolModule;

/**
 * The ad core: keeps the placement definitions and, per slot id, the slot that loads, holds and
 * reports its ad (PlacementSlot), with the listeners registered for that id.
 */
public class AdCore {
    private static final AdCore instance = new AdCore();
    private static final com.bumptech.glide.request.AdSettings settings = new com.bumptech.glide.request.AdSettings();
    private static Context context;

    /** Whether the time checks use the network time. */
    public boolean useNetworkTime;

    private boolean enabled = true;
    private String sessionId;
    private final HashMap<Integer, PlacementDefinition> definitions = new HashMap<>();
    private final HashMap<Integer, PlacementSlot> slots = new HashMap<>();

    public static AdCore getInstance() {
        return instance;
    }

    /** The application context, once set. */
    public static Context getContext() {
        return context;
    }

    public static com.bumptech.glide.request.AdSettings getSettings() {
        return settings;
    }

    public static void setContext(Context base) {
        context = base;
    }

    /**
     * Starts the core in the main process with a new session.
     */
    public void init(Context context, Application application) {
        AdCore.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sessionId = UUID.randomUUID().toString();
    }

    /** Switches all ads on or off. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void put(PlacementDefinition definition) {
        definitions.put(definition.id, definition);
    }

    public PlacementDefinition getDefinition(int placementId) {
        return definitions.get(placementId);
    }

    public String getSessionId() {
        return sessionId;
    }

    public HashMap<Integer, PlacementDefinition> getDefinitions() {
        return definitions;
    }

    public synchronized PlacementSlot slot(int placementId) {
        PlacementSlot slot = slots.get(placementId);
        if (slot == null) {
            slot = new PlacementSlot(placementId);
            slots.put(placementId, slot);
        }
        return slot;
    }

    /**
     * Sets the slot up through the module (first time) or updates it, then starts a load unless
     * the slot has an ad or is loading one.
     */
    public void prepareSlot(int placementId, String name, BitmapPoolModule module) {
        PlacementSlot slot = slot(placementId);
        if (slot.isConfigured()) {
            module.updateModule(slot);
        } else {
            module.initModule(slot);
        }
        slot.load(null);
    }

    /** Whether the slot has an ad that passes its checks. */
    public boolean isReady(int placementId) {
        return getAd(placementId, true) != null;
    }

    /**
     * The slot's unshown ad, or null; with checked set, only when the slot's checks pass.
     */
    public AdInfo getAd(int placementId, boolean checked) {
        PlacementSlot slot = slots.get(placementId);
        if (slot == null) return null;
        AdInfo ad = slot.getAd();
        if (ad == null || (checked && !slot.check())) return null;
        return ad;
    }

    /** The slot's unshown ad, or null. */
    public AdInfo getAd(int placementId) {
        return getAd(placementId, false);
    }

    /** Drops the slot's ad and any load in flight. */
    public void destroy(int placementId) {
        PlacementSlot slot = slots.get(placementId);
        if (slot != null) slot.destroy();
    }

    public void addListener(int placementId, AdEventListener listener) {
        slot(placementId).addListener(listener);
    }

    public void removeListener(int placementId, AdEventListener listener) {
        slot(placementId).removeListener(listener);
    }
}
