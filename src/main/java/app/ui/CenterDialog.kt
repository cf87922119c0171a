/*
 * Shows a dialog centred in its window. Its content view, size, outside-touch behaviour, theme and
 * key listener are collected on a Builder. Either constructor copies the Builder's fields once, so
 * Builder changes made after create() don't reach that dialog. In onCreate the stored view becomes
 * the content, outside-touch cancel is applied, and the window attributes are rewritten with
 * CENTER gravity and the stored width and height.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.calvero.common.utils.DeviceUtils

/**
 * 居中显示的弹窗
 *
 */
class CenterDialog : Dialog {
    private lateinit var mView: View
    private var height = 0
    private var context: Context
    private var width = 0
    private var cancelOnTouchOutside = false

    constructor(builder: Builder) : super(builder.context) {
        context = builder.context
        height = builder.height
        width = builder.width
        cancelOnTouchOutside = builder.isCancelOnTouchOutside
        // Reading builder.view throws UninitializedPropertyAccessException unless setContentLayout
        // or a direct assignment set it first, so a view is required before create().
        mView = builder.view
    }

    /**
     * Copies the same fields as the one-argument constructor; only the Dialog theme passed to
     * super differs.
     */
    constructor(builder: Builder, style: Int) : super(builder.context, style) {
        context = builder.context
        width = builder.width
        height = builder.height
        cancelOnTouchOutside = builder.isCancelOnTouchOutside
        mView = builder.view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs when the dialog is first shown, so the Builder's view is attached then,
        // not when create() returns.
        setContentView(mView)
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        val dialogWindow = window
        // Without a window, centring and sizing are skipped and the dialog keeps its theme's
        // defaults.
        if (dialogWindow == null) {
            return
        }
        try {
            val lp = dialogWindow.attributes
            // Centring is fixed here whatever setGravity stored on the Builder.
            lp.gravity = Gravity.CENTER
            // Width and height stay WRAP_CONTENT unless a setter ran, and MATCH_PARENT arrives here as its
            // negative constant; both go into the window attributes unchanged.
            lp.height = height
            lp.width = width
            // Assigning the attributes back is what makes the window apply the edits made to lp.
            dialogWindow.attributes = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Setters are chainable unless noted, and for width and height each call overwrites the last:
     * setWidthRatio(0.8) followed by setWidthMatchParent() leaves MATCH_PARENT.
     */
    class Builder(val context: Context) {
        lateinit var view: View
        private val density: Float
        var height = WindowManager.LayoutParams.WRAP_CONTENT
            private set
        private var gravity = -1
        private var cancelOnTouchOutside = false
        var width = WindowManager.LayoutParams.WRAP_CONTENT
            private set
        private var keyListener: DialogInterface.OnKeyListener? = null
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null

        init {
            // The context must be an Activity: for any other Context this cast throws
            // ClassCastException, and the Builder cannot be constructed.
            density = DeviceUtils.getScreenDensity(context as Activity)
        }

        val isCancelOnTouchOutside: Boolean
            get() = cancelOnTouchOutside

        fun create(): CenterDialog {
            // The gravity value goes to the two-argument Dialog constructor as its style; -1 means
            // none was set, so the default theme is used. The key listener set on this Builder goes
            // to the dialog.
            return (if (gravity != -1) CenterDialog(this, gravity) else CenterDialog(this))
                .also { it.setOnKeyListener(keyListener) }
        }

        fun setCancelOnTouchOutside(cancelOnTouchOutside: Boolean): Builder {
            this.cancelOnTouchOutside = cancelOnTouchOutside
            return this
        }

        /**
         * Same effect as setCancelOnTouchOutside, but it returns Unit and so can't be chained.
         */
        fun setCancelOnTouchOutside2(cancelOnTouchOutside: Boolean) {
            this.cancelOnTouchOutside = cancelOnTouchOutside
        }

        fun setHeightResource(heightdimen: Int): Builder {
            // getDimensionPixelOffset already returns pixels, which are used as they are,
            // e.g. 100 px at density 2.0 gives 100.
            height = context.resources.getDimensionPixelOffset(heightdimen)
            return this
        }

        fun setHeightRatio(heightRatio: Double): Builder {
            // Multiplies the height DeviceUtils.getWindowHeight reports by the ratio and truncates
            // toward zero: 1334 × 0.75 = 1000.5 gives 1000.
            height = (DeviceUtils.getWindowHeight(context) * heightRatio).toInt()
            return this
        }

        /**
         * {@link ViewGroup.LayoutParams#MATCH_PARENT}
         */
        fun setHeightMatchParent(): Builder {
            height = WindowManager.LayoutParams.MATCH_PARENT
            return this
        }

        fun setHeightPx(height: Int): Builder {
            this.height = height
            return this
        }

        /**
         * Returns Unit, so unlike setHeightPx it can't be chained.
         */
        fun setHeightPx2(height: Int) {
            this.height = height
        }

        fun setNegativeButton(listener: DialogInterface.OnClickListener?): Builder {
            negativeListener = listener
            return this
        }

        fun setOnKeyListener(listener: DialogInterface.OnKeyListener?): Builder {
            keyListener = listener
            return this
        }

        fun setPositiveButton(listener: DialogInterface.OnClickListener?): Builder {
            positiveListener = listener
            return this
        }

        /**
         * The value is kept for create(), which passes it to Dialog as a theme id, not as a
         * Gravity flag.
         */
        fun setGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun setContentLayout(resid: Int): Builder {
            val inflater = LayoutInflater.from(context)
            val view =
                inflater.inflate(resid, null)
            this.view = view
            return this
        }

        fun setWidthResource(widthdimen: Int): Builder {
            width = context.resources.getDimensionPixelOffset(widthdimen)
            return this
        }

        fun setWidthRatio(widthRatio: Double): Builder {
            // Same truncation as setHeightRatio: 1080 × 0.9 gives 972.
            width = (DeviceUtils.getWindowWidth(context) * widthRatio).toInt()
            return this
        }

        /**
         * {@link ViewGroup.LayoutParams#MATCH_PARENT}
         */
        fun setWidthMatchParent(): Builder {
            width = WindowManager.LayoutParams.MATCH_PARENT
            return this
        }

        /**
         * For width the naming is reversed: this setter returns Unit and setWidthPx2 is the
         * chainable one.
         */
        fun setWidthPx(width: Int) {
            this.width = width
        }

        fun setWidthPx2(width: Int): Builder {
            this.width = width
            return this
        }
    }
}
