// Stand-in for LiveEventBus (not served): keyed events on android.arch.lifecycle LiveData, with
// only the members this app calls.
package com.jeremyliao.liveeventbus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * One channel per key. Unlike plain LiveData an observer is not sticky: it gets only the values
 * posted after it was added, never the one already held.
 */
public final class LiveEventBus {
    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, Channel> channels = new HashMap<>();

    private LiveEventBus() {
    }

    public static LiveEventBus get() {
        return INSTANCE;
    }

    public synchronized Channel with(String key) {
        Channel channel = channels.get(key);
        if (channel == null) {
            channel = new Channel();
            channels.put(key, channel);
        }
        return channel;
    }

    public static class Channel extends MutableLiveData<Object> {
        /**
         * Counts the values set so far; postValue reaches setValue on the main thread.
         */
        private int version;

        @Override
        public void setValue(Object value) {
            version++;
            super.setValue(value);
        }

        /**
         * The observer lives as long as the owner, and hears only of values set from now on.
         */
        @Override
        public void observe(LifecycleOwner owner, Observer<Object> observer) {
            super.observe(owner, new FreshObserver(observer, version));
        }

        private class FreshObserver implements Observer<Object> {
            private final Observer<Object> observer;
            private int seenVersion;

            FreshObserver(Observer<Object> observer, int seenVersion) {
                this.observer = observer;
                this.seenVersion = seenVersion;
            }

            @Override
            public void onChanged(@Nullable Object value) {
                if (version > seenVersion) {
                    seenVersion = version;
                    observer.onChanged(value);
                }
            }
        }
    }
}
