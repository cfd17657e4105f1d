/*
 * Lays out a toast with a centred inner layout holding an optional icon to the left of a message
 * TextView. Text size, icon size and whether the icon appears come from ColourViewModule settings.
 * The framework ids for the toast animation style and the message view are looked up once and
 * cached in statics. setContent fills the icon and text, then calls applyColors to set the text
 * color and a background whose alpha is scaled by a progress value.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ToastView extends RelativeLayout {
    /**
     * Zero means not looked up yet; the cached value is shared by every instance.
     */
    private static int animationStyleId;
    private static int messageId;
    private TextView messageView;
    private ImageView iconView;
    private int animationStyle;

    public ToastView(Context context) {
        super(context);
        if (animationStyleId == 0) {
            // Finds the platform's toast animation style by name; stays 0 if none exists.
            animationStyleId = context.getResources().getIdentifier("Animation.Toast", "style", "android");
        }
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ColourViewModule settings = ColourViewModule.getInstance(context);
        int padding = ViewUtils.dpToPx(5.0f, context);
        this.setPadding(padding, padding, padding, padding);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(relativeLayout, layoutParams);
        if (messageId == 0) {
            // The message uses the framework's message id, so findViewById with that id returns
            // this TextView.
            messageId = context.getResources().getIdentifier("message", "id", "android");
        }
        this.messageView = new TextView(context);
        this.messageView.setId(messageId);
        this.messageView.setTextSize(settings.toastFontSize);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // With the icon setting off, iconView stays null and setContent skips the icon.
        if (settings.showToastIcon) {
            int iconSize = ViewUtils.dpToPx(settings.toastIconSize, context);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            this.iconView = new ImageView(context);
            // RIGHT_OF needs the icon's id, so an id is generated before the message is positioned.
            final int iconId = View.generateViewId();
            this.iconView.setId(iconId);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, iconId);
            relativeLayout.addView(this.iconView, iconParams);
        }
        relativeLayout.addView(this.messageView, layoutParams);
        // Same params object already passed to addView, so this margin applies to the message.
        layoutParams.leftMargin = padding;
        this.animationStyle = animationStyleId;
    }

    public final int getAnimationStyle() {
        return this.animationStyle;
    }

    public final void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /**
     * A progress of 1 keeps backgroundColor as it is. Any other value replaces its alpha with
     * 255*progress truncated, so 0.5 gives 127.
     */
    public final void applyColors(int textColor, int backgroundColor, float progress) {
        this.messageView.setTextColor(textColor);
        this.setBackgroundColor((progress != 1.0f) ?
                ((0xFFFFFF & backgroundColor) | ((int) (255.0f * progress) << 24))
                : backgroundColor);
    }

    /**
     * alpha is passed to applyColors as its progress.
     */
    public final void setContent(Drawable icon, CharSequence text, int textColor, int backgroundColor, float alpha) {
        if (this.iconView != null) {
            this.iconView.setImageDrawable(icon);
        }
        this.messageView.setText(text);
        this.applyColors(textColor, backgroundColor, alpha);
    }
}
