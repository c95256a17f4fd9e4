/*
 * Holds the media chosen for a new feed post, loads limits from the server configuration, uploads
 * each file on a background thread and then publishes the post through MainApi.
 * loadDynamicConfiguration replaces the defaults (6 items, audio 15, video 60) only when the
 * server answers successfully. MediaAdapter reads selectedMedia and maxCount to lay out its grid
 * and calls back into delete and onItemClick. Results reach the DynamicView through
 * requestDataFinish, onUploadFailed or onPublishSuccess.
 */
package publish;

import app.api.ApiProvider;
import app.api.MainApi;
import media.MediaTypes;
import app.ui.BaseProtocolPresenter;
import base.BaseView;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.luck.picture.lib.entity.LocalMedia;
import com.peltelor.main.at.R;

import java.util.ArrayList;
import java.util.List;

public class CreateDynamicPresenter extends BaseProtocolPresenter {

    /**
     * List order is the grid order and also the order of the URLs in the published post.
     */
    public List<LocalMedia> selectedMedia;
    public MainApi dataModel;
    public DynamicView view;
    /**
     * Caps the number of grid cells; it can be changed through setMaxCount and is reset in delete
     * when a video is removed.
     */
    public int maxCount = 6;
    public DynamicConfiguration dynamicConfiguration;
    public int audioDuration = 15;
    public int videoDuration = 60;

    public CreateDynamicPresenter(DynamicView view) {
        this.view = view;
        this.selectedMedia = new ArrayList<>();
        dataModel = ApiProvider.getMainApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadDynamicConfiguration(){
        dataModel.fetchDynamicConfiguration(new RequestDataCallback<DynamicConfiguration>() {
            @Override
            public void dataCallback(int totalCount, DynamicConfiguration object) {
                // Both branches run only when handleProtocolResult returns true; on success the
                // three limits are copied before onConfigLoaded, so the view sees the new values.
                if (handleProtocolResult(object, true)) {
                    if (object.isSuccess()) {
                        dynamicConfiguration = object;
                        maxCount = dynamicConfiguration.getImage_num();
                        audioDuration = dynamicConfiguration.getAudio_duration();
                        videoDuration = dynamicConfiguration.getVideo_duration();
                        view.onConfigLoaded();
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void delete(int position) {
        LocalMedia media = getMedia(position);
        // Removing a video restores the configured image limit
        if (MediaTypes.isVideo(media.getMimeType())){
            if (dynamicConfiguration != null) {
                maxCount = dynamicConfiguration.getImage_num();
            }else {
                // Without a loaded configuration the limit falls back to the same default of 6
                // that the field starts with.
                maxCount = 6;
            }
        }
        // The item is read before removal so the type check above sees it; the empty-state flag
        // then comes from the shortened list.
        getSelectedMedia().remove(position);
        view.setEmptyState(getSelectedMedia().isEmpty());
        view.delete(position);
    }

    public void onItemClick(int position) {
        view.onItemClick(position);
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Uploads the cover first and then every selected item, joining the returned URLs with commas;
     * two items give "u1,u2" because no comma follows the last index. The post type comes from the
     * first item's MIME type, and videoDuration is sent as its decimal string.
     */
    public void uploadAndPublish(String content, String coverUrl, long videoDuration){
        view.showProgress(R.string.loading, false, true);
        // The uploads run off the UI thread, and publishDynamic is called from this worker thread.
        new Thread(()->{
            String cover = ApiProvider.getRoomApi().uploadFile(coverUrl, "feed");
            StringBuilder sb = new StringBuilder();
            for (int i = 0;i < getSelectedMedia().size();i++){
                LocalMedia localMedia = getMedia(i);
                String url = ApiProvider.getRoomApi().uploadFile(localMedia.getPath(), "feed");
                // An empty URL for any item ends the loop: the progress is closed, onUploadFailed
                // is called and nothing is published.
                if (TextUtils.isEmpty(url)){
                    view.requestDataFinish();
                    MLog.i("kavo", "阿里云上传失败");
                    view.onUploadFailed();
                    return;
                }
                sb.append(url);
                sb.append(i == getSelectedMedia().size() - 1 ? "" : ",");
            }

            publishDynamic(content, cover, String.valueOf(videoDuration), sb.toString(), MediaTypes.toDynamicType(getMedia(0).getMimeType()));
        }).start();
    }

    /**
     * Uploads and joins the items as uploadAndPublish does, but sends empty strings for the cover
     * and the duration.
     */
    public void uploadInBackground(String content){
        view.showProgress(R.string.loading, false, true);
        new Thread(()->{
            StringBuilder sb = new StringBuilder();
            for (int i = 0;i < getSelectedMedia().size();i++){
                LocalMedia localMedia = getMedia(i);
                String url = ApiProvider.getRoomApi().uploadFile(localMedia.getPath(), "feed");
                if (TextUtils.isEmpty(url)){
                    view.requestDataFinish();
                    MLog.i("kavo", "阿里云上传失败");
                    view.onUploadFailed();
                    return;
                }
                sb.append(url);
                sb.append(i == getSelectedMedia().size() - 1 ? "" : ",");
            }

            // Needs at least one selected item, since the post type is read from getMedia(0).
            publishDynamic(content, "", "", sb.toString(), MediaTypes.toDynamicType(getMedia(0).getMimeType()));
        }).start();
    }

    public final void publishDynamic(String content, String cover, String videoDuration, String url, int type){
        // The city is read through getCity at the moment of publishing.
        dataModel.publishDynamicWithTag(content, getCity(), cover, videoDuration, url, type, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic object) {
                // The progress is closed before the result check, so it ends on success and
                // failure alike; both branches show the server's error_reason text.
                view.requestDataFinish();
                if (handleProtocolResult(object, true)) {
                    if (object.isSuccess()) {
                        view.showToast(object.getError_reason());
                        view.onPublishSuccess(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public String getCity(){
        Location location = RuntimeData.getInstance().getLocation();
        // Returns an empty string, not null, when no location has been recorded.
        if (null != location) {
            MLog.i("kavo", "getLocationCity location.getCity:" + location.getCity());
            return location.getCity();
        }else {
            return "";
        }
    }

    public List<LocalMedia> getSelectedMedia() {
        return selectedMedia;
    }

    /**
     * Follows List.get, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public LocalMedia getMedia(int position) {
        return getSelectedMedia().get(position);
    }

    public DynamicConfiguration getDynamicConfiguration() {
        return dynamicConfiguration;
    }

    /**
     * This scan and the two after it stop at the first match and return false for an empty list.
     */
    public boolean hasVideoMedia() {
        for (int i = 0; i < getSelectedMedia().size(); i++) {
            if (MediaTypes.isVideo(getSelectedMedia().get(i).getMimeType())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAudioMedia() {
        for (int i = 0; i < getSelectedMedia().size(); i++) {
            if (MediaTypes.isAudio(getSelectedMedia().get(i).getMimeType())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasImage() {
        for (int i = 0; i < getSelectedMedia().size(); i++) {
            String mimeType = getSelectedMedia().get(i).getMimeType();
            // Unlike the two checks above, this one tests the MIME prefix directly and skips null
            // types.
            if (mimeType != null && mimeType.startsWith("image")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set by the server's feed configuration; false until it has loaded.
     */
    public boolean isTextOnlyAllowed() {
        return dynamicConfiguration != null && dynamicConfiguration.isText_only();
    }
}
