/*
 * Loads one family by the id string handed to this screen and fills the avatar, name, id, member
 * count and notice views from the reply. A null reply leaves the screen as laid out, and a failed
 * reply shows the server's reason as a toast and fills nothing. Only when the reply marks the
 * viewer as patriarch is the manage button shown and wired to open the family record screen with
 * the loaded Family.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.R;

import app.api.ApiProvider;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

/**
 * A family's detail: its avatar, name, id, member count and notice, as the server has them; its
 * head manages it from here.
 */
public class FamilyDetailActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_detail_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_family_detail_cmm);
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        // The family id is the screen's string parameter; the second argument is passed as an
        // empty string.
        ApiProvider.getFamilyApi().fetchFamilyDetail(getParamStr(), "", new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(final Family family) {
                if (family == null) {
                    return;
                }
                // On failure the views keep their layout defaults and only the error reason is
                // shown.
                if (!family.isSuccess()) {
                    showToast(family.getError_reason());
                    return;
                }
                // The default avatar mipmap is handed to the loader for when the avatar URL gives
                // no image.
                new ImageLoader(R.mipmap.icon_default_avatar).displayImage(family.getAvatar_url(), findViewById(R.id.iv_family_avatar));
                setText(R.id.tv_family_name, family.getName());
                // Id and member count go through format strings, so the resource text decides
                // their wording around the value.
                setText(R.id.tv_family_id, getString(R.string.family_detail_id, family.getId()));
                setText(R.id.tv_family_user_num, getString(R.string.family_detail_user_num, family.getUser_num()));
                setText(R.id.tv_family_notice, family.getDescriptions());
                // For a non-patriarch the manage view's visibility and click handling are left
                // exactly as the layout has them.
                if (family.isPatriarch()) {
                    findViewById(R.id.tv_family_manage).setVisibility(View.VISIBLE);
                    setViewOnClick(R.id.tv_family_manage, new DoubleClickListener() {
                        @Override
                        public void onNormalClick(View v) {
                            // The final Family from this reply is captured, so the record screen
                            // gets the same object shown here.
                            ApiProvider.getSessionApi().showFamilyRecord(family);
                        }
                    });
                }
            }
        });
    }
}
