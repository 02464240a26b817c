package com.airbnb.lottie.model;

/**
 * Ad cache settings of one scene type, set by defpackage.AdSdkInitializer.initialize from the app
 * config: how many ads to keep, the cache and DAO classes named there, and whether caching is on.
 */
public class CacheSettings {
    protected int maxSize;
    protected Class<?> cacheClass;
    protected Class<?> daoClass;
    protected boolean cacheEnabled;

    public void configure(int maxSize, Class<?> cacheClass, Class<?> daoClass, boolean cacheEnabled) {
        this.maxSize = maxSize;
        this.cacheClass = cacheClass;
        this.daoClass = daoClass;
        this.cacheEnabled = cacheEnabled;
    }
}
