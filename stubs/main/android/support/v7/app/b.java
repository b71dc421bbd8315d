// Stand-in for the shrunk support library's drawer toggle: the action bar's home button opens and
// closes the drawer.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class b implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawer;

    public b(Activity activity, DrawerLayout drawer, Toolbar toolbar, int openText, int closeText) {
        this.drawer = drawer;
    }

    public void a(View drawerView) {
    }

    public void b(View drawerView) {
    }

    public void a(Configuration newConfig) {
    }

    public boolean a(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawer.toggle();
            return true;
        }
        return false;
    }

    /** Syncs the indicator: the framework's home-as-up arrow stands for it. */
    public void a() {
    }
}
