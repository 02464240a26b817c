/*
 * Builds a Glide cache-key signature from the app's version code and keeps one per package name,
 * so images cached under an older version code stop matching after an update.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.StringSignature;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AppVersionCache {

  private static final ConcurrentHashMap<String, Key> cache = new ConcurrentHashMap<>();

  public static Key getSignature(Context context) {
    String packageName = context.getPackageName();
      Key signature = cache.get(packageName);
    if (signature == null) {
      signature = createSignature(context);
        // putIfAbsent keeps the first signature stored when two threads race; the loser adopts
        // that one, so every caller gets the same Key.
        Key existing = cache.putIfAbsent(packageName, signature);
      if (existing != null) {
        signature = existing;
      }
    }

    return signature;
  }

  private static Key createSignature(Context context) {
    PackageInfo packageInfo = null;
    try {
      packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
      // If the package lookup failed, a random UUID is used instead, so the signature stays fixed
      // only while this process keeps the cached entry.
      String versionCode = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    return new StringSignature(versionCode);
  }
}
