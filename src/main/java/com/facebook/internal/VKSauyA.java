package com.facebook.internal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dalralor.ness.NessStringDecryptor;

public class VKSauyA {

    ArrayList<Hccw_5T> items;

    public VKSauyA() {
    }

    public static VKSauyA create() {
        return new VKSauyA();
    }

    public ArrayList<Hccw_5T> getItems() {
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
                if (items == null) {
                    items = new ArrayList<Hccw_5T>(_count);
                }

                for (int i = 0; i < _count; i++) {
                    JSONObject enties = modes_json.optJSONObject(i);
                    if (enties != null) {
                        Hccw_5T configEntry = Hccw_5T.create();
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
        for (Hccw_5T entry : items) {
            sb.append(entry.toString());
        }

        return sb.toString();
    }
}
