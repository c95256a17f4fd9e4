/*
 * Builds fixed PermissionItem lists for each feature and passes them to the inherited request flow
 * with a fixed request code: 0 for phone and location, 1 for audio with camera, 2 for camera, 3
 * for audio, 4 for location and 5 for storage. All requests share the state of PermissionManager,
 * so an unfinished request's callback is replaced by the next one. requestCameraStrict and
 * requestPhoneAndLocation wrap the caller's callback to add a device camera check and a
 * once-per-day limit.
 */
package app.permission;

import android.Manifest;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiProvider;
import app.checker.PermissionChecker;

import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.util.DeviceHelper;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester extends PermissionManager {

    /**
     * Registers itself as the PermissionManager shared instance, so once getInstance2 creates the
     * holder's instance, PermissionManager.getInstance returns it.
     */
    public PermissionRequester() {

        setInstance(this);
    }

    public static class InstanceHolder {
        public static PermissionRequester instance = new PermissionRequester();

        public static PermissionRequester getInstance() {
            return instance;
        }
    }

    /**
     * The holder class creates the instance lazily on first use.
     */
    public static PermissionRequester getInstance2() {
        return InstanceHolder.getInstance();
    }

    /**
     * 申请电话和位置权限
     *
     * @param localPhoneState 是否需要电话权限
     */
    public void requestDeviceAndLocation(final PermissionCallback callback, boolean localPhoneState, long roomId) {
        // Location is always included; the phone item is added only when localPhoneState is true.
        requestPhoneAndLocation(callback, localPhoneState, true, roomId);
    }

    public void requestPhoneState(final PermissionCallback callback, boolean localPhoneState) {
        // Passes roomId 0, so location is requested here as well.
        requestDeviceAndLocation(callback, localPhoneState, 0);
    }

    /**
     * 申请位置
     */
    public void requestLocation(final PermissionCallback callback, boolean required, long roomId) {
        // The fine-location item carries coarse location as its alternate, so both go to the
        // system dialog, but only the fine permission is matched against results. Starts with
        // requestPending true and code 4.
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        PermissionItem item = new PermissionItem(
                Manifest.permission.ACCESS_FINE_LOCATION, "位置", required);
        item.alternatePermission = Manifest.permission.ACCESS_COARSE_LOCATION;
        permissionItems.add(item);
        startRequest(4, "", permissionItems, true, callback);
    }

    //申请位置
    public void requestLocationOnly(final PermissionCallback callback, boolean required) {
        requestLocation(callback, required, 0);
    }

    public void requestRecordAndCamera(int roomId, final PermissionCallback callback) {
        // Both items are required, so success needs audio and camera together.
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        PermissionItem itemAudio = new PermissionItem(Manifest.permission.RECORD_AUDIO,
                "麦克风录音", true);
        permissionItems.add(itemAudio);
        PermissionItem itemCamera = new PermissionItem(Manifest.permission.CAMERA,
                "相机", true);
        permissionItems.add(itemCamera);
        requestFresh(1, "",
                permissionItems, callback);
    }

    /**
     * 申请相机
     *
     * @param required 是否必须
     */
    public void requestCamera(final PermissionCallback callback, boolean required) {
        // Code 2; the required flag decides whether refusing camera can lead to the settings
        // dialog.
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        PermissionItem item = new PermissionItem(Manifest.permission.CAMERA,
                "相机", required);
        permissionItems.add(item);
        requestFresh(2, "",
                permissionItems, callback);
    }

    /**
     * 申请录音和相机权限（有检测功能）
     */
    public void requestCameraStrict(final PermissionCallback callback) {
        // Wraps the caller so that the device check below can turn a grant into a force denial;
        // denials pass through unchanged, and a null callback is tolerated.
        this.requestRecordAndCamera(0, new PermissionCallback() {
            @Override
            public void onForceDenied(int requestCode) {
                if (callback != null) {
                    callback.onForceDenied(requestCode);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissionItems) {
                if (callback != null) {
                    callback.onPermissionsDenied(requestCode, permissionItems);
                }
            }

            @Override
            public void onPermissionsGranted(int requestCode) {
                // On devices DeviceHelper marks for strict checks, PermissionChecker tests the
                // camera again. If that fails, a toast points the user to the system settings and
                // onForceDenied replaces the grant.
                if (DeviceHelper
                        .needStrictChecker()) {
                    // 严格检测相机权限
                    boolean isGranted = new PermissionChecker()
                            .isGranted(RuntimeData.getInstance()
                                            .getContext(),
                                    Manifest.permission.CAMERA);
                    if (!isGranted) {
                        MLog.r("没有权限");
                        AppCompatActivity topActivity = RuntimeData.getInstance()
                                .getCurrentActivity();
                        if (topActivity instanceof CoreActivity) {
                            CoreActivity activity = (CoreActivity) topActivity;
                            activity.showToast("去设置中心->手机管家,打开摄像头权限");
                        }
                        if (callback != null) {
                            callback.onForceDenied(requestCode);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onPermissionsGranted(requestCode);
                }
            }
        });
    }


    /**
     * 申请位置和电话权限
     *
     * @param callback            回调方法
     * @param isNeedPhoneStatePerm 是否需要电话权限
     * @param isNeedLocation      是否需要定位
     */
    public void requestPhoneAndLocation(final PermissionCallback callback, boolean isNeedPhoneStatePerm, boolean isNeedLocation, long roomId) {
        // Both items are optional, so a refusal is reported through onPermissionsDenied rather
        // than the settings dialog.
        List<PermissionItem> permissionItems = new ArrayList<>();

        Log.i("permission", "isNeedPhoneStatePerm:" + isNeedPhoneStatePerm + " isNeedLocation:" + isNeedLocation);

        if (isNeedPhoneStatePerm) {
            PermissionItem itemPhone = new PermissionItem(Manifest.permission.READ_PHONE_STATE, "电话",
                    false);
            permissionItems.add(itemPhone);
        }

        if (isNeedLocation) {
            PermissionItem itemLocation = new PermissionItem(
                    Manifest.permission.ACCESS_FINE_LOCATION, "位置", false);
            itemLocation.alternatePermission = Manifest.permission.ACCESS_COARSE_LOCATION;
            permissionItems.add(itemLocation);
        }

        // Nothing to ask: report a grant with code 0 at once. callback must not be null here and
        // below, since it is called without a check.
        if (permissionItems.isEmpty()) {//没有需要申请的权限，直接回调
            callback.onPermissionsGranted(0);
            return;
        }


        // At most one prompt per calendar day: if the time saved below is from today, the prompt
        // is skipped and reported as granted.
        if(isShownToday())
        {
            callback.onPermissionsGranted(0);
            ApiProvider.getSessionApi().setActivityCallback(null);
            return;
        }


        // Saved before asking, so even an unanswered prompt counts for today.
        saveShowPermissionTime();
        requestFresh(0, "",
                permissionItems, new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        // Success and the skip-day path both clear the session API's activity
                        // callback.
                        callback.onPermissionsGranted(requestCode);
                        ApiProvider.getSessionApi().setActivityCallback(null);

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedItems) {
                        if (permissionItems.size() == deniedItems.size()) {
                            this.onPermissionsGranted(requestCode);
                        }
                        callback.onPermissionsDenied(requestCode, deniedItems);
                    }

                    @Override
                    public void onForceDenied(int requestCode) {
                        callback.onForceDenied(requestCode);

                    }

                });
    }

    /**
     * 申请存储权限
     */
    public void requestStorage(final PermissionCallback callback, boolean required) {
        // Code 5, a single storage item.
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        PermissionItem item = new PermissionItem(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", required);
        permissionItems.add(item);
        requestFresh(5, "",
                permissionItems, callback);
    }

    public void requestRecordAudio(final PermissionCallback callback, boolean required) {
        // Code 3, a single audio item.
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        PermissionItem item = new PermissionItem(Manifest.permission.RECORD_AUDIO,
                "麦克风录音", required);
        permissionItems.add(item);
        requestFresh(3, "",
                permissionItems, callback);
    }


}
