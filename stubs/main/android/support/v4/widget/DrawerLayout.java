// Stand-in for the shrunk support library's drawer layout: a FrameLayout whose last child is the
// drawer, hidden until opened; while it is open the shadow lies over the content.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    /** a(view): the drawer closed; b(view): it opened. */
    public interface DrawerListener {
        void a(View drawerView);

        void b(View drawerView);
    }

    private DrawerListener listener;
    private Drawable shadow;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer().setVisibility(GONE);
    }

    private View drawer() {
        return getChildAt(getChildCount() - 1);
    }

    public boolean isOpen() {
        return drawer().getVisibility() == VISIBLE;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void a(int shadowId, int gravity) {
        shadow = getContext().getDrawable(shadowId);
    }

    public void b() {
        if (isOpen()) {
            toggle();
        }
    }

    public void toggle() {
        boolean open = !isOpen();
        drawer().setVisibility(open ? VISIBLE : GONE);
        getChildAt(0).setForeground(open ? shadow : null);
        if (open) {
            listener.b(drawer());
        } else {
            listener.a(drawer());
        }
    }
}
