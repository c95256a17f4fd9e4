package c.m.m.activity;

import android.os.Bundle;

import com.bravatro.assemble.R;

/**
 * The blocked district's own feeds: a user's feeds screen, for the id the navigator hands it,
 * under its own title.
 */
public class MineDynamicActivityCMMAu extends UserDynamicActivityCMM {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_mine_dynamic_cmm_au);
    }
}
