/*
 * Handles the like and ring actions of a preview screen for one item, which comes either from a
 * feed entry or from an album. The caller sets the item with setItem, and syncDynamic copies its
 * state into the shared Dynamic; the item's content string, from_dynamic or from_album, then picks
 * which server call each action makes. Successful replies update that same Dynamic, pass it to
 * mergeDynamic and notify the view, while failed ones toast the server's error reason. Once a ring
 * has succeeded, startChat opens the chat directly instead of ringing again.
 */
package app.chat;

import app.album.PhotoListForm;
import app.api.AppConfigRegistry;
import app.api.MainApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;
import previewview.PreviewView;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

public class DynamicPresenter extends BaseProtocolPresenter {

    public MainApi api;
    public PhotoListForm item;
    /**
     * One Dynamic created in the constructor and changed in place by syncDynamic and by the like
     * and ring callbacks; getDynamic returns this same object.
     */
    public Dynamic dynamic;
    public PreviewView view;

    public DynamicPresenter(PreviewView view) {
        this.view = view;
        api = AppConfigRegistry.mainApi();
        dynamic = new Dynamic();
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    /**
     * Falls back to a new empty User instead of null, so callers can read fields without a null
     * check.
     */
    public User getCurrentUser() {
        User current = api.getCurrentUser();
        return current != null ? current : new User();
    }

    public void startChat() {
        if (item == null) {
            return;
        }
        // The ringed flag is read from the Dynamic, not the item, so it reflects syncDynamic or an
        // earlier successful ring through this presenter.
        if (dynamic.isIs_ringed()) {
            getCacheStore().openChat(item.getUserId(), "dialog_chat");
        } else {
            // Any other content value does nothing; the two ring calls differ in their type string
            // and in whether the item id is sent.
            if ("from_dynamic".equals(item.getContent())) {
                api.ringDynamic("feed", item.getUserId(), item.getId(), ringCallback);
            } else if ("from_album".equals(item.getContent())) {
                api.ringAlbum("album", item.getUserId(), ringCallback);
            }
        }
    }

    public final void likeItem(String id, int position) {
        // Precondition: item must be set, because its content is read here; likeAt checks this,
        // but a direct call does not.
        api.like(id, item.getContent(), new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if (handleProtocolResult(like, false)) {
                    if (like.isSuccess()) {
                        dynamic.setSee_num_text(like.getSee_num_text());
                        dynamic.setLike_num(like.getLike_num());
                        dynamic.setIs_like(true);
                        mergeDynamic(dynamic);
                        view.onLikeSuccess(like.getLike_num(), position);
                    } else {
                        view.showToast(like.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Shared by both ring calls in startChat; on success it marks the Dynamic as ringed, so the
     * next startChat opens the chat instead of ringing.
     */
    public RequestDataCallback<Ring> ringCallback = new RequestDataCallback<Ring>() {
        @Override
        public void dataCallback(Ring ring) {
            if (handleProtocolResult(ring, true)) {
                if (ring.isSuccess()) {
                    dynamic.setSee_num_text(ring.getSee_num_text());
                    dynamic.setIs_ringed(true);
                    dynamic.setSee_num_text(ring.getSee_num_text());
                    mergeDynamic(dynamic);
                    view.onRingSuccess();
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        }
    };

    public void setItem(PhotoListForm item) {
        this.item = item;
    }

    public PhotoListForm getItem() {
        return this.item;
    }

    /**
     * For album items the position indexes item.getAlbums() and must be in range; an avatar entry
     * goes to likeAvatar, and any other album entry or any feed item goes to likeItem. Example:
     * position 2 on an album whose third entry is the avatar calls likeAvatar with that entry's
     * id.
     */
    public void likeAt(int position) {
        if (item == null) {
            return;
        }
        if ("from_dynamic".equals(item.getContent())) {
            likeItem(item.getId(), position);
        } else if ("from_album".equals(item.getContent())) {
            if (item.getAlbums().get(position).isAvatar()) {
                likeAvatar(item.getAlbums().get(position).getId(), position);
            } else {
                likeItem(item.getAlbums().get(position).getId(), position);
            }
        }
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public final void likeAvatar(String id, int position) {

        // Same flow as likeItem with the fixed type avatar, but the view receives
        // getAvatar_like_num while the Dynamic stores getLike_num.
        api.likeAvatar(id, "avatar", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if (handleProtocolResult(like, false)) {
                    if (like.isSuccess()) {
                        dynamic.setSee_num_text(like.getSee_num_text());
                        dynamic.setLike_num(like.getLike_num());
                        dynamic.setIs_like(true);
                        mergeDynamic(dynamic);
                        view.onLikeSuccess(like.getAvatar_like_num(), position);
                    } else {
                        view.showToast(like.getError_reason());
                    }
                }
            }
        });
    }

    public void syncDynamic() {
        PhotoListForm item = getItem();
        Dynamic ds = getDynamic();
        // When no item is set or its id is empty, nothing is copied and the Dynamic keeps its
        // previous values.
        if (ds != null && item != null && !TextUtils.isEmpty(getItem().getId())) {
            ds.setId(item.getId());
            // Field mapping as coded: isLike to is_like, isVisible to is_ringed, title to
            // like_num, userId to user_id.
            ds.setIs_like(item.isLike());
            ds.setIs_ringed(item.isVisible());
            ds.setLike_num(item.getTitle());
            ds.setUser_id(item.getUserId());
        }
    }
}
