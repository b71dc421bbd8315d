// Stand-in for the shrunk support library's context helpers: a colour from its resource id.
package android.support.v4.b;

import android.content.Context;

public class a_2 {
    public static int c(Context context, int colorId) {
        return context.getColor(colorId);
    }
}
