/*
 * Handles an install-referrer broadcast. It reads the referrer string, classifies where the
 * install came from, and stores the source, campaign and account fields in ReferrerManager through
 * one of four tiered update methods. The tier flags stop lower tiers from overwriting higher ones.
 * It then reports the referrer as an event, notifies the static ConversionCallback, schedules a
 * delayed reset on it when something changed, and forwards the intent to the analytics library's
 * receiver. handleSource applies the same tiering to a source name given without a referrer
 * string.
 */
package com.ralronex.wheel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.calleto.android.DebugLog;

import unnamed.ConversionCallback;
import unnamed.EventReporter;
import unnamed.ReferrerManager;

public class GaReferReceiver extends BroadcastReceiver {
  
  /**
   * Read once when the class loads, so it gates every debug log for the life of the process.
   */
  private static final boolean debug = DebugLog.isDebug();
  /**
   * Static so it outlives each receiver instance; set through setBuyUserCallback. While it is
   * null, both the immediate and the delayed callbacks are skipped.
   */
  public static ConversionCallback buyUserCallback;

  @Override
  public void onReceive(Context context, Intent intent) {
    if(intent == null) {
      return;
    }
    if(debug) {
      DebugLog.d("GaReferReceiver", "GaReferReceiver::onReceive intent = " + intent.toString());
    }
    final String refer = intent.getStringExtra("referrer");
    if(debug) {
      DebugLog.d("GaReferReceiver", "GaReferReceiver::onReceive referer = " + refer);
    }

    // Once flag A is set the method returns here. No event is sent and the intent is not forwarded
    // to AnalyticsReceiver.
    if(ReferrerManager.isFlagA()) {
      DebugLog.d("GaReferReceiver", "GaReferReceiver:isBuyUser");
      return;
    }
    boolean needDelayUpdate = false;
    boolean isUpdated = false;
    // Markers match only in all-lowercase or all-uppercase form, so mixed case such as "Gclid" is
    // missed. A match forces a tier-two write under a fixed source. It returns true, so the
    // delayed reset is scheduled even if nothing below changes. For example, with
    // "gclid=x&utm_source=google-play", the forced write sets flag B. The later "organic" update
    // is then refused, and the fixed source stays stored.
    if(!TextUtils.isEmpty(refer) && (refer.contains("adsplayload") || refer.contains("adsplayload".toUpperCase())
         || refer.contains("gclid") || refer.contains("gclid".toUpperCase())
         || refer.contains("youtubeads") || refer.contains("youtubeads".toUpperCase()))) {
      needDelayUpdate = forceUpdateSecondBuyUser("googleads", refer, "", "", "", "", "", true);
    }

    String utmSource = getUtmSource(refer);
    if(utmSource != null) {
      // Lowercasing makes the prefix checks below case-insensitive. For example,
      // "utm_source=Self_Buy_A" becomes "self_buy_a" and takes the tier-two branch along with its
      // campaign.
      utmSource = utmSource.toLowerCase();
      if (utmSource.equalsIgnoreCase("ga_s2s")) {
        // for GA S2S update
        isUpdated = updateBuyUser("ga_s2s", refer, "" ,"" , "", "", "");
      } else if(utmSource.startsWith("self_buy") || utmSource.startsWith("self_other")) {
        isUpdated = updateSecondBuyUser(utmSource, refer, getUtmCampaign(refer) ,"" , "", "", "");
      } else if(utmSource.startsWith("self_organic")) {
        isUpdated = updateThirdBuyUser(utmSource, refer, ""  ,"" , "", "", "");
      } else if(utmSource.equalsIgnoreCase("google-play")) {
        isUpdated = updateSecondBuyUser("organic", refer, ""  ,"" , "", "", "");
      } else if(utmSource.equalsIgnoreCase("(not%20set)")) {
        isUpdated = updateSecondBuyUser("unknown", refer, ""  ,"" , "", "", "");
      } else if(TextUtils.isEmpty(utmSource)) {
        // An empty value, reached when the segment holds a second "=" straight after the key, goes
        // to the weakest tier.
        isUpdated = updateFourthBuyUser(utmSource, refer, ""  ,"" , "", "", "");
      } else {
        isUpdated = updateThirdBuyUser(utmSource, refer, ""  ,"" , "", "", "");
      }
      if(debug) {
        DebugLog.d("GaReferReceiver", "AF-buyuser:" + ReferrerManager.isFlagA() + ", ms:" + ReferrerManager.getReferrerSource() + ", cam:" + ReferrerManager.getCampaign());
      }
    } else {
      // no utm_source: decide by pid and the stored source
      if(TextUtils.isEmpty(refer)) {
        // With no referrer at all, only a stored source of "af_organic" or an empty one is
        // replaced. Any other stored source is kept.
        if("af_organic".equalsIgnoreCase(ReferrerManager.getReferrerSource())) {
          isUpdated = updateSecondBuyUser("af_null", refer, ""  ,"" , "", "", "");
        } else if(TextUtils.isEmpty(ReferrerManager.getReferrerSource())) {
          isUpdated = updateSecondBuyUser("null", refer, "" ,"" , "", "", "");
        }
      } else if("appia_int".equalsIgnoreCase(getPid(refer))) {
        isUpdated = updateSecondBuyUser("af_free", refer, ""  ,"" , "", "", "");
      } else if("af_organic".equalsIgnoreCase(ReferrerManager.getReferrerSource())) {
        isUpdated = updateSecondBuyUser("af_other", refer, ""  ,"" , "", "", "");
      } else {
        isUpdated = updateSecondBuyUser("other", refer, "" ,"" , "", "", "");
      }
    }
    // Sent for every broadcast that passes the flag A check. A missing referrer is reported as
    // "ga:null" through string concatenation.
    EventReporter.sendEvent(context, "ga:" + refer);

    if(buyUserCallback != null) {
      buyUserCallback.registerDefaults();
    }

    if(needDelayUpdate || isUpdated) {
      Handler delayHandler = new Handler(Looper.getMainLooper());
      // Runs on the main looper 5000 ms after onReceive returns. The callback is rechecked at run
      // time because the static field may have been changed or cleared meanwhile.
      delayHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if(buyUserCallback != null) {
            buyUserCallback.resetState();
          }
        }
      }, 5000L);
    }

    AnalyticsReceiver analyticsReceiver = new AnalyticsReceiver();
    // Exceptions from the analytics receiver are caught and logged so they cannot abort this
    // broadcast.
    try {
      analyticsReceiver.onReceive(context, intent);
    } catch (Exception e) {
      DebugLog.e("GaReferReceiver", "AnalyticsReceiver Error", e);
    }
  }

  /**
   * Top tier. It writes only while flag A is unset and checks no other flag, so it can replace a
   * source stored by a lower tier. Once it sets A, onReceive ignores all later referrers.
   */
  static public boolean updateBuyUser(String source, String refer, String campaign, String accountId, String accountToken, String channel, String channelCode) {
    boolean isUpdate = false;

    if(!ReferrerManager.isFlagA()) {
      if (debug) {
        DebugLog.log("GaReferReceiver", "updatBuyUserIfNeed:" + source, "--last:" + ReferrerManager.getReferrerSource());
      }
      ReferrerManager.setFlagA(true);
      ReferrerManager.setReferrerSource(source);
      ReferrerManager.setAccountId(accountId);
      ReferrerManager.setAccountToken(accountToken);
      ReferrerManager.setChannel(channel);
      ReferrerManager.setChannelCode(channelCode);
      // An empty campaign argument falls back to utm_campaign from the referrer. A null result
      // leaves the previously stored campaign untouched.
      if(TextUtils.isEmpty(campaign)) {
        campaign = getUtmCampaign(refer);
      }
      if(campaign != null) {
        ReferrerManager.setCampaign(campaign);
      }
      isUpdate = true;
    } else {
      if (debug) {
        DebugLog.log("GaReferReceiver", "不需要updatSecondBuyUserIfNeed:" + source, "--last:" + ReferrerManager.getReferrerSource());
      }
    }
    return isUpdate;
  }
  
  static public boolean updateSecondBuyUser(String source, String refer, String campaign, String accountId, String accountToken, String channel, String channelCode) {
        return forceUpdateSecondBuyUser(source, refer, campaign, accountId, accountToken, channel, channelCode, false);
  }

  static public boolean forceUpdateSecondBuyUser(String source, String refer, String campaign, String accountId, String accountToken, String channel, String channelCode, boolean needForceUpdate) {
    boolean isUpdate = false;

    // if it is af_null or null, force update
    String lastSource = ReferrerManager.getReferrerSource();
    // A stored "af_null" or "null" is treated as a placeholder. For example, stored "null" with
    // new source "other" forces the write, while the same "null" again does not.
    if((TextUtils.equals(lastSource, "af_null") || TextUtils.equals(lastSource, "null")) && !TextUtils.equals(lastSource, source)) {
      if (debug) {
        DebugLog.log("GaReferReceiver", "修改null:" + source, "--last:" + ReferrerManager.getReferrerSource());
      }
      needForceUpdate = true;
    }

    // Tier two checks only flag B, not flag A, so a forced or first write here replaces whatever
    // source is stored.
    if(!ReferrerManager.isFlagB() || needForceUpdate) {
      if(debug) {
        DebugLog.log("GaReferReceiver", "updatSecondBuyUserIfNeed:" + source, "--last:" + ReferrerManager.getReferrerSource());
      }
      ReferrerManager.setFlagB();
      ReferrerManager.setReferrerSource(source);
      ReferrerManager.setReferrerSource(source);
      ReferrerManager.setAccountId(accountId);
      ReferrerManager.setAccountToken(accountToken);
      ReferrerManager.setChannel(channel);
      ReferrerManager.setChannelCode(channelCode);
      if(TextUtils.isEmpty(campaign)) {
        campaign = getUtmCampaign(refer);
      }
      if(campaign != null) {
        ReferrerManager.setCampaign(campaign);
      }
      isUpdate = true;
    } else {
      if(debug) {
        DebugLog.log("GaReferReceiver", "不需要updatSecondBuyUserIfNeed:" + source, "--last:" + ReferrerManager.getReferrerSource());
      }
    }
    return isUpdate;
  } 

  static public boolean updateThirdBuyUser(String source, String refer, String campaign, String accountId, String accountToken, String channel, String channelCode) {
    boolean isUpdate = false;
    
    // Tier three is refused once either tier two or tier three has written.
    if(!ReferrerManager.isFlagB() && !ReferrerManager.isFlagC()) {
     if(debug) {
        DebugLog.log("GaReferReceiver", "updatThirdBuyUserIfNeed:" + source, "--last:" + ReferrerManager.getReferrerSource());
      }
      ReferrerManager.setFlagC();
      ReferrerManager.setReferrerSource(source);
      ReferrerManager.setAccountId(accountId);
      ReferrerManager.setAccountToken(accountToken);
      ReferrerManager.setChannel(channel);
      ReferrerManager.setChannelCode(channelCode);
      if(TextUtils.isEmpty(campaign)) {
        campaign = getUtmCampaign(refer);
      }
      if(campaign != null) {
        ReferrerManager.setCampaign(campaign);
      }
      isUpdate = true;
    } else {
      if(debug) {
        DebugLog.log("GaReferReceiver", "不需要updatThirdBuyUserIfNeed:" + source, "--last:" + ReferrerManager.getReferrerSource());
      }
    }
    return isUpdate;
  }
  
  static public boolean updateFourthBuyUser(String source, String refer, String campaign, String accountId, String accountToken, String channel, String channelCode) {
    boolean isUpdate = false;
    
    // Tier four, the weakest, writes only if none of tiers two, three or four has written.
    if(!ReferrerManager.isFlagB() && !ReferrerManager.isFlagC() && !ReferrerManager.isFlagD()) {
      if(debug) {
        DebugLog.log("GaReferReceiver", "updatFourthBuyUserIfNeed:" + source, "--last:" + ReferrerManager.getReferrerSource());
      }
      ReferrerManager.setFlagD();
      ReferrerManager.setReferrerSource(source);
      ReferrerManager.setAccountId(accountId);
      ReferrerManager.setAccountToken(accountToken);
      ReferrerManager.setChannel(channel);
      ReferrerManager.setChannelCode(channelCode);
      if(TextUtils.isEmpty(campaign)) {
        campaign = getUtmCampaign(refer);
      }
      if(campaign != null) {
        ReferrerManager.setCampaign(campaign);
      }
      isUpdate = true;
    } else {
      if(debug) {
        DebugLog.log("GaReferReceiver", "不需要updatFourthBuyUserIfNeed:" + source, "--last:" + ReferrerManager.getReferrerSource());
      }
    }
    return isUpdate;
  }

  /**
   * Maps known source names to a tier; unknown names fall to tier three. The referrer passed on is
   * empty, so the campaign comes only from the argument. Empty input returns early, which also
   * keeps the switch from receiving null.
   */
  static public void handleSource(String utmSource, String campaign, String accountId, String accountToken, String channel, String channelCode) {
    if (TextUtils.isEmpty(utmSource)) {
      return;
    }
    switch (utmSource) {
      case "adwords":
      case "fb":
      case "gp_af":
      case "apk":
      case "ga_s2s":
        updateBuyUser(utmSource, "", campaign, accountId, accountToken, channel, channelCode);
        break;
      case "af_null":
      case "null":
      case "af_free":
      case "af_other":
      case "other":
      case "unknown":
      case "organic":
      case "self_buy":
      case "self_other":
        updateSecondBuyUser(utmSource, "", campaign, accountId, accountToken, channel, channelCode);
        break;
      default:
        updateThirdBuyUser(utmSource, "", campaign, accountId, accountToken, channel, channelCode);
    }
  }

  private String getUtmSource(String refer) {
    if(TextUtils.isEmpty(refer)) {
      return null;
    }
    // Splits on "&" and takes the first segment that contains "utm_source" anywhere, returning the
    // text after its first "=". For example, "utm_source=self_buy&utm_campaign=c1" gives
    // "self_buy".
    String referP[] = refer.split("&");
    if(referP == null || referP.length < 0) {
      return null;
    }
    for(String str : referP) {
      if(str != null && str.contains("utm_source")) {
        String[] list = str.split("=");
        // A segment like "utm_source=" yields a single element, because split drops trailing empty
        // strings, so it is skipped.
        if(list != null && list.length > 1) {
          return list[1];
        }
      }
    }
    return null;
  }

  static private String getUtmCampaign(String refer) {
    if(TextUtils.isEmpty(refer)) {
      return null;
    }
    // Same parsing as getUtmSource but for utm_campaign. It is static so the static update methods
    // can use it as their fallback.
    String referP[] = refer.split("&");
    if(referP == null || referP.length < 0) {
      return null;
    }
    for(String str : referP) {
      if(str != null && str.contains("utm_campaign")) {
        String[] list = str.split("=");
        if(list != null && list.length > 1) {
          return list[1];
        }
      }
    }
    return null;
  }

  private String getPid(String refer) {
    if(TextUtils.isEmpty(refer)) {
      return null;
    }
    // Decodes encoded "&" and "=" first so a percent-encoded nested referrer still splits. For
    // example, "x%3D1%26pid%3Dappia_int" yields "appia_int".
    refer = refer.replace("%26", "&");
    refer = refer.replace("%3D", "=");
    String referP[] = refer.split("&");
    if(referP == null || referP.length < 0) {
      return null;
    }
    for(String str : referP) {
      // Any segment containing "pid" matches, including longer keys that merely contain it, and
      // the first such segment wins.
      if(str != null && str.contains("pid")) {
        String[] list = str.split("=");
        if(list != null && list.length > 1) {
          return list[1];
        }
      }
    }
    return null;
  }

  static public void setBuyUserCallback(ConversionCallback callback) {
    buyUserCallback = callback;
  }
}
