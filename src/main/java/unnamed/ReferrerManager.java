/*
 * Holds referrer source, campaign, account id and token, channel, channel code and boolean flags
 * in one static instance, mirrored into preferences. init must be called first: it binds the
 * preference store, loads each stored value into memory and posts a task that passes the six
 * strings to GaReferReceiver.handleSource. Setters always update memory but write to storage only
 * after init has set the store. init overwrites any value set before it with the stored one. Two
 * getters join pairs of fields into one key string.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ralronex.wheel.TextHelper;
import com.ralronex.wheel.receiver.GaReferReceiver;
import com.calleto.android.PrefsHelper;
import com.calleto.android.SpCache;

/**
 * 渠道追踪信息的缓存
 * 初始化时从存储读取, 并交给 GaReferReceiver 处理
 */
public class ReferrerManager {
    /**
     * Keys are produced by TextHelper.process at class load; init and each setter use the same
     * constant for a field, which keeps reads and writes paired.
     */
    public static final String KEY_SOURCE = TextHelper.process("");
    public static final String KEY_CAMPAIGN = TextHelper.process("");
    public static final String KEY_ACCOUNT_ID = TextHelper.process("");
    public static final String KEY_ACCOUNT_TOKEN = TextHelper.process("");
    public static final String KEY_CHANNEL = TextHelper.process("");
    public static final String KEY_CHANNEL_CODE = TextHelper.process("");
    public static final String KEY_FLAG_A = TextHelper.process("");
    public static final String KEY_FLAG_B = TextHelper.process("");
    public static final String KEY_FLAG_C = TextHelper.process("");
    public static final String KEY_FLAG_D = TextHelper.process("");
    public static final String KEY_FLAG_E = TextHelper.process("");
    private static ReferrerManager INSTANCE = new ReferrerManager();

    private String referrerSource = "";
    private String campaign = "";
    private String accountId = "";
    private String accountToken = "";
    private String channel = "";
    private String channelCode = "";
    private boolean flagA = false;
    private boolean flagB = false;
    private boolean flagC = false;
    private boolean flagD = false;
    private boolean flagE = false;
    /**
     * INSTANCE is built during class initialization, so this Handler binds to the Looper of the
     * thread that first loads the class; that thread needs a Looper or the constructor throws, and
     * posted work runs there.
     */
    private Handler handler = new Handler();

    /**
     * Null until init; while null, setters change only the in-memory values.
     */
    private PrefsHelper store;

    private ReferrerManager() {
    }

    public static void init(Context context) {
        INSTANCE.store = SpCache.getSystemPrefs(context.getApplicationContext());
        INSTANCE.accountId = INSTANCE.store.getString(KEY_ACCOUNT_ID, "");
        INSTANCE.referrerSource = INSTANCE.store.getString(KEY_SOURCE, "");
        INSTANCE.campaign = INSTANCE.store.getString(KEY_CAMPAIGN, "");
        INSTANCE.accountToken = INSTANCE.store.getString(KEY_ACCOUNT_TOKEN, "");
        INSTANCE.channel = INSTANCE.store.getString(KEY_CHANNEL, "");
        INSTANCE.channelCode = INSTANCE.store.getString(KEY_CHANNEL_CODE, "");
        INSTANCE.flagA = INSTANCE.store.getBoolean(KEY_FLAG_A, false);
        INSTANCE.flagB = INSTANCE.store.getBoolean(KEY_FLAG_B, false);
        INSTANCE.flagC = INSTANCE.store.getBoolean(KEY_FLAG_C, false);
        INSTANCE.flagD = INSTANCE.store.getBoolean(KEY_FLAG_D, false);
        INSTANCE.flagE = INSTANCE.store.getBoolean(KEY_FLAG_E, false);

        // The task reads the fields when it runs, not when posted, so setter calls made before it
        // runs change what handleSource receives.
        INSTANCE.handler.post(new Runnable() {
            @Override
            public void run() {
                GaReferReceiver.handleSource(INSTANCE.referrerSource, INSTANCE.campaign, INSTANCE.accountId, INSTANCE.accountToken, INSTANCE.channel, INSTANCE.channelCode);
            }
        });
    }

