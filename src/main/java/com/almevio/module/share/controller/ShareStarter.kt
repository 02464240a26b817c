/*
 * Acts as the close callback for the interstitial started in
 * PhotoShareActivity.startAndMaybeFinish. When the ad closes, it builds the same intent as the
 * direct path but sets the saved-ad flag to true, so the share page skips its banner ad. An edit
 * entrance without a source throws before anything is launched, and the caller finishes only when
 * asked.
 */
package com.almevio.module.share.controller

import android.app.Activity
import android.content.Intent

import com.almevio.module.edit.bean.MediaBean

import unnamed.AdCloseHandler

internal class ShareStarter(
        private val activity: Activity,
        private val mediaBean: MediaBean,
        private val entranceFlag: Int,
        private val from: IntentFrom?,
        private val finish: Boolean
) : AdCloseHandler.CloseCallback {
    override fun onClosed() {
        val intent = Intent(activity, PhotoShareActivity::class.java)
        intent.putExtra("extra_ad_save_show_success", true)
        intent.putExtra("extra_media_bean", mediaBean)
        intent.putExtra("extra_entrance_flag", entranceFlag)
        intent.putExtra(
                "extra_entrance_edit_from",
                from?.ordinal
        )

        if (entranceFlag == 1 && from == null) {
            throw IllegalArgumentException("Edit entrance,the intentFrom is necessary")
        }

        activity.startActivity(intent)

        if (finish) {
            activity.finish()
        }
    }

}
