/*
 * Holds the media picked for a new post and the limits that govern it, starting from defaults and
 * replacing them with the server's configuration once fetched. Publishing shows progress, then on
 * a background thread uploads every file one by one through the room API, joins the returned URLs
 * with commas and sends one publish request typed by the first item's MIME type. Deleting an item
 * keeps the view's empty state and the adapter in step, and removing a video restores the image
 * limit.
 */
package app.dynamic.publish;

import app.api.ApiProvider;
import app.api.MainApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import android.text.TextUtils;

import c.m.au.dynamiclist.R;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.luck.picture.lib.entity.LocalMedia;

import media.MediaTypes;

import java.util.ArrayList;
import java.util.List;

public class PublishPresenter extends BaseProtocolPresenter {

    public List<LocalMedia> mediaList;

    public PublishView view;

    public MainApi publishModel;
    public DynamicConfiguration configuration;//动态配置
    /**
     * Defaults used until fetchConfiguration succeeds: a 6-item limit, 15 for audio duration and
     * 60 for video duration.
     */
    public int imageNum = 6;
    public int audioDuration = 15;
    public int videoDuration = 60;

    public PublishPresenter(PublishView view) {
        this.view = view;
        mediaList = new ArrayList<>();
        publishModel = ApiProvider.getMainApi();
    }

    /**
     * 获取动态配置
     */
    public void fetchConfiguration() {
        publishModel.fetchDynamicConfiguration(new RequestDataCallback<DynamicConfiguration>() {
            @Override
            public void dataCallback(int taskId, DynamicConfiguration object) {
                // Fields change and onConfigLoaded fires only when handleProtocolResult accepts
                // the response and it reports success; otherwise the defaults stay.
                if (handleProtocolResult(object, true)) {
                    if (object.isSuccess()) {
                        configuration = object;
                        imageNum = configuration.getImage_num();
                        audioDuration = configuration.getAudio_duration();
                        videoDuration = configuration.getVideo_duration();
                        view.onConfigLoaded();
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    /**
     * 点击多媒体文件
     **/
    public void onMediaClick(int position) {
        view.previewMedia(position);
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public int getImageNum() {
        return imageNum;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public LocalMedia getMedia(int position) {
        return mediaList.get(position);
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    /**
     * 先上传阿里云,
     * 成功后发布至服务器
     * @param tag           描述
     * @param localUrl      封面
     * @param duration      时长
     */
    public void publishMediaAtTimeAsync(String tag, String localUrl, long duration) {
        view.showProgress(R.string.loading, false, true);
        // uploadFile is called synchronously, so the uploads run on a new thread; the progress
        // shown here is ended by requestDataFinish on upload failure or in publishDynamic's
        // callback.
        new Thread(() -> uploadMediaAndPublish(tag, localUrl, duration)).start();
    }

    public void publishMediaAsync(String tag) {
        view.showProgress(R.string.loading, false, true);
        new Thread(() -> uploadMediaThenPublish(tag)).start();
    }

    /**
     * Requires at least one media item: with an empty list the loop does nothing and getMedia(0)
     * throws. The first empty URL stops the whole post, and the view's failure hooks are called
     * from this worker thread.
     */
    private void uploadMediaThenPublish(String tag) {
        // 先上传阿里云
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < getMediaList().size(); i++) {
            LocalMedia media = getMedia(i);
            String fileUrl = ApiProvider.getRoomApi().uploadFile(media.getPath(), "feed");
            if (TextUtils.isEmpty(fileUrl)) {
                view.requestDataFinish();
                MLog.i("fenwick","阿里云上传失败");
                view.onUploadFailed();
                return;
            }
            urls.append(fileUrl);
            // The separator is skipped after the last item, so uploads returning a, b and c give
            // "a,b,c".
            urls.append((i == getMediaList().size() - 1) ? "" : ",");

        }

        // 发布至服务器
        publishDynamic(tag, "", "", urls.toString(), MediaTypes.toDynamicType(getMedia(0).getMimeType()));
    }

    private void uploadMediaAndPublish(String tag, String localUrl, long duration) {
        // 先上传阿里云
        String coverUrl = ApiProvider.getRoomApi().uploadFile(localUrl, "feed");
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < getMediaList().size(); i++) {
            LocalMedia media = getMedia(i);
            String fileUrl = ApiProvider.getRoomApi().uploadFile(media.getPath(), "feed");
            if (TextUtils.isEmpty(fileUrl)) {
                view.requestDataFinish();
                MLog.i("fenwick","阿里云上传失败");
                view.onUploadFailed();
                return;
            }
            urls.append(fileUrl);
            urls.append((i == getMediaList().size() - 1) ? "" : ",");

        }

        // 发布至服务器
        publishDynamic(tag, coverUrl, String.valueOf(duration), urls.toString(), MediaTypes.toDynamicType(getMedia(0).getMimeType()));
    }

    /**
     * 删除文件
     */
    public void delete(int position) {
        // The type is checked before remove, because afterwards this position names a different
        // item or none. Dropping a video resets imageNum to the configured count, or to 6 without
        // a configuration, replacing any value set through setImageNum.
        if (MediaTypes.isVideo(getMedia(position).getMimeType())) {
            //从未发布视频到删除视频，还原imageNum
            if (configuration != null) {
                imageNum = configuration.getImage_num();
            } else {
                imageNum = 6;
            }
        }

        mediaList.remove(position);
        view.updateEmptyState(mediaList.isEmpty());
        view.delete(position);
    }

    public final void publishDynamic(String content, String coverUrl, String duration, String urlList, int resourceType) {
        publishModel.publishDynamicWithTag(content, getLocationCity(), coverUrl, duration, urlList, resourceType, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic object) {
                // Progress is ended before the result is checked, so it closes on success, on
                // server error and when handleProtocolResult rejects the response.
                view.requestDataFinish();
                if (handleProtocolResult(object, true)) {
                    if (object.isSuccess()) {
                        // On success the server's error_reason text is shown too, before
                        // onPublished hands over the created Dynamic.
                        view.showToast(object.getError_reason());
                        view.onPublished(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * True as soon as any item's MIME type is a video; false for an empty list.
     */
    public boolean hasVideo() {
        for (int i = 0; i < mediaList.size(); i++) {
            if (MediaTypes.isVideo(mediaList.get(i).getMimeType())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as hasVideo, testing for images instead.
     */
    public boolean hasImage() {
        for (int i = 0; i < mediaList.size(); i++) {
            if (MediaTypes.isImage(mediaList.get(i).getMimeType())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the city from the shared RuntimeData location, or an empty string when no location is
     * stored.
     */
    public String getLocationCity() {
        Location location = RuntimeData.getInstance().getLocation();
        if (location != null) {
            MLog.i("fenwick","getLocationCity location.getCity:"+location.getCity());
            return location.getCity();
        } else {
            return "";
        }
    }

    public DynamicConfiguration getConfiguration() {
        return configuration;
    }
}
