// Stand-in for the com.dalas.support keep-alive SDK (push/keep-alive service, not served here): only the members this app calls.
package com.dalas.support.main;

import android.content.Context;

import unnamed.PushMessage;

/** Receives the SDK's push messages; none arrive here. */
public class MessageReceiver {

    public void dispatchMessage(Context context, PushMessage message) {
    }

    /** Handles one kind of push message, optionally passing it on to a receiver. */
    public abstract static class ComponentHandler {
        protected MessageReceiver messageReceiver;

        public MessageReceiver getMessageReceiver() {
            return messageReceiver;
        }

        public abstract boolean isEnabled(Context context);

        public abstract void dispatchMessage(Context context, PushMessage message);

        public abstract void onMessageShown(Context context, PushMessage message);

        public abstract void onReset();
    }
}
