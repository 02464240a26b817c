/*
 * Holds one message's settings parsed from a JSON object, with small accessors over them.
 * parseJSON must run first for the other methods to see parsed values; until then the string
 * fields are null and the int fields are 0. The int flags read as true only when they equal
 * exactly 1, and extractContent cuts a substring out of content between marker strings. toString
 * joins the parsed fields, in the same order parseJSON reads them, interleaved with looked-up
 * strings.
 */
package com.evronia.tikit.message;

import org.json.JSONObject;

import com.evronia.tikit.StringLookup;

import unnamed.JsonParser;

public class MessageConfig implements JsonParser {
    public String actionUrl;
    public String bodyText;
    public String buttonText;
    public int closableFlag;
    public String content;
    public int durationSeconds;
    public int enabledFlag;
    public String footerText;
    public int headerText;
    public String iconUrl;
    public String imageUrl;
    public String linkText;
    public int priority;
    public String remarkText;
    public int repeatCount;
    public int retryLimit;
    private JSONObject rawJson;
    public int shownFlag;
    public String subtitleText;
    public String titleText;
    public int typeId;

    public boolean isClosable() {
        // Any value other than 1, including the default 0, reads as not closable.
        return this.closableFlag == 1;
    }

    // On failure, the value trimmed so far is returned.
    public String extractContent() {
        // If parseJSON never ran, content is null and contains throws; the catch then returns
        // null.
        String contentStr = this.content;
        try {
            if (contentStr.contains(StringLookup.lookup(""))) {
                // Keeps only the text after the first occurrence of the start marker.
                contentStr = contentStr.substring(contentStr.indexOf(StringLookup.lookup("")) + StringLookup.lookup("").length());
                int nextTag = contentStr.indexOf(StringLookup.lookup(""));
                // Falls back to a second end marker when the first is absent; if neither is found,
                // nextTag stays -1 and the substring call throws.
                if (nextTag < 0) {
                    nextTag = contentStr.indexOf(StringLookup.lookup(""));
                }
                contentStr = contentStr.substring(0, nextTag);
            }
        } catch (Exception e) {
        }
        return contentStr;
    }

    public boolean isShown() {
        return this.shownFlag == 1;
    }

    public boolean isEnabled() {
        return this.enabledFlag == 1;
    }

    @Override // unnamed.JsonParser
    public void parseJSON(JSONObject object) {
        // A null object leaves every field as it was, including rawJson.
        if (object != null) {
            this.rawJson = object;
            // Each key is trimmed before lookup; a missing or non-numeric int value defaults to 0.
            this.typeId = object.optInt(StringLookup.lookup("").trim(), 0);
            this.priority = object.optInt(StringLookup.lookup("").trim(), 0);
            this.enabledFlag = object.optInt(StringLookup.lookup("").trim(), 0);
            this.closableFlag = object.optInt(StringLookup.lookup("").trim(), 0);
            this.shownFlag = object.optInt(StringLookup.lookup("").trim(), 0);
            this.durationSeconds = object.optInt(StringLookup.lookup("").trim(), 0);
            // repeatCount and retryLimit default to 1 rather than 0 when their keys are missing.
            this.repeatCount = object.optInt(StringLookup.lookup("").trim(), 1);
            this.retryLimit = object.optInt(StringLookup.lookup("").trim(), 1);
            // Missing string keys default to the empty string, so after a parse with a non-null
            // object these fields are never null.
            this.bodyText = object.optString(StringLookup.lookup("").trim(), "");
            this.content = object.optString(StringLookup.lookup("").trim(), "");
            this.linkText = object.optString(StringLookup.lookup("").trim(), "");
            this.buttonText = object.optString(StringLookup.lookup("").trim(), "");
            this.titleText = object.optString(StringLookup.lookup("").trim(), "");
            this.actionUrl = object.optString(StringLookup.lookup("").trim(), "");
            this.imageUrl = object.optString(StringLookup.lookup("").trim(), "");
            this.subtitleText = object.optString(StringLookup.lookup("").trim(), "");
            this.iconUrl = object.optString(StringLookup.lookup("").trim(), "");
            this.remarkText = object.optString(StringLookup.lookup("").trim(), "");
            this.footerText = object.optString(StringLookup.lookup("").trim(), "");
        }
    }

    @Override
    public String toString() {
        // headerText and rawJson are left out of this string.
        return StringLookup.lookup("") + this.typeId + StringLookup.lookup("") + this.priority + StringLookup.lookup("") + this.enabledFlag + StringLookup.lookup("") + this.closableFlag + StringLookup.lookup("") + this.shownFlag + StringLookup.lookup("") + this.durationSeconds + StringLookup.lookup("") + this.repeatCount + StringLookup.lookup("") + this.retryLimit + StringLookup.lookup("") + this.bodyText + StringLookup.lookup("") + this.content + StringLookup.lookup("") + this.linkText + StringLookup.lookup("") + this.buttonText + StringLookup.lookup("") + this.titleText + StringLookup.lookup("") + this.actionUrl + StringLookup.lookup("") + this.imageUrl + StringLookup.lookup("") + this.subtitleText + StringLookup.lookup("") + this.iconUrl + StringLookup.lookup("") + this.remarkText + StringLookup.lookup("") + this.footerText;
    }
}
