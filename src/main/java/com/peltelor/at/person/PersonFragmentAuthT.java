/*
 * Shows the profile header for the user held by the presenter: the avatar, nickname, UID, follow,
 * fan and friend counts, a real-name badge and a four-column grid menu. onCreateContent inflates
 * the layout and binds the views, and onAfterCreate builds the menu adapter from the presenter.
 * onFirstLoad then makes sure the presenter and image loader exist and asks for the user and the
 * menus, and onResume asks for the user again. The presenter passes each result to showUser, which
 * fills the views. Taps on the avatar, count or copy views go through one listener to the
 * presenter's router.
 */
package com.peltelor.at.person;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import titlebar.TitleBarHelper;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.User;
import com.peltelor.main.at.R;

import profile.PersonMenuAdapter;
import profile.PersonPresenter;
import profile.PersonView;

import audio.AudioHelper;

import app.ui2.DoubleClickListener;

public class PersonFragmentAuthT extends BaseFragment implements PersonView{

    public PersonPresenter presenter;
    public ImageLoader avatarOptions;
    public AnsenImageView avatarView;
    public RecyclerView menuList;
    public PersonMenuAdapter menuAdapter;
    public TextView nickNameView;
    public ImageView authIconView;
    public LinearLayout topLayout;

    /**
     * Returns prefix + value with the prefix in #999999 at prefixSizeSp and the value in #666666
     * at valueSizeSp, both sizes in dip. For example, "UID:" and "123" give "UID:7" style text
     * "UID:123", with prefix spans over 0–4 and value spans over 4–7. A null or empty value yields
     * only the prefix, and the value spans then have zero length at its end. The prefix must not
     * be null.
     */
    public final SpannableStringBuilder buildTwoToneText(String prefix, String value, int prefixSizeSp, int valueSizeSp) {
        int prefixLength = prefix.length();
        int valueLength = TextUtils.isEmpty(value) ? 0 : value.length();
        // Leaving out an empty or null value keeps the literal "null" from being appended by
        // string concatenation.
        SpannableStringBuilder builder = new SpannableStringBuilder(valueLength == 0 ? prefix : prefix + value);
        ForegroundColorSpan prefixColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        ForegroundColorSpan valueColorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges outside that span.
        builder.setSpan(prefixColorSpan, 0, prefixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int valueStart = prefixLength;
        int valueEnd = valueStart + valueLength;
        builder.setSpan(valueColorSpan, valueStart, valueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(prefixSizeSp, true), 0, prefixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(valueSizeSp, true), valueStart, valueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void addViewAction() {
        // The avatar is passed by reference and the rest by id, but all of them share
        // clickListener, which dispatches on the view id.
        setViewClickListener(avatarView, clickListener);
        setViewClickListener(R.id.tv_follow, clickListener);
        setViewClickListener(R.id.tv_fans, clickListener);
        setViewClickListener(R.id.tv_friends, clickListener);
        setViewClickListener(R.id.tv_copy_uid, clickListener);
    }

    /**
     * Dispatches on the clicked view's id. The follow, fans and friends views open the same
     * follow-list screen and differ only in the key string passed to it.
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_avatar){
                presenter.getRouter().openUserDetail(presenter.getUser().getId());
            }else if (v.getId() == R.id.tv_follow){

                presenter.getRouter().openFollowList("follow_fragment");
            }else if (v.getId() == R.id.tv_fans){

                presenter.getRouter().openFollowList("fans_fragment");
            }else if (v.getId() == R.id.tv_friends){

                presenter.getRouter().openFollowList("friends_fragment");
            }else if (v.getId() == R.id.tv_copy_uid){
                // The numeric id is turned into a decimal string before it is copied, and a
                // success toast follows.
                AudioHelper.copyToClipboard(presenter.getUser().getId()+"");
                showToast(R.string.copy_success);
            }
        }
    };

    @Override
    public BaseRequestPresenter getPresenter() {
        // Creates the presenter and the avatar image loader together, on first call only. showUser
        // needs avatarOptions, so it is created here as well.
        if (presenter == null) {
            presenter = new PersonPresenter(this);
        }
        if (avatarOptions == null){
            avatarOptions = new ImageLoader(R.mipmap.icon_circle_avatar_default);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        menuAdapter = new PersonMenuAdapter(presenter,true);

        // Vertical grid with four columns, not reversed.
        menuList.setLayoutManager(new GridLayoutManager(getContext(),4, GridLayoutManager.VERTICAL,false));
        menuList.setAdapter(menuAdapter);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set first because the findViewById lookups below depend on it.
        setContentView(R.layout.fragment_person_auth_t);
        super.onCreateContent(savedInstanceState);

        avatarView = findViewById(R.id.iv_avatar);
        menuList = findViewById(R.id.rv_top_menus);
        nickNameView = findViewById(R.id.tv_nick_name);
        authIconView = findViewById(R.id.iv_auth);
        topLayout = findViewById(R.id.ll_top);
        TitleBarHelper.getInstance().fitStatusBar(getActivity(),topLayout);
    }

    /**
     * 第一次加载
     */
    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The return value is ignored. The call only makes sure presenter and avatarOptions exist
        // before loadUser runs.
        getPresenter();
        showProgress();
        presenter.loadUser();
        presenter.loadMenus();
        // Null when onAfterCreate has not built the adapter yet.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
        setVisibility(R.id.rl_info,View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user on every resume so the counts stay current. presenter must already
        // have been created by this point.
        presenter.loadUser();
    }

    @Override
    public void showUser(User user) {
        // A null user is ignored, and the views keep whatever they showed before.
        if (user == null){
            return;
        }
        avatarOptions.displayImage(user.getAvatar_url(),avatarView, R.mipmap.icon_circle_avatar_default);
        // The nickname goes to tv_nickname here and, further down, to nickNameView, which is bound
        // to a different id.
        setText(R.id.tv_nickname, user.getNickname());
        setText(R.id.tv_uid, buildTwoToneText("UID:", String.valueOf(user.getId()), 13, 13));
        // Labels read follow, fans and friends, separated from the count by three spaces. The
        // label is 13 dip and the count 15 dip.
        setText(R.id.tv_follow, buildTwoToneText("关注   ", user.getMy_follow_num(), 13, 15));
        setText(R.id.tv_fans, buildTwoToneText("粉丝   ", user.getFollow_me_num(), 13, 15));
        setText(R.id.tv_friends, buildTwoToneText("好友   ", user.getFriend_num(), 13, 15));
        if (!TextUtils.isEmpty(user.getNickname())) {
            setText(nickNameView, user.getNickname());
        }
        // The colour string goes to Color.parseColor, which accepts forms such as #RRGGBB. Without
        // one, the title_color resource is used.
        if (!TextUtils.isEmpty(user.getNickname_color())){
            nickNameView.setTextColor(Color.parseColor(user.getNickname_color()));
        }else{
            nickNameView.setTextColor(getResources().getColor(R.color.title_color));
        }

        // GONE also frees the badge's layout space when the user is not real-name authenticated.
        if (user.isRealAuthPerson()){
            setVisibility(authIconView,View.VISIBLE);
        }else{
            setVisibility(authIconView,View.GONE);
        }
    }
}
