/*
 * Edits a family's join conditions: an approval switch and the fortune and charm levels, all kept
 * on a FamilyLimitPresenter. The Family comes in as the screen parameter and is bound to the
 * presenter, whose current values fill the checkbox and the two fields. Save copies the views back
 * into the presenter and asks it to submit. The screen closes when the view callback reports an
 * updated family.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.R;

import app.family.limit.FamilyLimitPresenter;
import app.family.limit.FamilyLimitView;
import app.ui.BaseProtocolPresenter;
import app.ui2.DoubleClickListener;

/**
 * The family's join conditions: whether joining needs the leader's approval, and the fortune and
 * charm levels a user needs to join.
 */
public class FamilyJoinConditionActivityCMM extends BaseActivity implements FamilyLimitView {

    /**
     * Created lazily by getPresenter; every later step reads this field directly.
     */
    private FamilyLimitPresenter presenter;
    private CheckBox limitJoinView;
    private EditText fortuneView;
    private EditText charmView;

    @Override
    public BaseProtocolPresenter getPresenter() {
        // The first call creates the presenter; later calls return that same instance.
        if (presenter == null) {
            presenter = new FamilyLimitPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_join_condition_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_family_join_condition_cmm);
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        // A missing Family closes the screen at once, before any presenter or view is touched.
        Family family = (Family) getParam();
        if (family == null) {
            finish();
            return;
        }
        // Called only to make sure the presenter field is set; the code below uses the field, not
        // this return value.
        getPresenter();
        // The family must be bound before the presenter's join flag and levels are read for
        // display.
        presenter.bindFamily(family);
        limitJoinView = (CheckBox) findViewById(R.id.cb_family_limit_join);
        fortuneView = (EditText) findViewById(R.id.et_family_limit_fortune);
        charmView = (EditText) findViewById(R.id.et_family_limit_charm);
        // Join limit 1 shows as checked; any other value shows as unchecked.
        limitJoinView.setChecked(presenter.getLimitJoin() == 1);
        fortuneView.setText(String.valueOf(presenter.limitFortuneLevel));
        charmView.setText(String.valueOf(presenter.limitCharmLevel));
        setViewOnClick(R.id.tv_family_limit_save, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The checkbox maps back to 1 or 0, so a limit that was neither 1 nor 0 is saved
                // as 0 unless checked.
                presenter.setLimitJoin(limitJoinView.isChecked() ? 1 : 0);
                presenter.setLimitFortuneLevel(level(fortuneView));
                presenter.setLimitCharmLevel(level(charmView));
                presenter.submitLimits();
            }
        });
    }

    /**
     * Reads a level from a field after trimming; blank text gives 0, so "" and "  " both save as
     * 0, and " 12 " gives 12.
     */
    private static int level(EditText editText) {
        String text = editText.getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    @Override
    public void onFamilyUpdated(Family family) {
        finish();
    }
}
