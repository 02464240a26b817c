/*
 * Abstract root for store records; each subclass supplies its own validity check.
 */
package com.almevio.module.store.bean;

public abstract class BaseBean {

    public abstract boolean isValid();
}
