/*
 * Shows a share page for one saved photo: a preview image and a single row of share targets that
 * ends in a "more" entry. Callers go through startAndMaybeFinish. It either shows an interstitial
 * ad and hands the launch to ShareStarter, or starts the page at once, passing the media bean,
 * entrance flag and edit source as extras. onCreate reads those extras, sizes the row from the
 * installed share targets, and then builds the views and the list. The entrance flag then decides
 * back navigation, page name, analytics code and the back icon.
 */
package com.almevio.module.share.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.almevio.camera.R
import com.almevio.module.edit.bean.MediaBean
import com.almevio.module.gallery.controller.AlbumActivity
import com.almevio.module.main.controller.HomeActivity
import com.almevio.module.rate.GpRateLauncher
import com.bumptech.glide.Glide
import com.quaberio.base.OneActivity
import com.calleto.android.PackageUtils

import kotlin.math.min

import unnamed.AdCloseHandler
import unnamed.AdManager
import unnamed.BaseRecyclerAdapter
import unnamed.ShareAdapter
import unnamed.ShareBean
import unnamed.ShareHelper
import unnamed.Translations

class PhotoShareActivity : OneActivity(), View.OnClickListener {

    private lateinit var mShareRecyclerView: RecyclerView

    companion object {
        fun start(
                activity: Activity,
                mediaBean: MediaBean,
                entranceFlag: Int,
                from: IntentFrom?
        ) {
            startAndMaybeFinish(
                    activity,
                    mediaBean, entranceFlag, from, false
            )
        }

        /**
         * If ad placement 1004 is ready, it is shown first, and the launch happens in ShareStarter
         * after the ad closes, with the saved-ad flag set to true.
         */
        fun startAndMaybeFinish(
                activity: Activity,
                mediaBean: MediaBean,
                entranceFlag: Int,
                from: IntentFrom?,
                finish: Boolean
        ) {
            if (AdManager.getInstance().isReady(1004, activity)) {
                AdManager.getInstance().showAd(
                        1004,
                        AdCloseHandler(
                                ShareStarter(
                                        activity,
                                        mediaBean, entranceFlag, from, finish
                                ), 1004
                        )
                )
            } else {
                // On the direct path no interstitial was shown, so the flag is false and the page
                // loads its own banner in showAd.
                val intent = Intent(activity, PhotoShareActivity::class.java)
                intent.putExtra(
                        "extra_ad_save_show_success",
                        false
                )
                intent.putExtra("extra_media_bean", mediaBean)
                intent.putExtra("extra_entrance_flag", entranceFlag)
                intent.putExtra(
                        "extra_entrance_edit_from",
                        from?.ordinal
                )

                // The check runs after the intent is built but before startActivity, so an edit
                // entrance without a source throws, and nothing is launched or finished.
                if (entranceFlag == 1 && from == null) {
                    throw IllegalArgumentException("Edit entrance,the intentFrom is necessary")
                }

                activity.startActivity(intent)

                if (finish) {
                    activity.finish()
                }
            }
        }
    }

    private lateinit var mAdapter: ShareAdapter

    private lateinit var mPictureView: ImageView
    private lateinit var mBackView: ImageView
    private lateinit var mHomeView: View

    // 0: opened from the camera, 1: opened from the editor
    private var entranceFlag = 0
    private var mMediaBean: MediaBean? = null
    private var adSaveShowSuccess: Boolean = false

    private val maxVisibleItems = 6
    /**
     * Sets both the column count and the item limit of the share row; it starts at the cap and
     * initShareCount lowers it.
     */
    private var shareCount = maxVisibleItems

    /**
     * It is read from the intent only for the edit entrance; otherwise it stays NORMAL.
     */
    private var editFrom: Int = IntentFrom.NORMAL.ordinal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns before the intent is read when the base class reports skipped, so every view
        // stays uninitialised; onBackPressed checks the same flag.
        if (skipped) return

        readIntent(intent)
        setContentView(R.layout.activity_share)

        // Zero means the query found no share targets, so there is nothing to show.
        if (shareCount == 0) {
            finish()
            return
        }

