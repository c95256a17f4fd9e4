/*
 * The relationship screen of RelationshipActivityCMM, with only its title replaced once the base
 * setup is done.
 */
package cm.a.relation.ship;

import android.os.Bundle;

import c.m.m.activity.RelationshipActivityCMM;

import com.bravatro.assemble.R;

public class AuRelationShipBaseActivity extends RelationshipActivityCMM {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_au_relation_ship_base);
    }
}