    /**
     * Writes with commitString, while the token, channel and channel code setters use setString.
     */
    public static void setAccountId(String accountId) {
        INSTANCE.accountId = accountId;
        if (INSTANCE.store != null) {
            INSTANCE.store.commitString(KEY_ACCOUNT_ID, accountId);
        }
    }

    public static void setAccountToken(String accountToken) {
        INSTANCE.accountToken = accountToken;
        if (INSTANCE.store != null) {
            INSTANCE.store.setString(KEY_ACCOUNT_TOKEN, accountToken);
        }
    }

    public static void setChannel(String channel) {
        INSTANCE.channel = channel;
        if (INSTANCE.store != null) {
            INSTANCE.store.setString(KEY_CHANNEL, channel);
        }
    }

    public static void setChannelCode(String channelCode) {
        INSTANCE.channelCode = channelCode;
        if (INSTANCE.store != null) {
            INSTANCE.store.setString(KEY_CHANNEL_CODE, channelCode);
        }
    }

    /**
     * Returns empty only when both parts are empty; otherwise joins them with the string
     * TextHelper.process returns, so an id of a1 with an empty token still gives a1 followed by
     * that joining string.
     */
    public static String getAccountKey() {
        return TextUtils.isEmpty(INSTANCE.accountId) && TextUtils.isEmpty(INSTANCE.accountToken) ? "" : INSTANCE.accountId + TextHelper.process("") + INSTANCE.accountToken;
    }

    /**
     * Same rule as getAccountKey, applied to channel and channel code.
     */
    public static String getChannelKey() {
        return TextUtils.isEmpty(INSTANCE.channel) && TextUtils.isEmpty(INSTANCE.channelCode) ? "" : INSTANCE.channel + TextHelper.process("") + INSTANCE.channelCode;
    }

    public static String getReferrerSource() {
        return INSTANCE.referrerSource;
    }

    public static void setReferrerSource(String referrerSource) {
        INSTANCE.referrerSource = referrerSource;
        if (INSTANCE.store != null) {
            INSTANCE.store.commitString(KEY_SOURCE, referrerSource);
        }
    }

    public static String getCampaign() {
        return INSTANCE.campaign;
    }

    public static void setCampaign(String campaign) {
        INSTANCE.campaign = campaign;
        if (INSTANCE.store != null) {
            INSTANCE.store.commitString(KEY_CAMPAIGN, campaign);
        }
    }

    public static boolean isFlagA() {
        return INSTANCE.flagA;
    }

    /**
     * Unlike setFlagB, setFlagC and setFlagD, this setter can also clear its flag.
     */
    public static void setFlagA(boolean flagNew) {
        INSTANCE.flagA = flagNew;
        if (INSTANCE.store != null) {
            INSTANCE.store.commitBoolean(KEY_FLAG_A, flagNew);
        }
    }

    public static boolean isFlagB() {
        return INSTANCE.flagB;
    }

    /**
     * Can only turn the flag on; within this class it returns to false only through a stored false
     * read by init.
     */
    public static void setFlagB() {
        INSTANCE.flagB = true;
        if (INSTANCE.store != null) {
            INSTANCE.store.commitBoolean(KEY_FLAG_B, true);
        }
    }

    public static boolean isFlagC() {
        return INSTANCE.flagC;
    }

    public static void setFlagC() {
        INSTANCE.flagC = true;
        if (INSTANCE.store != null) {
            INSTANCE.store.commitBoolean(KEY_FLAG_C, true);
        }
    }

    public static boolean isFlagD() {
        return INSTANCE.flagD;
    }

    public static void setFlagD() {
        INSTANCE.flagD = true;
        if (INSTANCE.store != null) {
            INSTANCE.store.commitBoolean(KEY_FLAG_D, true);
        }
    }
}
