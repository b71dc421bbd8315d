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

public class b {
    public enum e { BOTTOM }

    public static class a_2 {
        public static final a_2 e = new a_2();
    }

    public static class d {
        public d a(boolean close, boolean consume) {
            return this;
        }

        public d b(boolean close, boolean consume) {
            return this;
        }
    }

    public static class b_2 {
        private View anchor;
        private long duration;
        private long showDelay;
        private CharSequence text;

        public b_2(int id) {
        }

        public b_2 a(View anchor, e gravity) {
            this.anchor = anchor;
            return this;
        }

        public b_2 a(d policy, long duration) {
            this.duration = duration;
            return this;
        }

        public b_2 a(long activateDelay) {
            return this;
        }

        public b_2 b(long showDelay) {
            this.showDelay = showDelay;
            return this;
        }

        public b_2 a(Resources resources, int textId) {
            text = resources.getText(textId);
            return this;
        }

        public b_2 a(int maxWidth) {
            return this;
        }

        public b_2 b(boolean arrow) {
            return this;
        }

        public b_2 a(boolean overlay) {
            return this;
        }

        public b_2 a(a_2 animation) {
            return this;
        }

        public b_2 a() {
            return this;
        }
    }

    private final TextView view;
    private final b_2 builder;

    private b(Context context, b_2 builder) {
        view = new TextView(context);
        this.builder = builder;
    }

    public static b a(Context context, b_2 builder) {
        return new b(context, builder);
    }

    public void a() {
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
