// Stand-in for the tooltip library: shows the text in a PopupWindow below its anchor after the
// show delay and hides it when its time is up; it neither floats nor closes on touch.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {
    public enum Gravity { BOTTOM }

    public static class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static class ClosePolicy {
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            return this;
        }
    }

    public static class Builder {
        private View anchor;
        private long duration;
        private long showDelay;
        private CharSequence text;

        /**
         * The id is dropped here; the library keeps it to find or remove the tooltip.
         */
        public Builder(int id) {
        }

        public Builder anchor(View anchor, Gravity gravity) {
            this.anchor = anchor;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long duration) {
            this.duration = duration;
            return this;
        }

        public Builder activateDelay(long activateDelay) {
            return this;
        }

        public Builder showDelay(long showDelay) {
            this.showDelay = showDelay;
            return this;
        }

        public Builder text(Resources resources, int textId) {
            text = resources.getText(textId);
            return this;
        }

        /**
         * Ignored here, while the library limits the tooltip to this width.
         */
        public Builder maxWidth(int maxWidth) {
            return this;
        }

        /**
         * No arrow is drawn here, whatever is asked, unlike the library.
         */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        /**
         * No overlay is drawn here either.
         */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private final TextView view;
    private final Builder builder;

    private Tooltip(Context context, Builder builder) {
        view = new TextView(context);
        this.builder = builder;
    }

    public static Tooltip make(Context context, Builder builder) {
        return new Tooltip(context, builder);
    }

    public void show() {
        view.setText(builder.text);
        view.setPadding(20, 12, 20, 12);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xE0303030);
        PopupWindow popup = new PopupWindow(view, -2, -2);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (builder.anchor.isAttachedToWindow()) {
                popup.showAsDropDown(builder.anchor);
            }
        }, builder.showDelay);
        handler.postDelayed(popup::dismiss, builder.showDelay + builder.duration);
    }
}
