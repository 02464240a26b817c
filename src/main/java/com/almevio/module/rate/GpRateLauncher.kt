/*
 * Starts the rating prompt either at once or by posting a delayed message to the shared
 * main-thread handler, which decides at delivery time whether to show it. A forced show builds the
 * dialog directly. A scheduled one first removes any pending message, so only the latest request
 * survives, and its source tag and activity overwrite those stored by earlier calls.
 */
package com.almevio.module.rate

import android.app.Activity
import com.calleto.android.DebugLog

object GpRateLauncher {
    // Message id is taken from the hash of the javaClass property reference
    internal val showMessageId = GpRateJavaClassProperty.hashCode()
    internal val handler = RateHandler()

    fun showRate(activity: Activity, rateFrom: String, delayMillis: Long) =
        showOrScheduleRate(activity, rateFrom, delayMillis, false)

    fun showOrScheduleRate(
        activity: Activity,
        rateFrom: String,
        delayMillis: Long,
        showMustShow: Boolean
    ) {
        if (activity.isFinishing) return
        // A forced show skips every check in canShowRate, including the network, config and
        // refusal limits and the showing flag.
        if (showMustShow) {
            RateDialog(activity).showDialog(rateFrom)
            DebugLog.log("GpReview", "强制弹窗")
        } else {
            DebugLog.log("GpReview", "交互")
            if (handler.hasMessages(showMessageId)) {
                handler.removeMessages(showMessageId)
            }

            handler.setRateFrom(rateFrom)
            handler.setActivity(activity)
            handler.sendEmptyMessageDelayed(showMessageId, delayMillis)
        }
    }

}
