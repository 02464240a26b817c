/*
 * Shows a full-width transparent dialog around an animation view, and the dialog closes itself
 * when that animation ends. The constructor inflates the layout, registers the dialog as the
 * view's animator listener and calls SystemUiHelper.applyImmersive. show() calls it again on every
 * system UI visibility change, and preventCancel() makes the dialog ignore outside touches and the
 * back key.
 */
package unnamed

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.almevio.camera.R
import com.calleto.android.SystemUiHelper

class LoadingDialog @JvmOverloads constructor(context: Context, layoutId: Int = R.layout.dialog_save_loading) : Dialog(context, R.style.TransparentDialog), Animator.AnimatorListener {

    /**
     * Only preventCancel() sets this; once it is true, onBackPressed() returns before the default
     * cancel runs.
     */
    private var cancelBlocked = false
    private val animationView: LottieAnimationView

    init {
        setContentView(layoutId)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        animationView = findViewById(R.id.dialog_loading_view)
        animationView.addAnimatorListener(this)

        SystemUiHelper.applyImmersive(window)
    }

    private val decorView: View
        get() = window!!.decorView

    fun preventCancel() {
        setCanceledOnTouchOutside(false)
        cancelBlocked = true;
    }

    override fun show() {
        try {
            decorView.setOnSystemUiVisibilityChangeListener {
                SystemUiHelper.applyImmersive(window)
            }
            super.show()
        } catch (e: Exception) {
            dismiss()
        }
    }

    override fun onBackPressed() {
        if (cancelBlocked) return;
        super.onBackPressed()
    }

    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {
        dismiss()
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }

}
