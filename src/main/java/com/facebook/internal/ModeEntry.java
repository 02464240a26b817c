/*
 * Holds one mode number and its ModeDetails, both filled by parse from a JSON object. It offers
 * equality tests against fixed mode values and a string form that joins the two.
 */
package com.facebook.internal;

import org.json.JSONObject;

import com.dalralor.ness.NessStringDecryptor;

public class ModeEntry {

    int mode; // -1 when the entry has no mode
    public ModeDetails details;

    public ModeEntry() {
        details = ModeDetails.create();
    }

    public static ModeEntry create() {
        return new ModeEntry();
    }

    public void parse(JSONObject response) {
        // With a null response, mode keeps its default of 0, so isModeZero is true for an entry
        // that was never parsed.
        if (response == null) {
            return;
        }

        // optInt falls back to -1 when the key is absent or its value cannot be read as a number,
        // so no isMode test is true then.
        mode = response.optInt(NessStringDecryptor.decrypt("").trim(), -1);
        JSONObject details_json = response.optJSONObject(NessStringDecryptor
                .decrypt(""));
        // details_json is null when the key is missing, and it is passed to setJson as it is.
        details.setJson(details_json);
    }

    public boolean isModeZero() {
        return mode == 0;
    }

    public boolean isModeOne() {
        return mode == 1;
    }

    public boolean isModeTwo() {
        return mode == 2;
    }

    public boolean isModeThree() {
        return mode == 3;
    }

    public boolean isModeFour() {
        return mode == 4;
    }

    public boolean isModeFive() {
        return mode == 5;
    }

    public boolean isModeSix() {
        return mode == 6;
    }

    public boolean isModeSeven() {
        return mode == 7;
    }

    public boolean isModeTen() {
        return mode == 10;
    }

    @Override
    public String toString() {
        return NessStringDecryptor.decrypt("") + mode
                + NessStringDecryptor.decrypt("") + details.toString();
    }
}
