// Stand-in for the shrunk support library's alert dialog: its builder hands on to
// android.app.AlertDialog.Builder.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class d {
    public static class a_2 extends AlertDialog.Builder {
        public a_2(Context context, int theme) {
            super(context, theme);
        }

        public void a(int title) {
            setTitle(title);
        }

        public void b(int message) {
            setMessage(message);
        }

        public void a(boolean cancelable) {
            setCancelable(cancelable);
        }

        public void a(int text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
        }

        public void b(int text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
        }

        public AlertDialog b() {
            return create();
        }
    }
}
