// Stand-in for the shrunk support library's activity base class and action bar: hands on to
// android.app.Activity and android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class e extends Activity {
    public a f() {
        return new a(getActionBar());
    }

    public static class a {
        private final ActionBar bar;

        a(ActionBar bar) {
            this.bar = bar;
        }

        public void b(int options) {
            bar.setDisplayOptions(options);
        }

        public void a(int customLayout) {
            bar.setCustomView(customLayout);
        }

        public void a(boolean homeAsUp) {
            bar.setDisplayHomeAsUpEnabled(homeAsUp);
        }

        public void b(boolean homeEnabled) {
            bar.setHomeButtonEnabled(homeEnabled);
        }
    }
}
