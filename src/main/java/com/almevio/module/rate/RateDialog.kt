/*
 * Shows a five-star rating dialog in which a pointing hand bobs until the user taps a star.
 * Tapping a star selects it and every star below it. Only a five-star choice reveals the rate
 * button, which opens the store page, while lower choices keep the feedback button highlighted.
 * Showing and dismissing set and clear the shared handler's showing flag. Dismissing records a
 * refusal unless a review was marked successful, then sends the last star event.
 */
package com.almevio.module.rate

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.Button
import android.widget.TextView
import com.almevio.camera.R
import com.calleto.android.LinkUtils
import unnamed.AnalyticsEvent
import unnamed.MailUtils

/**
 * Every star, both buttons and the close icon report their clicks to onClick through this single
 * listener.
 */
internal class RateDialog(private val activity: Activity) :
    Dialog(activity, R.style.TransparentDialog), View.OnClickListener {
    private lateinit var starView5: View
    private lateinit var starView4: View
    /**
     * Holds the event from the latest star tap; each tap replaces it, so dismiss sends only the
     * final rating.
     */
    private var dialogHandle: AnalyticsEvent? = null
    private lateinit var dataManager: RateStore
    private lateinit var starView2: View
    private lateinit var descText: TextView
    private var rateBean: RateConfig? = null
    private lateinit var rateButton: Button
    private lateinit var handView: View
    private lateinit var closeView: View
    private lateinit var handAnimator: ObjectAnimator
    private lateinit var starView3: View
    private lateinit var feedbackButton: Button
    private lateinit var starView1: View
    init {
        setContentView(R.layout.dialog_gp_rate)
        (window ?: throw NullPointerException()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rateButton = findViewById(R.id.btn_rate)
        rateButton.isSelected = true
        feedbackButton = findViewById(R.id.btn_feedback)
        starView1 = findViewById(R.id.star1)
        starView2 = findViewById(R.id.star2)
        starView3 = findViewById(R.id.star3)
        starView4 = findViewById(R.id.star4)
        starView5 = findViewById(R.id.star5)
        rateButton.setOnClickListener(this)
        feedbackButton.setOnClickListener(this)
        starView1.setOnClickListener(this)
        starView2.setOnClickListener(this)
        starView3.setOnClickListener(this)
        starView4.setOnClickListener(this)
        starView5.setOnClickListener(this)
        handView = findViewById(R.id.hand)
        closeView = findViewById(R.id.img_close)
        closeView.setOnClickListener(this)
        descText = findViewById(R.id.dialog_desc)
        dataManager = RateStore.getInstance()
        // The hand moves from 21 pixels up down to rest and back up, each cycle taking 800 ms and
        // repeating until a star tap or dismiss cancels it.
        handAnimator = ObjectAnimator.ofFloat(handView, "translationY", -21f, 0f, -21f)
        handAnimator.duration = 800
        handAnimator.repeatCount = Animation.INFINITE
        // The rate button stays hidden until five stars are chosen.
        rateButton.visibility = View.GONE
        // Back presses and outside taps cannot close the dialog until a star is tapped, because
        // the star branch turns cancelling on.
        setCancelable(false)
    }

    fun setRateBean(bean: RateConfig) {
        rateBean = bean
    }

    override fun onClick(v: View) {
        when (v) {
            rateButton -> {
                // The store link only opens while the fifth star, and so all five, is selected.
                if (starView5.isSelected) {
                    LinkUtils.openUri(activity, "market://details?id=" + activity.packageName, true)
                    // The review is marked successful before dismiss runs, so dismiss does not
                    // count this close as a refusal.
                    dataManager.markReviewsSuccess()
                    RateEvents.trackGp()
                    dismiss()
                }
            }

            starView1, starView2, starView3, starView4, starView5 -> {
                selectStars(v)
                setCancelable(true)
                if (v != starView5) {
                    descText.setText(R.string.gp_rate_dialog_text)
                    rateButton.visibility = View.GONE
                    // Clearing the tag lets a later five-star tap reveal the button and switch the
                    // text again.
                    rateButton.tag = null
                    feedbackButton.isSelected = true
                } else {
                    // The tag marks a five-star tap already handled and a lower star clears it, so
                    // only the first five-star tap after a lower choice reveals the button and swaps
                    // the text.
                    if (rateButton.tag == null) {
                        rateButton.visibility = View.VISIBLE
                        descText.setText(R.string.gp_rate_5_stars_text)
                        feedbackButton.isSelected = false
                    }
                    rateButton.tag = ""
                }
                // Maps the tapped star to its rating, for example the third star to 3; only star
                // views enter this branch, so the else value is not reached.
                dialogHandle = RateEvents.trackStar(
                    when (v) {
                        starView1 -> 1
                        starView2 -> 2
                        starView3 -> 3
                        starView4 -> 4
                        starView5 -> 5
                        else -> 0
                    }
                )
            }

            closeView -> {
                dismiss()
            }

            feedbackButton -> {
                MailUtils.sendEmail(activity, "feedback@mail.example")
                RateEvents.trackContact()
                // No review success is marked on this path, so dismiss still counts leaving
                // through feedback as a refusal.
                dismiss()
            }
        }
    }

    /**
     * Hides and stops the pointing hand, then marks the tapped star and every star before it as
     * selected; tapping the third star selects stars one to three and clears four and five.
     */
    private fun selectStars(view: View) {
        handView.visibility = View.INVISIBLE
        handAnimator.cancel()
        when (view) {
            starView1 -> {
                starView1.isSelected = true
                starView2.isSelected = false
                starView3.isSelected = false
                starView4.isSelected = false
                starView5.isSelected = false
            }

            starView2 -> {
                starView1.isSelected = true
                starView2.isSelected = true
                starView3.isSelected = false
                starView4.isSelected = false
                starView5.isSelected = false
            }

            starView3 -> {
                starView1.isSelected = true
                starView2.isSelected = true
                starView3.isSelected = true
                starView4.isSelected = false
                starView5.isSelected = false
            }

            starView4 -> {
                starView1.isSelected = true
                starView2.isSelected = true
                starView3.isSelected = true
                starView4.isSelected = true
                starView5.isSelected = false
            }

            starView5 -> {
                starView1.isSelected = true
                starView2.isSelected = true
                starView3.isSelected = true
                starView4.isSelected = true
                starView5.isSelected = true
            }
        }
    }

    fun showDialog(from: String) {
        // For a finishing activity nothing happens: no show, no animation, no show event and no
        // change to the showing flag.
        if (!activity.isFinishing) {
            super.show()
            handAnimator.start()
            RateEvents.trackShow(from)
            // While this flag is set, canShowRate refuses, so a scheduled message cannot open a
            // second dialog over this one.
            GpRateLauncher.handler.setShowing(true)
        }
    }

    override fun dismiss() {
        super.dismiss()
        if (handAnimator.isRunning) {
            handAnimator.cancel()
        }
        // Any close without a successful review, by the close icon or the feedback button, adds a
        // refusal, which feeds the cooldown and count limits in canShowRate.
        if (!dataManager.isReviewsSuccess()) {
            dataManager.recordRefused()
        }
        dialogHandle?.send()
        dialogHandle = null
        // Clearing the flag lets the next scheduled message show a dialog again.
        GpRateLauncher.handler.setShowing(false)
    }
}
