// Stub: the support library's permission check under the name the screen calls; it hands on to
// the served support library's ContextCompat.
package android.support.v4.content;

import android.content.Context;

public class a_2 {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
