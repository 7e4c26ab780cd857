package com.lanmelin.corrupti.deathfire;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens: lays the screen out only when its access check passes, and finishes
 * it otherwise.
 */
public abstract class AndromoActivity extends Activity {

    protected abstract boolean isRootActivity();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract boolean checkAccess();

    protected abstract void setLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkAccess()) {
            setLayout();
        } else {
            finish();
        }
    }

    protected void setActivityTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Loads the screen's ads again; a screen that shows ads overrides it. */
    public void refreshAds() {
    }

    public static class PermissionChecker {

        /** Only the access level "none" is granted to everyone. */
        public boolean check(Activity activity, String level) {
            return "none".equals(level);
        }
    }
}
