package app.dynamiclist;

import app.api2.RouterBaseActivity;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * What the feed and comment rows of this package ask of their host: the data they show and the
 * actions a tap starts.
 */
public interface DynamicCallback {

    Dynamic getDynamic(int position);

    List<Dynamic> getDynamicList();

    Dynamic getSelectedDynamic();

    DynamicComment getComment(int position);

    List<DynamicComment> getCommentList();

    List<DynamicComment> getLikeList();

    User getCurrentUser();

    RouterBaseActivity getRouter();

    void onItemClick(int position);

    void onLikeClick(int position);

    void onAccostClick(int position);

    void onGiftClick(int position);

    void onCommentLongClick(int position);

    void onPreviewStart(Dynamic dynamic);

    void deleteDynamic(String dynamicId);

    void copyText(String text);
}
