/*
 * Wraps one SharedPreferences file with typed getters and setters that share a single Editor
 * created in the constructor. Passing the name "system_sp" selects the context's default
 * preferences; any other name opens a private named file. The set methods stage the value and
 * apply it asynchronously. The WithApply variants called with apply false only stage it until a
 * later applyChanges or commit. The commit methods write synchronously.
 */
package com.calleto.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefsHelper {
    private SharedPreferences sp;
    private SharedPreferences.Editor spe;

    public PrefsHelper(Context context, String name) {
        if (TextUtils.equals(name, "system_sp")) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        // The one Editor is reused for every write, so values staged with apply false are written
        // by the next apply or commit made through any method of this instance.
        spe = sp.edit();
    }

    public void setBoolean(String key, boolean value) {
        setBooleanWithApply(key, value, true);
    }

    public void commitBoolean(String key, boolean value) {
        spe.putBoolean(key, value);
        // commit blocks until the write finishes and reports success as a boolean, which is
        // discarded here.
        spe.commit();
    }

    public void setBooleanWithApply(String key, boolean value, boolean apply) {
        spe.putBoolean(key, value);

        if (apply) {
            applyChanges();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void setString(String key, String value) {
        setStringWithApply(key, value, true);
    }

    public void commitString(String key, String value) {
        spe.putString(key, value);
        spe.commit();
    }

    public void setStringWithApply(String key, String value, boolean apply) {
        spe.putString(key, value);

        if (apply) {
            applyChanges();
        }
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void setInt(String key, int value) {
        setIntWithApply(key, value, true);
    }

    public void commitInt(String key, int value) {
        spe.putInt(key, value);
        spe.commit();
    }

    public void setIntWithApply(String key, int value, boolean apply) {
        spe.putInt(key, value);

        if (apply) {
            applyChanges();
        }
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void setLong(String key, long value) {
        setLongWithApply(key, value, true);
    }

    public void commitLong(String key, long value) {
        spe.putLong(key, value);
        spe.commit();
    }

    public void setLongWithApply(String key, long value, boolean apply) {
        spe.putLong(key, value);

        if (apply) {
            applyChanges();
        }
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public void clearAll() {
        // Removes every stored key in this file; puts already staged on the shared editor are
        // still written, because the editor performs the clear before the puts when committing.
        spe.clear();
        spe.commit();
    }

    public void applyChanges() {
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failures.
        spe.apply();
    }
}
