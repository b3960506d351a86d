// Stand-in: renamed ContextCompat (class "a" of android.support.v4.b); hands on to the real one.
package android.support.v4.b;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

public class a_2 {

    /** getColor */
    public static int c(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /** getColorStateList */
    public static ColorStateList b(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }
}
