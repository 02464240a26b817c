/*
 * Runs on the main looper. When the delayed show message arrives, it reads back the activity
 * stored by the launcher, checks whether a rating prompt is allowed and, if so, shows one. The
 * launcher sets the source tag and activity before posting, and the dialog sets and clears the
 * showing flag. The checks run in this order: network, privacy prompt, prior review, config
 * presence and switch, source match, install age, refusal cooldown, refusal count, then activity
 * and showing state.
 */
package com.almevio.module.rate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.calleto.android.DebugLog
import com.calleto.android.NetworkUtils
import java.lang.ref.WeakReference
import kotlin.math.abs
import unnamed.AdManager
import unnamed.ConfigManager2

internal class RateHandler : Handler(Looper.getMainLooper()) {

    private var isShowing = false
    private var rateFrom = ""
    /**
     * Held weakly so that a pending message does not keep the activity alive; if the activity has
     * been collected, the message is dropped.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Key used both to read the rating config and to request its refresh.
     */
    private val ABTestId = 1358

    fun setShowing(showing: Boolean) {
        isShowing = showing
    }

    fun setRateFrom(from: String) {
        rateFrom = from
    }

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg == null) {
            return
        }
        if (msg.what == GpRateLauncher.showMessageId) {
            val activity = activityRef?.get() ?: return
            tryShow(activity)
        }
    }

    private fun tryShow(activity: Activity): Boolean {
        if (canShowRate(activity, rateFrom)) {
            showRateDialog(activity, rateFrom)
            return true
        }
        return false
    }

    fun canShowRate(context: Activity, rateFrom: String): Boolean {
        DebugLog.log("GpReview", "开始检测")
        if (!NetworkUtils.isNetworkConnected(context)) {
            DebugLog.log("GpReview", "no net")
            return false
        }

        if (!AdManager.getInstance().isPrivacyShown) {
            DebugLog.log("GpReview", "隐私弹窗还没展示")
            return false
        }

        val dataStore = RateStore.getInstance()
        if (dataStore.isReviewsSuccess()) {
            DebugLog.log("GpReview", "has Reviewed")
            return false
        }

        val rateBean = ConfigManager2.getInstance().getComponent(ABTestId, RateConfig::class.java)
            ?: run {
                DebugLog.log("GpReview", "AB bean = null")
                ConfigManager2.getInstance().refresh(ABTestId)
                return false
            }

        if (rateBean.getAdSwitch() != 1) {
            DebugLog.log("GpReview", "funSwitch != 1")
            return false
        }

        val info = context.packageManager.getPackageInfo(context.packageName, 0) ?: return false
        val installTime = info.firstInstallTime
        val nowTime = System.currentTimeMillis()

        // A rateTimes of 1 allows only the source "photo", 2 allows only "edit", and any other
        // value allows every source.
        if (rateBean.getRateTimes() == 1 && "photo" != rateFrom ||
            rateBean.getRateTimes() == 2 && "edit" != rateFrom
        ) {
            DebugLog.log("GpReview", "类型不匹配")
            return false
        }

        // rateTime counts seconds since first install; a value of 3600 needs 3,600,000 ms to have
        // passed. abs makes a clock set backwards count the same distance.
        if (abs(nowTime - installTime) < rateBean.getRateTime() * 1000L) {
            DebugLog.log("GpReview", "Length of installation is not enough ${rateBean.getRateTime()}")

            return false
        }

        // rateAgain counts minutes since the last refusal; a value of 30 needs 1,800,000 ms to
        // have passed.
        if (abs(nowTime - dataStore.getRefusedLast()) < rateBean.getRateAgain() * 1000L * 60) {
            DebugLog.log("GpReview", "previous show  is not enough ${rateBean.getRateAgain()}")
            return false
        }

        // With a rateTop of 3, the third refusal blocks all further prompts.
        if (dataStore.getRefusedTimes() >= rateBean.getRateTop()) {
            DebugLog.log("GpReview", "showTimes [${dataStore.getRefusedTimes()}] is over  ${rateBean.getRateTop()}")
            return false
        }

        if(context.isFinishing || isShowing){
            DebugLog.log("GpReview", "showing or activity is finish")
            return false
        }

        return true
    }

    /**
     * Shows without checking anything itself; tryShow calls canShowRate before calling this.
     */
    fun showRateDialog(context: Activity, rateFrom: String) {
        val dialog = RateDialog(context)
        val rateBean1 =
            ConfigManager2.getInstance().getComponent(ABTestId, RateConfig::class.java)
        dialog.setRateBean(rateBean1)
        dialog.showDialog(rateFrom)
    }
}
