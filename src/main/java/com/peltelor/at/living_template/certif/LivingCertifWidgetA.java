/*
 * Shows the real-person certification intro. After creation it asks its AuthPresenter to load the
 * user's abilities, and tapping the start button opens the living camera through the session API.
 */
package com.peltelor.at.living_template.certif;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.api.ApiProvider;
import app.realperson.AuthPresenter;
import app.realperson.AuthView;
import app.ui.BaseRequestPresenter;
import app.ui2.DoubleClickListener;

import com.app.activity.BaseWidget;
import com.peltelor.main.at.R;

/**
 * The real-person certification intro: the user's abilities are checked first (the server tells
 * when the user cannot certify now); its button goes on to the camera step.
 */
public class LivingCertifWidgetA extends BaseWidget implements AuthView {

    /**
     * Created lazily by getPresenter, which passes this widget in as the AuthView that receives
     * the presenter's results.
     */
    private AuthPresenter presenter;

    public LivingCertifWidgetA(Context context) {
        super(context);
    }

    public LivingCertifWidgetA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new AuthPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        // presenter is only assigned inside getPresenter, so this call depends on getPresenter
        // having run before onAfterCreate.
        presenter.loadAbilities();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_living_certif_a);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_living_start, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                ApiProvider.getSessionApi().showLivingCamera();
            }
        });
    }
}
