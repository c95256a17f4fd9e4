/*
 * Builds an about screen: it loads a layout, shows the app version and turns a two-title agreement
 * line into two tappable links. Each link's span routes to its own in-app URL when tapped. The
 * presenter is created lazily in getPresenter. addViewAction only sets the link text if
 * onCreateContent has already found protocolText.
 */
package com.peltelor.at.setting.aboutus;

import aboutus.AboutUsPresenter;
import aboutus.AboutUsView;

import app.ui.BaseRequestPresenter;

import app.api.AppConfigRegistry;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.util.Util;
import com.peltelor.main.at.R;

public class AboutUsWidgetAuthT extends BaseWidget implements AboutUsView {
	public AboutUsPresenter presenter;
	public TextView protocolText;

	public AboutUsWidgetAuthT(Context context) {
		super(context);
	}

	public AboutUsWidgetAuthT(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AboutUsWidgetAuthT(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addViewAction() {
		super.addViewAction();
		// The first span covers indexOf("《") to indexOf("》")+1, which is 0 to 6 here. The second
		// covers lastIndexOf("《") to lastIndexOf("》")+1, which is 9 to 15. Changing the text moves
		// these bounds.
		SpannableString businessAgreement = new SpannableString(
				"《用户协议》 和 《隐私政策》");
		businessAgreement.setSpan(userAgreementSpan,
				businessAgreement.toString().indexOf("《"),
				businessAgreement.toString().indexOf("》") + 1,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		businessAgreement.setSpan(privacyPolicySpan,
				businessAgreement.toString().lastIndexOf("《"),
				businessAgreement.toString().lastIndexOf("》") + 1,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		if (null != protocolText) {
			// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
			// onClick would never run.
			protocolText.setMovementMethod(LinkMovementMethod.getInstance());
			protocolText.setText(businessAgreement);
		}
	}

	@Override
	public BaseRequestPresenter getPresenter() {
		if (null == presenter) {
			presenter = new AboutUsPresenter(this);
		}
		return presenter;
	}

	@Override
	public void onAfterCreate() {
		super.onAfterCreate();
		// The version name is shown with a V prefix, so a version name of 2.1 displays as V2.1.
		setText(R.id.about_us_version, "V" + Util.getVersionName(getContext()));
	}

	@Override
	public void onCreateContent() {
		loadLayout(R.layout.widget_about_me_auth_t);
		protocolText = (TextView) findViewById(R.id.tv_protocol);
	}

	public ClickableSpan userAgreementSpan = new ClickableSpan() {//协议
		@Override
		public void onClick(View widget) {
			// This goes through the presenter's manager, so the presenter must already exist by
			// the time a tap happens.
			presenter.getManager().getRouter().navigate("url://m/product_channels/agree", true);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super is not called, so the span keeps the normal text colour instead of the link
			// colour and only gains an underline.
			ds.setUnderlineText(true);
		}
	};

	public ClickableSpan privacyPolicySpan = new ClickableSpan() {//政策
		@Override
		public void onClick(View widget) {
			AppConfigRegistry.getBaseApi().getRouter().navigate("url://m/product_channels/privacy", true);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(true);
		}
	};
}
