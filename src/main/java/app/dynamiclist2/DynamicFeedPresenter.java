/*
 * Holds the paged dynamic feed for the current user and drives the like, follow, delete,
 * view-count and single-entry refresh actions on it. refresh and loadMore both send feedPage
 * through fetchDynamicListByKey to the shared feedCallback, which appends the returned feeds to
 * dynamics and reports to the view. Item actions find entries by list position through getDynamic
 * and write server results back into the same Dynamic objects. setFollowState records
 * selectedIndex so that a later refreshDynamic call can reload just that entry.
 */
package app.dynamiclist2;

import app.api.ApiProvider;
import app.api.AppApi;
import app.api.MainApi;

import base.BaseView;

import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class DynamicFeedPresenter extends app.ui.BaseProtocolPresenter {
    public AudioPlayListener view;
    public int selectedIndex = -1;//当前点击动态（关注、点赞等）选中的动态下标
    public DynamicListP feedPage = new DynamicListP();//动态列表分页数据
    public List<Dynamic> dynamics = new ArrayList<>();//动态列表
    public MainApi api;
    public AppApi repository;
    public User currentUser;

    /**
     * The listener given here is both where results are reported and the object returned as the
     * error view.
     */
    public DynamicFeedPresenter(AudioPlayListener audioPlayer) {
        view = audioPlayer;
        api = ApiProvider.getMainApi();
        currentUser = BaseRuntimeData.getInstance().getUser();
        repository = ApiProvider.getRoomApi();
    }


    @Override
    public BaseView getErrorView() {
        return view;
    }

    /**
     * 获取选中的点击下标
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<Dynamic> getDynamicList() {
        return dynamics;
    }

    /**
     * 点赞动态
     *
     * @param position 点赞动态位置
     * @param dId      动态id
     */
    public void likeDynamic(final int position, String dId) {
        // The current entry goes to mergeDynamic before the request is sent; the server result is
        // applied afterwards by applyLike.
        mergeDynamic(getDynamic(position));
        ApiProvider.getMainApi().fetchLikeByPair(dId, "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if (handleProtocolResult(like, false)) {
                    if (like.isSuccess()) {
                        applyLike(true, like, position);
                    } else {
                        view.showToast(like.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Shared by refresh and loadMore, so the same handling decides whether a page replaces or
     * extends the list.
     */
    public RequestDataCallback<DynamicListP> feedCallback = new RequestDataCallback<DynamicListP>(false, true) {
        @Override
        public void dataCallback(DynamicListP feedDynamic) {
            super.dataCallback(feedDynamic);
            view.requestDataFinish();
            if (handleProtocolResult(feedDynamic, true)) {
                if (feedDynamic.isSuccess()) {
                    // refresh sets feedPage's feeds to null before requesting, so null here marks
                    // a first page and the old list is dropped. After a successful load feedPage
                    // is the last response, which becomes the paging state sent by loadMore, so
                    // later pages are appended.
                    if (feedPage.getFeeds() == null) {
                        dynamics.clear();
                    }
                    feedPage = feedDynamic;
                    if (feedDynamic.getFeeds() != null) {
                        dynamics.addAll(feedDynamic.getFeeds());
                    }
                    // -1 is passed for whole-list changes, whereas refreshDynamic passes the index
                    // of the single entry it replaced.
                    view.onPlayStateChanged(dynamics.isEmpty(), -1);

                } else {
                    view.showToast(feedDynamic.getError_reason());
                }
            }
        }
    };

    public void loadMore() {
        // No request is sent after the last page, but requestDataFinish is still called, as
        // feedCallback would have done.
        if (feedPage.isLastPaged()) {
            view.requestDataFinish();
        } else {
            // feedPage is the previous response, so the next request carries its paging fields
            // plus the current user's id.
            feedPage.setUserId(currentUser.getId());
            api.fetchDynamicListByKey("", feedPage, feedCallback);
        }
    }

    /**
     * 点赞
     *
     * @param position 动态位置
     */
    public void toggleLike(final int position) {
        Dynamic data = getDynamic(position);
        if (data == null) {
            return;
        }
        likeDynamic(position, data.getId());
    }

    /**
     * 应用点赞动态
     *
     * @param isLike     是否是点赞
     * @param like       点赞对象
     * @param isAsIngger 动态位置
     */
    public void applyLike(boolean isLike, Like like, int isAsIngger) {
        Dynamic dynamic = getDynamic(isAsIngger);
        if (dynamic == null) {
            return;
        }
        dynamic.setLike_num(like.getLike_num());
        dynamic.setIs_like(isLike);
        // The view-count text is only overwritten when the server sent a non-empty one, so an
        // empty value keeps the text already shown.
        if (!TextUtils.isEmpty(like.getSee_num_text())) {
            dynamic.setSee_num_text(like.getSee_num_text());
        }
        // The entry goes to mergeDynamic only after its fields are changed; then the view is
        // notified for that position.
        mergeDynamic(getDynamic(isAsIngger));
        view.onSvgaStateChanged(true, isAsIngger);
    }

    public Dynamic getDynamic(int position) {
        // Returns null for any index outside 0..size-1, for example -1 or a position left over
        // after the list shrank.
        if (position < dynamics.size() && position >= 0) {
            return dynamics.get(position);
        }
        return null;
    }

    public void followUser(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        final User user = dynamic.getUser();
        mergeDynamic(dynamic);
        api.fetchRingByType("feed", user.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring dataObject) {
                if (handleProtocolResult(dataObject, true)) {
                    if (dataObject.isSuccess()) {
                        view.showToast(dataObject.getError_reason());
                    } else {
                        view.showToast(dataObject.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 删除用户动态
     *
     * @param dynamicId id
     * @param position  列表位置
     */
    public void deleteDynamic(String dynamicId, final int position) {
        api.fetchBaseByUrl(dynamicId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol dataObject) {
                if (handleProtocolResult(dataObject, true)) {
                    if (dataObject.getError_code() == 0) {
                        view.showToast(dataObject.getError_reason());
                        // The position was captured when the delete was requested; if the list no
                        // longer reaches it, the exception is swallowed, nothing is removed, and
                        // the view is still notified below.
                        try {
                            getDynamicList().remove(position);
                        } catch (Exception e) {

                        }
                        view.onPlayStateChanged(false, -1);
                    } else {
                        view.showToast(dataObject.getError_reason());
                    }

                }
            }
        });
    }

    public void restoreLocalState() {
        for (Dynamic dynamic : dynamics) {
            // Cached entries are keyed by user id and dynamic id joined with an underscore, e.g.
            // user 12 and dynamic 345 give "12_345".
            String dataKey = getUser2().getId() + "_" + dynamic.getId();
            Dynamic local = getCacheStore().getCachedDynamic(dataKey);
            // Like state, like count, comment count and follow flag are copied from the cached
            // entry; the view-count text only when non-empty.
            if (local != null) {
                dynamic.setIs_like(local.isIs_like());
                dynamic.setLike_num(local.getLike_num());
                dynamic.setComment_num(local.getComment_num());
                dynamic.setIs_ringed(local.isIs_ringed());
                if (!TextUtils.isEmpty(local.getSee_num_text())) {
                    dynamic.setSee_num_text(local.getSee_num_text());
                }
            }
        }
    }

    /**
     * 上报动态浏览数，成功后更新该位置的浏览数文本
     *
     * @param position 点击位置
     * @param textSee  上报的数值（字符串形式）
     */
    public void updateSeeNum(final int position, String textSee) {
        // textSee must be a decimal integer string such as "3"; otherwise Integer.parseInt throws
        // before any request is made.
        repository.loadDynamic("add_feed_see_num", Integer.parseInt(textSee), new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic dynamic) {
                if (handleProtocolResult(dynamic, false)) {
                    // The entry is looked up again by position when the response arrives, so a
                    // list that shrank meanwhile is skipped instead of indexed.
                    if (!TextUtils.isEmpty(dynamic.getSee_num_text()) && getDynamic(position) != null) {
                        getDynamic(position).setSee_num_text(dynamic.getSee_num_text());
                        mergeDynamic(getDynamic(position));
                        view.onPlayError(position, dynamic.getSee_num_text());
                    }
                }
            }
        });
    }


    public DynamicListP getFeedData() {
        return feedPage;
    }

    /**
     * 设置关注和取消关注
     *
     * @param position 动态位置
     * @param isRing   是否关注
     */
    public void setFollowState(int position, boolean isRing) {
        selectedIndex = position;
        // The position is recorded first so refreshDynamic can later reload this entry; it must be
        // in range, since getDynamic's result is used directly.
        UserForm from = new UserForm(getDynamic(position).getId(), isRing);
        getCacheStore().openDynamicDetail(from);
    }

    public void refresh() {
        if (currentUser == null) {
            return;
        }
        // Nulling the feeds marks the next feedCallback result as a first page, so the list is
        // cleared instead of appended to.
        feedPage.setFeeds(null);
        feedPage.setUserId(currentUser.getId());
        view.showProgress();
        api.fetchDynamicListByKey("", feedPage, feedCallback);
    }

    /**
     * 刷新当前
     */
    public void refreshDynamic() {
        if (selectedIndex < 0 || selectedIndex >= dynamics.size()) {
            return;
        }
        Dynamic dynamic = dynamics.get(selectedIndex);
        api.fetchDynamicByName(dynamic.getId(), new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic dynamic) {
                if (handleProtocolResult(dynamic, true)) {
                    if (dynamic.isSuccess()) {
                        // The index is checked again because the list may have changed while the
                        // request was out. On success the mark is reset to -1 even when the entry
                        // could not be replaced; a failed request keeps it.
                        if (dynamics.size() > 0 && selectedIndex < dynamics.size()) {
                            try {
                                dynamics.set(selectedIndex, dynamic);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            view.onPlayStateChanged(dynamics.isEmpty(), selectedIndex);
                        }
                        selectedIndex = -1;
                    } else {
                        view.showToast(dynamic.getError_reason());
                    }
                }
            }
        });
    }


}
