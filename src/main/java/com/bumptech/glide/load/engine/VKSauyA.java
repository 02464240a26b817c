/*
 * Declares two callbacks: one receives a key and an engine resource, the other an engine job and a
 * key.
 */
package com.bumptech.glide.load.engine;

interface VKSauyA {
 
    void onEngineJobComplete(com.bumptech.glide.load.VKSauyA key, EngineResource<?> resource);
 
    /**
     * The argument order is reversed from the callback above: the job comes first and the key
     * second.
     */
    void onEngineJobCancelled(EngineJob resource, com.bumptech.glide.load.VKSauyA key);
 
}
