/*
 * A plain screen with the take-photo layout and its title, closed by a normal click on the
 * top-left view.
 */
package ckw.kwlh.qskhvn.takephoto;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.bravatro.assemble.R;

import app.ui2.DoubleClickListener;

public class AuthTakePhotoActivityMoLiao extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent, which creates the widget, so the widget
        // is made after these views exist.
        setContentView(R.layout.activity_auth_take_photo_mo_liao);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_auth_take_photo_mo_liao);
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
