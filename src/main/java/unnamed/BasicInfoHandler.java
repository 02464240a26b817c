/*
 * Adds device and app details to analytics events as an AdEventHandler. onAdOpened stamps open
 * time, upgrade flag, version data, network type, install days and an optional A/B test group onto
 * a StatsEvent and commits it, while onAdClosed only adds a time stamp. onAdEvent takes the
 * TypedStore from the configured AppInfo and, when one exists, picks a fill path: events that
 * already carry a basic or stats object get a nested basic object from fillBasicInfo, and the rest
 * get store values copied into their top level by fillDefaults. fillDefaults and putField never
 * overwrite a key that is already present.
 */
package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicInfoHandler extends AdEventHandler {
	/**
	 * Supplies AppInfo, the context for the network lookup and the A/B test configuration; it is
	 * set once in the constructor.
	 */
	AppSettings config;
	
	public BasicInfoHandler(AppSettings config) {
		this.config = config;
	}
	
    private void fillBasicInfo(LogEvent event, TypedStore info) {
        JSONObject basic = null;
        try {
            // getJSONObject throws when basic is absent, which happens for an event routed here
            // only because it has stats; basic then stays null, a fresh object is created below,
            // and it is attached at the end.
            basic = event.toJsonObject().getJSONObject("basic");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (basic == null) {
            basic = new JSONObject();
        }
        putField(basic, info, "product_id");
        putField(basic, info, "package_name");
        putField(basic, info, "os");
        putField(basic, info, "phone_model");
        putField(basic, info, "os_version");
        putField(basic, info, "imsi");
        putField(basic, info, "imei");
        try {
			// The device id is read from the store key uuid but written as android_id, and only
			// when the stored value is a String.
			Object androidId = info.get("uuid");
			if (androidId instanceof String) {
				basic.put("android_id", (String) androidId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			Object googleAid = info.get("google_aid");
			if (googleAid instanceof String) {
				basic.put("google_aid", (String) googleAid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			// A missing key defaults to 0, so only a stored 1 yields true; a stored 2 or no entry
			// at all both give false.
			int upgrade = info.getInt("is_upgrade_user", 0);
			boolean isUpgrade = upgrade == 1;
			basic.put("is_upgrade_user", isUpgrade);
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			Object channel = info.get("channel");
			// Unlike putField, these three fields accept only String or Number values, so a
			// Boolean or Date stored under channel, media_source or campaign is skipped; they are
			// also written even when basic already holds them.
			if (channel instanceof String || channel instanceof Number) {
				basic.put("channel", channel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			Object mediaSource = info.get("media_source");
			if (mediaSource instanceof String || mediaSource instanceof Number) {
				basic.put("media_source", mediaSource);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			Object campaign = info.get("campaign");
			if (campaign instanceof String || campaign instanceof Number) {
				basic.put("campaign", campaign);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        putField(basic, info, "os_language");
        putField(basic, info, "country");
        putField(basic, info, "dpi");
        // Screen size comes from the system Resources rather than the configured context, and it
        // is written even when basic already has these keys.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        try {
			basic.put("screen_width", displayMetrics.widthPixels);
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			basic.put("screen_height", displayMetrics.heightPixels);
		} catch (Exception e) {
			e.printStackTrace();
		}

        putField(basic, info, "version_name");
        putField(basic, info, "version_code");
        putField(basic, info, "stats_sdk_version");
        try {
			// Writing basic back attaches a freshly created object; for an existing nested object,
			// which getJSONObject returns by reference, it re-puts the same instance.
			event.toJsonObject().put("basic", basic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    private void fillDefaults(final LogEvent event, TypedStore info) {
        JSONObject dataObj = event.toJsonObject();
        if (dataObj == null) {
        	dataObj = new JSONObject();
        }
        
        final JSONObject data = dataObj;
        
        // Copies each entry the visitor receives into the event's top level, skipping any key the
        // event already has, so values set on the event take precedence over store values.
        info.visitAll(new TypedStore.ValueVisitor() {
			
			@Override
			public void visitString(String key, String value) {
				try {
					if (!data.has(key)) {
						data.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void visitNumber(String key, Number value) {
				try {
					if (!data.has(key)) {
						data.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void visitDate(String key, Date value) {
				try {
					if (!data.has(key)) {
						data.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void visitBoolean(String key, Boolean value) {
				try {
					if (!data.has(key)) {
						data.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

        // sign_md5 is only added for src 112
        try {
			// getInt throws a JSONException when src is missing or not numeric; the catch absorbs
			// it, so such events never get sign_md5.
			if (data.getInt("src") == 112 && !data.has("sign_md5")) {
				data.put("sign_md5", StatsSdk.getInstance().getSettings().getAppInfo().getSignMd5());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

    }
    
    /**
     * Copies one store value into json only when the key is absent, trying String, Number, Boolean
     * and Date in that order and using the first type that matches; a Date is stored as
     * milliseconds through TimeUtils.toMillis, and a key of none of these types is left out.
     */
    private void putField(JSONObject json, TypedStore info, String key) {
        if (!json.has(key)) {
            if (info.hasString(key)) {
            	try {
					json.put(key, info.getString(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
            } else if (info.hasNumber(key)) {
            	try {
					json.put(key, info.getNumber(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
            } else if (info.hasBoolean(key)) {
            	try {
					json.put(key, info.getBoolean(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
            } else if (info.hasDate(key)) {
            	try {
            		Date date = info.getDate(key);
            		long millis = TimeUtils.toMillis(date);
					json.put(key, millis);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
    }
	
	@Override
	public void onAdClosed(StatsEvent e) {
		// The close event only gets the current Date under time_stamp; no other fields are added
		// here.
		e.putParam("time_stamp", new Date());
	}

	@Override
	public void onAdOpened(StatsEvent e) {
		AppInfo appInfo = config.getAppInfo();
		//open_time
		e.putParam("open_time", e.getOpenTime());
		//is_upgrade_user
		boolean isUpgradeUser = appInfo.isUpgradeUser();
		// The upgrade flag is sent as the integer 1 or 0 rather than as a boolean.
		e.putParam("is_upgrade_user", isUpgradeUser ? 1 : 0);
		//version_name
		String versionName = appInfo.getVersionName();
		e.putParam("version_name", versionName);
		//version_code
		int versionCode = appInfo.getVersionCode();
		e.putParam("version_code", versionCode);
		//sdk_version
		String sdkVersion = "1.0.0" + "." + "1bcab89";
		e.putParam("stats_sdk_version", sdkVersion);
		//net
		String net = SystemInfoUtils.getNetworkType(config.getContext());
		e.putParam("net", net);
		//install_days
		int installDays = appInfo.getInstallDays();
		e.putParam("install_days", installDays);
		int abTestValue = config.getAbTestConfig().getGroup();
		// A group value of -1 leaves the abtest parameter out entirely.
		if (abTestValue != -1) {
			e.putParam("abtest", abTestValue);
		}
		// commit runs once, after every parameter above has been set.
		e.commit();
	}

	@Override
	public void onAdEvent(LogEvent e, JSONObject data) {
		AppInfo appInfo = config.getAppInfo();
		TypedStore info = appInfo.getStore();
		if (info != null) {
            // The choice depends only on whether the event JSON has a basic or stats key; with a
            // null store neither fill method runs.
            if (!e.toJsonObject().has("basic") && !e.toJsonObject().has("stats")) {
                fillDefaults(e, info);
            } else {
                fillBasicInfo(e, info);
            }
        }
	}

	@Override
	public boolean handleAction(int type, String action) {
		// Returns true for every type and action without looking at either.
		return true;
	}

}
