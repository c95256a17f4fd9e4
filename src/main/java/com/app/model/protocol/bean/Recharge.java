/*
 * Holds a recharge payload: banners, buttons, payment channels, a product list, a close-time popup
 * and assorted texts and links. It adds derived boolean checks that classify the payload by three
 * string fields: type, product_type and fee_fr. Each check compares its field with a fixed literal
 * or a PRODUCT_ constant, so a null or unmatched value gives false. Most of the derived checks
 * carry fastjson's serialize=false marker, which keeps them out of serialized output while the
 * stored fields pass through their getters and setters.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * @Description: 订单信息
 */
public class Recharge {

	private String balance_amount_text;
	private List<RechargeBanner> banners;
	private String bg_url;
	private List<Button> buttons;
	private TipPopup close_guide_popup;
	private String content;
	/**
	 * These values are matched against product_type by isRechargeDiamond, isRechargeNoble and
	 * isRechargeAndroidDiamond. PRODUCT_VIP has no check in this class.
	 */
	public static String PRODUCT_DIAMOND = "diamond";
	public static String PRODUCT_NOBLE = "noble";
	public static String PRODUCT_VIP = "vip";
	/**
	 * Read only by the three isDialog checks, which match it against fixed literals.
	 */
	private String fee_fr;
	/**
	 * Refers to the package-level GuideInfo type, not Product.GuideInfo, which would have to be
	 * written with its outer class name here.
	 */
	private GuideInfo guide_info;
	private String icon;
	private boolean is_more;
	private List<PaymentChannel> payment_channels;
	private String product_type;
	private List<Product> products;
	private String recharge_url;
	private String tips;
	private String type;

	public String getBalance_amount_text() {
		return balance_amount_text;
	}

	public List<RechargeBanner> getBanners() {
		return banners;
	}

	public String getBg_url() {
		return bg_url;
	}

	public List<Button> getButtons() {
		return buttons;
	}

	public TipPopup getClose_guide_popup() {
		return close_guide_popup;
	}

	public String getContent() {
		return content;
	}

	public String getFee_fr() {
		return fee_fr;
	}

	public GuideInfo getGuide_info() {
		return guide_info;
	}

	public String getIcon() {
		return icon;
	}

	public List<PaymentChannel> getPayment_channels() {
		return payment_channels;
	}

	public String getProduct_type() {
		return product_type;
	}

	public List<Product> getProducts() {
		return products;
	}

	public String getRecharge_url() {
		return recharge_url;
	}

	public String getTips() {
		return tips;
	}

	public String getType() {
		return type;
	}

	@JSONField(serialize = false)
	public boolean isDialogBalanceRemind() {
		// TextUtils.equals accepts null on either side. A missing fee_fr therefore yields false
		// here and in the two checks below.
		return TextUtils.equals(fee_fr, "dialog_balance_remind");
	}

	@JSONField(serialize = false)
	public boolean isDialogCountDown() {
		return TextUtils.equals(fee_fr, "dialog_count_down");
	}

	@JSONField(serialize = false)
	public boolean isDialogSoon() {
		return TextUtils.equals(fee_fr, "dialog_soon");
	}

	public boolean isIs_more() {
		return is_more;
	}

	/**
	 * Example: type "app_popup" with product_type "diamond" gives true. Type "popup" with
	 * "diamond" gives false, because only isRechargeAppPopup feeds this check.
	 */
	@JSONField(serialize = false)
	public boolean isRechargeAndroidDiamond() {
		// 充值弹框 && 充值钻石
		return isRechargeAppPopup() && PRODUCT_DIAMOND.equals(product_type);
	}

	@JSONField(serialize = false)
	public boolean isRechargeAppPopup() {
		// A null or empty type returns false before the literal comparison. The same guard repeats
		// in the other type checks.
		if (TextUtils.isEmpty(type))
			return false;
		return "app_popup".equals(type);
	}

	@JSONField(serialize = false)
	public boolean isRechargeDiamond() {
		return PRODUCT_DIAMOND.equals(product_type);
	}

	/**
	 * Unlike the other derived checks, this one has no serialize=false marker. Fastjson's bean
	 * serialization therefore treats it as a property of this object.
	 */
	public boolean isRechargeNew() {
		if (TextUtils.isEmpty(type))
			return false;
		return "popup".equals(type);
	}

	@JSONField(serialize = false)
	public boolean isRechargeNoble() {
		return PRODUCT_NOBLE.equals(product_type);
	}

	@JSONField(serialize = false)
	public boolean isRechargeNormalWeb() {
		if (TextUtils.isEmpty(type))
			return false;
		return "normal".equals(type);
	}

	@JSONField(serialize = false)
	public boolean isRechargeWeb() {
		if (TextUtils.isEmpty(type))
			return false;
		return "web".equals(type);
	}

	public void setBalance_amount_text(String balance_amount_text) {
		this.balance_amount_text = balance_amount_text;
	}

	public void setBanners(List<RechargeBanner> banners) {
		this.banners = banners;
	}

	public void setBg_url(String bg_url) {
		this.bg_url = bg_url;
	}

	public void setButtons(List<Button> buttons) {
		this.buttons = buttons;
	}

	public void setClose_guide_popup(TipPopup close_guide_popup) {
		this.close_guide_popup = close_guide_popup;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFee_fr(String fee_fr) {
		this.fee_fr = fee_fr;
	}

	public void setGuide_info(GuideInfo guide_info) {
		this.guide_info = guide_info;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIs_more(boolean is_more) {
		this.is_more = is_more;
	}

	public void setPayment_channels(List<PaymentChannel> payment_channels) {
		this.payment_channels = payment_channels;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public void setRecharge_url(String recharge_url) {
		this.recharge_url = recharge_url;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setType(String type) {
		this.type = type;
	}
}
