/*
 * Builds a full-width transparent dialog with a title, a description and two buttons, found in the
 * given layout by fixed view ids. Callers set it up through the setters before show(). Each button
 * setter either gives its button text and a click handler that dismisses the dialog before calling
 * the callback, or hides the button. show() calls SystemUiHelper.applyImmersive again whenever
 * system UI visibility changes, as the constructor does once.
 */
package unnamed

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.almevio.camera.R
import com.calleto.android.SystemUiHelper
import android.app.Dialog

class NormalDialog @JvmOverloads constructor(context: Context, layoutId: Int = R.layout.dialog_normal) : Dialog(context, R.style.TransparentDialog) {
    private val titleView: TextView
    private val descView: TextView
    private val leftButton: Button
    private val rightButton: Button
    private var cancelBlocked = false

    init {
        setContentView(layoutId)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView = findViewById(R.id.dialog_title)
        descView = findViewById(R.id.dialog_desc)
        leftButton = findViewById(R.id.dialog_btn_left)
        rightButton = findViewById(R.id.dialog_btn_right)

        SystemUiHelper.applyImmersive(window)
    }

    private val decorView: View
        get() = window!!.decorView

    fun setTitleRes(resId: Int) {
        // A resource id of 0 or below leaves the title as the layout defines it; a positive id
        // also makes it visible.
        if (resId > 0) {
            titleView.setVisibility(View.VISIBLE)
            titleView.setText(resId)
        }
    }

    fun setDescription(resId: Int) {
        if (resId > 0) {
            descView.setText(resId)
        }
    }

    /**
     * Unlike the resource overload, this sets the text without any check, and the TextView keeps
     * any spans in the builder.
     */
    fun setDescription(ssBuilder: SpannableStringBuilder) {
        descView.text = ssBuilder
    }

    fun setLeftButton(textRes: Int, onClick: Converter<View, Unit>?) {
        // A textRes of 0 or less hides the button with GONE, so it takes no layout space and
        // onClick is never attached.
        if (textRes > 0) {
            leftButton.setText(textRes)
            leftButton.setOnClickListener {
                // The dialog is dismissed first, so the callback runs while the dialog is closing;
                // the callback receives the clicked button.
                dismiss()
                onClick?.invoke(leftButton)
            }
        } else {
            leftButton.visibility = View.GONE
        }
    }

    fun setRightButton(textRes: Int, onClick: Converter<View, Unit>?) {
        if (textRes > 0) {
            rightButton.setText(textRes)
            rightButton.setOnClickListener {
                dismiss()
                onClick?.invoke(rightButton)
            }
        } else {
            rightButton.visibility = View.GONE
        }
    }

    override fun show() {
        try {
            if (leftButton.visibility != rightButton.visibility) {
                val button: Button = if (leftButton.visibility == View.VISIBLE) leftButton else rightButton
                val lp = button.layoutParams as LinearLayout.LayoutParams
                button.layoutParams = lp
            }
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

}
