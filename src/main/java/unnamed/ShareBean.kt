/*
 * Holds one share target: a package name, an activity name, an icon and a display label. It is
 * built either from a resolved intent activity or from an installed package.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

/**
 * activityName is a var so that fromPackageInfo can fill it in after construction.
 */
data class ShareBean(val pkgName: String, var activityName: String, val icon: Drawable, val label: String) {
    companion object {
        fun fromResolveInfo(context: Context, info: ResolveInfo): ShareBean {
            val pkgName = info.activityInfo.packageName
            val activityName = info.activityInfo.name
            val icon = info.loadIcon(context.packageManager)
            val label = info.loadLabel(context.packageManager).toString()
            return ShareBean(pkgName, activityName, icon, label)
        }
        /**
         * A package gives no activity, so activityName starts empty, and
         * ShareHelper.shareImageToApp then targets the package alone. Only packages whose name
         * contains facebookPackage or instagramPackage get a fixed activity, checked in that
         * order.
         */
        fun fromPackageInfo(context: Context, packageInfo: PackageInfo):ShareBean {
            val pkg = packageInfo.packageName
            val icon = packageInfo.applicationInfo.loadIcon(context.packageManager)
            val label = packageInfo.applicationInfo.loadLabel(context.packageManager).toString()
            val bean = ShareBean(pkg, "", icon, label)
            if (bean.pkgName.contains(ShareHelper.facebookPackage)) {
                bean.activityName = ShareHelper.facebookComposerAlias
            }else if(bean.pkgName.contains(ShareHelper.instagramPackage)) {
                bean.activityName = ShareHelper.instagramShareActivity
            }
            return bean
        }
    }


}
