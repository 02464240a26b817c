package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import com.almevio.camera.R

object ShareHelper {
    var instagramShareActivity = "com.instagram.android.activity.ShareHandlerActivity"
        private set
    var facebookPackage = "com.facebook.katana"
        private set
    private var twitterPackage = "com.twitter.android"
    private var messengerPackage = "com.facebook.orca"
    private var whatsappPackage = "com.whatsapp"
    private var snapchatPackage = "com.snapchat.android"
    private var gmailPackage = "com.google.android.gm"
    private var tumblrPackage = "com.tumblr"
    private var wechatPackage = "com.tencent.mm"
    var moreLabel = "more"
        private set
    var instagramPackage = "com.instagram.android"
        private set

    /**
     * Built once, when the object is initialised, from the property values at that time; the
     * setters are private and nothing here reassigns them.
     */
    private val allSharePackages: Array<String> = arrayOf(instagramPackage, facebookPackage, twitterPackage, messengerPackage, whatsappPackage, snapchatPackage, gmailPackage, tumblrPackage, wechatPackage)

    var facebookComposerAlias = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
        private set


    fun getSharePackages(): Array<String> {
        return allSharePackages;
    }

    fun shareImage(context: Context, uri: Uri, title: String = context.getString(R.string.share_desc)) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/*"
        share.putExtra(Intent.EXTRA_STREAM, uri)
        try {
            context.startActivity(Intent.createChooser(share, title))
        } catch (ignore: Exception) {
        }
    }

    fun shareImageToApp(context: Context, pkgName: String, appName: String, uri: Uri) {
        val share = Intent(Intent.ACTION_SEND)
        // An empty appName, which ShareBean.fromPackageInfo leaves for most packages, limits the
        // intent to the package; a non-empty one names the exact activity.
        if (TextUtils.isEmpty(appName)) {
            share.`package` = pkgName
        } else {
            share.component = ComponentName(pkgName, appName)
        }
        share.type = "image/*"
        share.putExtra(Intent.EXTRA_STREAM, uri)
        try {
            context.startActivity(share)
        } catch (e: Exception) {
            // Fall back to the first matching share target of the requested package
            for (info in queryShareTargets(context)) {
                // Only the first matching activity is tried, and the loop stops after it whether
                // or not the retry launches.
                if (info.activityInfo.packageName == pkgName) {
                    share.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                    try {
                        context.startActivity(share)
                    } catch (ignore: Exception) {
                    }
                    break
                }
            }
        }
    }

    fun queryShareTargets(context: Context): List<ResolveInfo> {
        // Uses the same send action and image type as the share methods, so the list matches what
        // they can launch; MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT.
        val share = Intent("android.intent.action.SEND")
        share.type = "image/*"
        share.addCategory(Intent.CATEGORY_DEFAULT)
        return context.packageManager.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)
    }

}
