/*
 * Parses a JSON response into ModeEntry objects, one for each object in an array found under a
 * decrypted key, and joins their string forms in toString.
 */
package com.facebook.internal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dalralor.ness.NessStringDecryptor;

public class ModeConfig {

    ArrayList<ModeEntry> items;

    public ModeConfig() {
    }

    public static ModeConfig create() {
        return new ModeConfig();
    }

    public ArrayList<ModeEntry> getItems() {
        return items;
    }

    public void parse(JSONObject response) {
        if (response == null) {
            return;
        }

        JSONArray modes_json = response.optJSONArray(NessStringDecryptor
                .decrypt(""));

        if (modes_json != null) {
            int _count = modes_json.length();
            if (_count > 0) {
                // The list is created on the first non-empty array. Later parse calls append to it
                // rather than replace it, and getItems returns null until then.
                if (items == null) {
                    items = new ArrayList<ModeEntry>(_count);
                }

                for (int i = 0; i < _count; i++) {
                    JSONObject enties = modes_json.optJSONObject(i);
                    // Elements that are not objects are skipped, so an array of three elements
                    // where one is a string yields two entries.
                    if (enties != null) {
                        ModeEntry configEntry = ModeEntry.create();
                        configEntry.parse(enties);

                        items.add(configEntry);
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        if (items == null || items.isEmpty()) {
            return NessStringDecryptor.decrypt("");
        }

        StringBuffer sb = new StringBuffer();
        for (ModeEntry entry : items) {
            sb.append(entry.toString());
        }

        return sb.toString();
    }
}
