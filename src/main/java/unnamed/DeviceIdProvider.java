/*
 * Sets up an advertising ID and a device ID in ConsentStore. Each is looked up first in
 * ConsentStore, then in the SharedPreferences named prefsName. If the advertising ID is still
 * missing, it is fetched from Google Play services on a background thread and stored from the main
 * thread. If the device ID is still missing, it is read from a file in the app's OBB directory, or
 * else created as a random UUID. persistIdToFile mirrors the device ID into that file, so a later
 * run can recover it when ConsentStore and the preferences lack it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dalralor.ness.NessStringDecryptor;
import com.calleto.android.ConsentStore;
import com.calleto.android.DebugLog;
import com.calleto.android.FileHelper;
import com.calleto.android.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class DeviceIdProvider {
    public static final String prefsName = NessStringDecryptor.decrypt("");

    /**
     * The advertising ID may be set only after this returns, so a read of ConsentStore right after
     * the call can still find none, and the debug log shows the value before any fetch.
     */
    public static void initIds(final Context context) {
        String persistedAdId = null;
        String persistedDeviceId = null;

        persistedAdId = ConsentStore.getAdvertisingId(context);
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        if (TextUtils.isEmpty(persistedAdId)) {
            //retrieve from shared preferences
            persistedAdId = preferences.getString(NessStringDecryptor.decrypt(""), null);
            if (TextUtils.isEmpty(persistedAdId)) {
                // The Play services lookup blocks and throws IllegalStateException on the main
                // thread, so it runs on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String adId = fetchAdvertisingId(context);
                        if (!TextUtils.isEmpty(adId)) {
                            // Only a non-empty ID is stored, on the main thread; a failed lookup
                            // leaves it unset, and the next call tries again.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ConsentStore.setAdvertisingId(context, adId);
                                }
                            });
                        }
                    }
                }).start();
            } else {
                // The preference value is copied into ConsentStore; the preference itself is not
                // written here.
                ConsentStore.setAdvertisingId(context, persistedAdId);
            }
        }
        persistedDeviceId = ConsentStore.getDeviceId(context);
        if (TextUtils.isEmpty(persistedDeviceId)) {
            persistedDeviceId = preferences.getString(NessStringDecryptor.decrypt(""), null);
            if (TextUtils.isEmpty(persistedDeviceId)) {
                String path = getObbIdPath(context);
                FileHelper.ensureDir(path);
                // This file name must match the one built in persistIdToFile, or an ID saved there
                // would never be read back.
                String pathId = path + File.separator + StringUtils.md5(NessStringDecryptor.decrypt(""));

                persistedDeviceId = FileHelper.readId(pathId);//read from obb path
                if (!TextUtils.isEmpty(persistedDeviceId)) {
                    ConsentStore.setDeviceId(context, persistedDeviceId);
                } else {
                    // A new UUID is made only when ConsentStore, the preferences and the file are
                    // all empty, for example a 36-character string such as 8-4-4-4-12 hex groups.
                    persistedDeviceId = UUID.randomUUID().toString();//random device id
                    ConsentStore.setDeviceId(context, persistedDeviceId);
                    persistIdToFile(persistedDeviceId, context);
                }
            } else {
                ConsentStore.setDeviceId(context, persistedDeviceId);
                persistIdToFile(persistedDeviceId, context);
            }
        } else {
            // Runs even when ConsentStore already had the ID, so a deleted file is written again.
            persistIdToFile(persistedDeviceId, context);
        }

        if (DebugLog.isEnabled()) {
            DebugLog.log(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt("") + persistedAdId);
            DebugLog.log(NessStringDecryptor.decrypt(""), NessStringDecryptor.decrypt("") + persistedDeviceId);
        }
    }

    //persist id to file in obb path
    public static void persistIdToFile(final String id, Context context) {
        String path = getObbIdPath(context);
        FileHelper.ensureDir(path);
        final String pathId = path + File.separator + StringUtils.md5(NessStringDecryptor.decrypt(""));
        // An ID already on file is never replaced, so the file keeps the first ID written, even if
        // ConsentStore later holds a different one.
        String idOnFile = FileHelper.readId(pathId);
        if (TextUtils.isEmpty(idOnFile)) {//id hasn't been persisted
            // Only the write runs on a background thread; the read above runs on the caller's
            // thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FileHelper.writeId(id, pathId);
                }
            });
            thread.start();
        }
    }

    public static String getObbIdPath(Context context) {
        // The path is the app's OBB directory plus a decrypted subdirectory name, reached through
        // the application context.
        return context.getApplicationContext().getObbDir() + File.separator + NessStringDecryptor.decrypt("");
    }

    //obtain ad info
    public static String fetchAdvertisingId(Context context) {
        String adId = null;
        AdvertisingIdClient.Info info = null;
        // Every failure, Throwable included, is printed and swallowed, leaving info null so the
        // method returns null.
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (info != null) {
            adId = info.getId();
        }
        return adId;
    }
}
