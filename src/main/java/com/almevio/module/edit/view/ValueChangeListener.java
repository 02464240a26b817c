/*
 * Callback for an integer value change, flagged when the user caused it.
 */
package com.almevio.module.edit.view;

public interface ValueChangeListener {
    void onValueChanged(boolean fromUser, int value);
}
