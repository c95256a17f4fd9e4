package c.m.m.activity;

import android.os.Bundle;

/**
 * The guard tabs opened at the tab the caller names (0 my guards, 1 those guarding me).
 */
public class UserGuardActivityCMM extends GuardActivityCMM {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if ("1".equals(getParamStr())) {
            viewPager.setCurrentItem(1);
        }
    }
}
