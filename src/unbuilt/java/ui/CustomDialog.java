/*
 * Dialog whose size, content view, outside-touch behaviour, key listener and optional theme are
 * gathered by the nested Builder and copied into the dialog when it is built. onCreate applies
 * them: it sets the content view and the outside-touch flag, then centres the window at the stored
 * width and height. Each Builder setter returns the builder for chaining, and a dimension can come
 * from a dimension resource, a fraction of the screen, MATCH_PARENT or a raw pixel value, with the
 * last setter called winning. create picks the themed constructor only when themeResId is not -1.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calvero.common.utils.DeviceUtils;

public class CustomDialog extends Dialog
{
    /**
     * 上下文对象
     */
    public Context     context;
    /**
     * 宽
     */
    public int         width;
    /**
     * 高
     */
    public int         height;
    /**
     * 布局view
     */
    public View        contentView;
    /**
     * 点击外部是否消失
     */
    public boolean cancelable;

    /**
     * Copies the builder's values through its static accessors; the key listener is registered
     * here, while size and content are applied later in onCreate.
     */
    private CustomDialog(Builder chatBuilder, int theme)
    {
        super(Builder.getContext(chatBuilder), theme);
        context = Builder.getContext(chatBuilder);
        width = Builder.getWidth(chatBuilder);
        height = Builder.getHeight(chatBuilder);
        cancelable=Builder.isCancelable(chatBuilder);
        contentView = Builder.getContentView(chatBuilder);
        setOnKeyListener(chatBuilder.keyListener);
    }

    /**
     * Same copy as the themed constructor, but the dialog uses the default theme.
     */
    private CustomDialog(Builder chatBuilder)
    {
        super(Builder.getContext(chatBuilder));
        context = Builder.getContext(chatBuilder);
        height = Builder.getHeight(chatBuilder);
        width = Builder.getWidth(chatBuilder);
        cancelable=Builder.isCancelable(chatBuilder);
        contentView = Builder.getContentView(chatBuilder);
        setOnKeyListener(chatBuilder.keyListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // The builder's flag defaults to false, so outside touches do not dismiss unless
        // setCancelable(true) was called.
        setCanceledOnTouchOutside(cancelable);

        Window dialogWindow = getWindow();
        // Without a window, the content is set but gravity and size are left at their defaults.
        if (dialogWindow == null)
        {
            return;
        }
        try
        {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // A dimension never set on the builder is still 0 and is written here as 0.
            lp.height = height;
            lp.width = width;
            dialogWindow.setAttributes(lp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static final class Builder
    {
        private Context                     context;

        private int                         height;
        private int                         width;
        /**
         * Read once in the constructor; none of the builder's own setters use it.
         */
        public float                        displayDensity;
        private boolean                     cancelable;

        private View                        contentView;
        /**
         * -1 means no theme was chosen and create uses the default-theme constructor.
         */
        public int                          themeResId = -1;
        public DialogInterface.OnClickListener         positiveListener;
        public DialogInterface.OnClickListener         negativeListener;
        public DialogInterface.OnKeyListener           keyListener;

        /**
         * The context is cast to Activity for the density lookup, so a non-Activity context fails
         * here.
         */
        public Builder(Context context)
        {
            this.context = context;
            this.displayDensity = DeviceUtils.getScreenDensity((Activity) context);
        }

        public Builder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setHeightRes(int heightRes)
        {
            // The pixel offset is already scaled for the screen density and is used as is. For
            // example, 101 px stays 101.
            this.height = context.getResources().getDimensionPixelOffset(heightRes);
            return this;
        }

        public Builder setHeightPercent(double heightPercent)
        {
            // The cast truncates: a 1921 px screen at 0.5 gives 960.5, stored as 960.
            this.height = (int)(DeviceUtils.getScreenHeight(context) * heightPercent);
            return this;
        }

        public Builder setHeightMatchParent()
        {
            // MATCH_PARENT is a negative constant in the same field, so a later setHeight or
            // setHeightPercent replaces it.
            this.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setHeight(int height)
        {
            this.height = height;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener positiveListener)
        {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setKeyListener(DialogInterface.OnKeyListener keyListener)
        {
            this.keyListener = keyListener;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener negativeListener)
        {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setThemeResId(int themeResId)
        {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setLayout(int layoutId)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent, so the root's layout_width and layout_height are not
            // applied; the dialog's size comes from width and height instead.
            View view = inflater.inflate(layoutId, null);

            this.contentView = view;
            return this;
        }

        public Builder setWidthRes(int widthRes)
        {
            this.width = context.getResources().getDimensionPixelOffset(widthRes);
            return this;
        }

        public Builder setWidthPercent(double widthPercent)
        {
            // Same truncation as the height: a 1080 px wide screen at 0.9 gives 972.
            this.width = (int)(DeviceUtils.getScreenWidth(context) * widthPercent);
            return this;
        }

        public Builder setWidthMatchParent()
        {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setWidth(int width)
        {
            this.width = width;
            return this;
        }

        public CustomDialog create()
        {
            // A theme of -1 falls through to the constructor without a theme.
            if (themeResId != -1)
            {
                return new CustomDialog(this, themeResId);
            }

            return new CustomDialog(this);
        }

        /**
         * Static accessors through which the private constructors read the builder's private
         * fields.
         */
        public static Context getContext(Builder chatBuilder)
        {
            return chatBuilder.context;
        }

        public static int getHeight(Builder chatBuilder)
        {
            return chatBuilder.height;
        }

        public static int getWidth(Builder chatBuilder)
        {
            return chatBuilder.width;
        }

        public static View getContentView(Builder chatBuilder)
        {
            return chatBuilder.contentView;
        }

        public static boolean isCancelable(Builder chatBuilder){
            return chatBuilder.cancelable;
        }
    }
}