        initViews()
    }

    /**
     * Keeps the defaults and calls finish when the intent or its media bean is missing; otherwise
     * it copies the extras and computes shareCount.
     */
    private fun readIntent(intent: Intent?) {
        if (intent != null) {
            val mediaBean =
                    intent.getParcelableExtra<MediaBean>("extra_media_bean")
            if (mediaBean != null) {
                this.mMediaBean = mediaBean
                this.entranceFlag =
                        intent.getIntExtra("extra_entrance_flag", 0)
                this.adSaveShowSuccess =
                        intent.getBooleanExtra("extra_ad_save_show_success", false)

                if (isEditEntrance) {
                    this.editFrom = intent.getIntExtra(
                            "extra_entrance_edit_from",
                            IntentFrom.NORMAL.ordinal
                    )
                }
                initShareCount()
                return
            }
        }

        finish()
    }

    private fun initShareCount() {
        val shareTargets = ShareHelper.queryShareTargets(this)
        // Caps the row at six: for example, three resolved targets give shareCount 3, while ten
        // give 6.
        shareCount = min(maxVisibleItems, shareTargets.size)
    }

    private fun initViews() {
        mBackView = findViewById(R.id.share_back)
        if (isEditEntrance) {
            @Suppress("DEPRECATION")
            mBackView.setImageDrawable(this@PhotoShareActivity.resources.getDrawable(R.drawable.icon_share_edit))
        } else {
            // Posting defers the rating prompt until the view is attached; the prompt is only
            // offered on the camera entrance.
            mBackView.post { GpRateLauncher.showRate(this, "photo", 500L) }
        }

        mHomeView = findViewById(R.id.share_home)
        mPictureView = findViewById(R.id.share_picture)
        mShareRecyclerView = findViewById(R.id.share_rv)

        mBackView.setOnClickListener(this)
        mHomeView.setOnClickListener(this)

        // There is one span per item, and buildShareList returns at most shareCount entries, so
        // the whole list fits in a single row.
        mShareRecyclerView.layoutManager = GridLayoutManager(this, shareCount)
        mAdapter = ShareAdapter(this, buildShareList())
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View?, position: Int) {
                val shareBean = mAdapter.getItem(position) as ShareBean?
                shareItem(shareBean)
            }
        })
        mShareRecyclerView.adapter = mAdapter

        Glide.with(this).load(mMediaBean!!.uri).asBitmap().placeholder(R.drawable.icon_photo_default).into(mPictureView)

        showAd()
    }

    private fun showAd() {
        // When the interstitial already played before the page opened, banner placement 1088 is
        // not loaded.
        if (!adSaveShowSuccess) {
            val adContainer: ViewGroup = findViewById(R.id.ad_container)
            AdManager.getInstance().showAd(1088, adContainer, R.anim.ad_translate)
        }
    }

    /**
     * Fills shareCount minus one slots, first with installed preferred packages and then with
     * queried targets, and always appends the "more" entry last.
     */
    private fun buildShareList(): List<ShareBean> {
        val shareTargets = ShareHelper.queryShareTargets(this)

        // One slot is held back for the "more" entry; for example, shareCount 6 leaves 5 app
        // slots.
        val shareCount: Int = this.shareCount - 1
        val shareList = ArrayList<ShareBean>()

        val sharePackages = ShareHelper.getSharePackages()
        // Only the first preferred packages are considered, in their listed order
        sharePackages.forEachIndexed { index, pkgName ->
            if (index < shareCount && PackageUtils.isPackageInstalled(this, pkgName)) {
                val shareBean = ShareBean.fromPackageInfo(
                        this,
                        PackageUtils.getPackageInfo(
                                this,
                                pkgName
                        )
                )
                shareList.add(shareBean)
            }
        }

        // The list never exceeds shareCount here. Targets whose package is already listed as a
        // preferred app are skipped, and the index stays within shareTargets.
        if (shareList.size <= shareCount) {
            // Example: with 5 slots and 2 preferred apps installed, remain is 3, and those are
            // taken from shareTargets in order.
            val remain = shareCount - shareList.size
            var i = 0
            var added = 0
            while (added < remain && i < shareTargets.size) {
                val targetBean = ShareBean.fromResolveInfo(this, shareTargets[i])
                // shareCount - remain equals the number of preferred entries, so each target is
                // checked only against those, not against targets added earlier in this loop.
                if (shareList.take(shareCount - remain).none { it.pkgName == targetBean.pkgName }) {
                    shareList.add(targetBean)
                    added++
                }
                i++
            }
        }

        // moreLabel doubles as the package name, which is how shareItem recognises this entry.
        val shareBean = ShareBean(
                ShareHelper.moreLabel,
                "",
                this.resources.getDrawable(R.drawable.icon_share_more),
                this.getString(R.string.share_item_more)
        )
        shareList.add(shareBean)

        return shareList
    }

    private fun shareItem(shareBean: ShareBean?) {
        shareBean?.let {
            if (mMediaBean?.uri != null) {
                // The "more" entry opens the general image share; any other entry sends the image
                // straight to its package and activity.
                if (it.pkgName == ShareHelper.moreLabel) {
                    ShareHelper.shareImage(this, mMediaBean!!.uri)
                } else {
                    ShareHelper.shareImageToApp(
                            this, it.pkgName, it.activityName, mMediaBean!!.uri
                    )
                }
                // The analytics page code follows the entrance: the camera gives camera_share_c
                // and the editor gives share_c.
                val pageCode = if (entranceFlag == 0) "camera_share_c" else "share_c"
                Translations.getTranslator(pageCode).put("eb_key1", it.pkgName).send()
            }
        }
    }

    private val isEditEntrance: Boolean
        get() = entranceFlag == 1

    override fun onClick(v: View?) {
        if (v == mBackView) {
            // From the editor, back opens the album instead of closing the page; from the camera
            // it just finishes.
            if (isEditEntrance) {
                AlbumActivity.startAlbum(this, false)
            } else {
                finish()
            }
        } else if (v == mHomeView) {
            HomeActivity.start2(this)
        }
    }

    // For system key only
    override fun onBackPressed() {
        if (skipped) return

        // From the editor, the system back key goes home and closes this page instead of returning
        // to the editor.
        if (isEditEntrance) {
            HomeActivity.start2(this)
            finish()
            return
        }

        super.onBackPressed()
    }

    override fun getPageName(): String {
        return if (entranceFlag == 0) "camera_share" else "edit_share"
    }
}
