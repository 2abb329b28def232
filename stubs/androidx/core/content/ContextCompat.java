/*
 * Stand-in for androidx.core's ContextCompat (not served here): the permission check, answered by
 * the framework.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
