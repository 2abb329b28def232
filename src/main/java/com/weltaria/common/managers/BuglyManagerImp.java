/*
 * BuglyManager without the Bugly crash service (an outside service that is not part of this
 * build): a caught exception is written to the error log.
 */
package com.weltaria.common.managers;

import android.util.Log;

public class BuglyManagerImp implements BuglyManager {
    @Override
    public void postCatchedException(Throwable throwable) {
        Log.e("DBT-Bugly", "caught exception", throwable);
    }
}
