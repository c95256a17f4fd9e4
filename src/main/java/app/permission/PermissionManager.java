/*
 * Runs Android runtime permission requests through EasyPermissions and reports one outcome per
 * request to a PermissionCallback. startRequest stores the request in instance fields, answers at
 * once when everything is already held, and otherwise asks the current activity. The system result
 * comes back through onRequestPermissionsResult into onPermissionsGranted or onPermissionsDenied.
 * When a required permission is refused and the system will no longer show its dialog, a
 * CoreActivity alert offers the app settings screen, and onActivityResult replays the stored
 * request through dispatchRequest on return. The counters, the stored callback and the static
 * current are shared by all of these calls, so a new request overwrites whatever an unfinished one
 * stored.
 */
package app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.base.LifecycleListener;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.util.CoreTimeUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;

import app.ui2.DialogCallback;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PermissionManager implements
        EasyPermissions.PermissionCallbacks, LifecycleListener {

    /**
     * The manager whose request is on screen; the activity hands it the system's answer.
     */
    public static PermissionManager current;
    /**
     * Items of the request in progress. Every lookup, canSystemPermissionShow and
     * requestPermissions read this list, so startRequest must have set it before any of them runs.
     */
    public List<PermissionItem> permissionItems;
    /**
     * Passed to EasyPermissions as the rationale text; dispatchRequest replaces it with an empty
     * string.
     */
    public String requestTag;
    public int requestCode;
    /**
     * Stored by startRequest and set to false when the system dialog can show again or when the
     * settings screen returns.
     */
    public boolean requestPending = false;
    /**
     * One-shot listener: each delivery path calls it at most once and then sets it to null, so a
     * later result for the same request reports nothing.
     */
    public PermissionCallback callback;

    /**
     * tryTimes and showPromptedTimes count prompts for the current request. startRequest updates
     * them; a full grant, an optional-only denial or cancelling the settings dialog resets both to
     * 0.
     */
    public int tryTimes = 0;
    /**
     * Above 0 once the system dialog has been shown for this request; onPermissionsDenied offers
     * the settings dialog only then.
     */
    public int showPromptedTimes = 0;

    /**
     * The activity's own result listener, saved before opening app settings and put back on the
     * activity in onActivityResult.
     */
    public LifecycleListener pendingResultCallback = null;

    /**
     * Holds the process-wide manager; setInstance swaps it, and constructing a PermissionRequester
     * does so.
     */
    public static class PermissionManagerHolder {
        public static PermissionManager instance = new PermissionManager();

        public static PermissionManager getInstance() {
            return instance;
        }

        public static PermissionManager setInstance(PermissionManager instance) {
            PermissionManagerHolder.instance = instance;
            return instance;
        }
    }

    public static PermissionManager getInstance() {
        return PermissionManagerHolder.getInstance();
    }

    /**
     * True only if the context from RuntimeData holds every given permission.
     */
    public boolean hasPermissions(String... perms) {
        return EasyPermissions
                .hasPermissions(RuntimeData.getInstance().getContext(), perms);
    }

    /**
     * Starts a request with requestPending false; the rest of the flow is in startRequest.
     */
    public void requestFresh(int requestCode, String tag,
                             List<PermissionItem> permissionItems, PermissionCallback callback) {
        startRequest(requestCode, tag, permissionItems, false, callback);
    }

    /**
     * A null or empty item list returns without calling back. The request is stored even when
     * everything is already granted, so dispatchRequest can replay it later.
     */
    public void startRequest(int requestCode, String tag,
                             List<PermissionItem> permissionItems, boolean requestPending,
                             PermissionCallback callback) {
        if (permissionItems == null || permissionItems.size() == 0) {
            return;
        }
        boolean hasAllPermissions = true;
        for (PermissionItem permissionItem : permissionItems) {
            if (!EasyPermissions.hasPermissions(RuntimeData.getInstance().getContext(), permissionItem.permission)) {
                hasAllPermissions = false;
                break;
            }
        }
        this.requestCode = requestCode;
        this.requestTag = tag;
        this.permissionItems = permissionItems;
        this.callback = callback;
        this.requestPending = requestPending;
        // Already granted: the callback fires synchronously, before startRequest returns, and is
        // cleared.
        if (hasAllPermissions) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode);
                this.callback = null;
            }
        } else {
            MLog.r("PermissionManager 申请权限");
            AppCompatActivity topActivity = RuntimeData.getInstance()
                    .getCurrentActivity();
            // Rationale can show, so the refusal is not yet permanent. Starting from 0 or 1,
            // showPromptedTimes ends at 1 and tryTimes at 0, and the dialog is then requested
            // below.
            if (canSystemPermissionShow()) {
                MLog.i("shizhe", "PermissionManager canSystemPermissionShow true");
                MLog.i("shizhe", "PermissionManager showPromptedTimes " + showPromptedTimes);
                MLog.i("shizhe", "PermissionManager tryTimes " + tryTimes);
                if (showPromptedTimes != 1) ++showPromptedTimes;
                this.requestPending = false;
                if (showPromptedTimes == 1)//说明已经弹框一次了
                {
                    tryTimes = 0;
                } else
                {
                    tryTimes = 1;
                    showPromptedTimes = 0;
                }
            } else {
                MLog.i("shizhe", "PermissionManager canSystemPermissionShow false");
                MLog.i("shizhe", "PermissionManager showPromptedTimes " + showPromptedTimes);
                MLog.i("shizhe", "PermissionManager tryTimes " + tryTimes);

                // Example: a fresh manager with both counters at 0 and a permission never asked
                // gets tryTimes 1 and showPromptedTimes 1, requests once and returns. Later calls
                // fall through to the same request while tryTimes keeps rising.
                tryTimes++;
                if (tryTimes == 1 && showPromptedTimes == 0)//首次尝试时先弹系统框，并记一次显示
                {
                    ++showPromptedTimes;
                    requestPermissions();
                    return;
                }
            }

            requestPermissions();
        }
    }

    /**
     * True when the system dialog may still appear for the missing permissions.
     * shouldShowRequestPermissionRationale is false both before the first ask and after a refusal
     * with don't-ask-again, so false here covers both cases. With no current activity and
     * something missing it returns false; with everything held it returns true.
     */
    public final boolean canSystemPermissionShow() {
        boolean result = true;
        boolean hasRequired = false;
        //申请的权限列表有一个不能再显示，就认为都不能再显示
        for (PermissionItem permissionItem : permissionItems) {
            if (permissionItem.required) {
                hasRequired = true;
            }
            if (!hasPermissions(permissionItem.permission)) {
                AppCompatActivity topActivity = RuntimeData.getInstance().getCurrentActivity();
                if (topActivity == null) {
                    result = false;
                    break;
                } else {
                    // This loop checks only required items; one required item without rationale
                    // makes the whole result false.
                    if (permissionItem.required) {

                        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(topActivity, permissionItem.permission);
                        if (!shouldShow) {
                            result = false;
                            break;
                        }

                    }
                }
            }
        }
        //如果没有必选的权限，但可选权限有一个不能再显示，也认为不能再显示
        if (!hasRequired) {
            // Reached only when no item is required; then any missing optional item without
            // rationale makes the result false. Example: phone and location both missing, phone
            // still showing rationale and location not, gives false.
            for (PermissionItem permissionItem : permissionItems) {
                if (!hasPermissions(permissionItem.permission)) {
                    if (RuntimeData.getInstance().getCurrentActivity() != null && ActivityCompat.shouldShowRequestPermissionRationale(RuntimeData.getInstance().getCurrentActivity(), permissionItem.permission)) {
                        result = true;
                    } else {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Replays the stored request with an empty tag; used after the settings dialog and on return
     * from the settings screen.
     */
    public final void dispatchRequest() {
        startRequest(requestCode, "", permissionItems, requestPending,
                callback);
    }

    /**
     * Called by EasyPermissions with the granted subset. Success needs every required item's main
     * permission in that list; then the counters reset and the callback fires once. With no
     * required items any grant counts as success, and since EasyPermissions reports grants before
     * denials, the cleared callback does not also receive a denial from the same result.
     */
    @Override
    public void onPermissionsGranted(int requestCode,
                                     @NonNull List<String> perms) {
        if (allRequiredGranted(perms)) {
            tryTimes = 0;
            showPromptedTimes = 0;
            if (callback != null) {
                callback.onPermissionsGranted(requestCode);
                callback = null;
            }
        }
    }

    /**
     * Case-insensitive match of each required item's main permission; alternate and extra
     * permissions are not counted. Example: required RECORD_AUDIO and CAMERA with only CAMERA
     * granted returns false at the first item.
     */
    public final boolean allRequiredGranted(List<String> perms) {
        boolean allRequiredGranted = true;
        for (PermissionItem permissionItem : permissionItems) {
            if (permissionItem.required) {
                allRequiredGranted = false;
                for (String item : perms) {
                    if (permissionItem.permission
                            .equalsIgnoreCase(item)) {
                        allRequiredGranted = true;
                        break;
                    }
                }
            }
            if (!allRequiredGranted) {
                break;
            }
        }
        return allRequiredGranted;
    }


    /**
     * Called with the denied subset. findItems(perms, true) collects denied required items;
     * findItems(perms, false) collects every denied item, and those are all optional when the
     * first list is empty. Denied alternate permissions match no item and are ignored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        MLog.r("申请权限被拒");
        List<PermissionItem> hasDeniedRequired = findItems(perms, true);
        List<PermissionItem> hasDeniedUnrequired = findItems(perms, false);
        // Only optional items were refused: report them and finish the request.
        if (hasDeniedRequired.size() == 0) {
            tryTimes = 0;
            showPromptedTimes = 0;
            if (callback != null) {
                callback.onPermissionsDenied(requestCode, hasDeniedUnrequired);
                callback = null;
            }
        } else {
            // 必选权限被拒且系统不再弹框时，弹框引导去设置页
            MLog.i("shizhe", "PermissionManager onPermissionsDenied showPromptedTimes " + showPromptedTimes);
            MLog.i("shizhe", "PermissionManager onPermissionsDenied tryTimes " + tryTimes);
            // Walks the items for the first missing one. The settings dialog appears only for a
            // required item without rationale after the system dialog has been shown; if no item
            // meets that, the callback stays set and nothing is reported.
            for (PermissionItem permissionItem : permissionItems) {
                if (!hasPermissions(permissionItem.permission)) {
                    Activity topActivity = RuntimeData.getInstance().getCurrentActivity();
                    if (topActivity == null) {
                        break;
                    }
                    if (permissionItem.required && showPromptedTimes > 0

                            && !ActivityCompat.shouldShowRequestPermissionRationale(RuntimeData.getInstance().getCurrentActivity(), permissionItem.permission)) {
                        // A top activity that is not a CoreActivity ends here without reporting.
                        if (topActivity instanceof CoreActivity) {
                            CoreActivity parentActivity = (CoreActivity) topActivity;

                            // The builder always returns the names line and adds the settings hint
                            // only when a setting name exists. With two entries the names go into
                            // the title and the hint becomes the message; with one, the names
                            // become the message.
                            List<String> msgs = buildRationaleMessages(permissionItems, true);
                            String title = "";
                            String msg = null;
                            if (msgs.size() == 2) {
                                title = msgs.get(0);
                                msg = msgs.get(1);
                            } else if (msgs.size() == 1) {
                                title = "";
                                msg = msgs.get(0);
                            } else {
                                if (callback != null) {
                                    callback.onForceDenied(requestCode);
                                    callback = null;
                                }
                                return;
                            }
                            // The title is the open_permission string followed by the denied
                            // names.
                            parentActivity.showAlertDialog(topActivity.getString(R.string.open_permission) + title, msg, parentActivity.getString(R.string.to_setting), parentActivity.getString(R.string.cancel), new DialogCallback() {
                                @Override
                                public void confirm(Dialog dialog) {

                                    // Confirm: if the system dialog can show again, the request
                                    // restarts. Otherwise the activity's result listener is saved
                                    // and app settings opened with code 1, the code
                                    // onActivityResult waits for.
                                    tryTimes = 0;

                                    if (canSystemPermissionShow()) {
                                        showPromptedTimes = 0;
                                        dispatchRequest();
                                    } else {
                                        parentActivity.showToast(R.string.open_permission_tip);
                                        pendingResultCallback = parentActivity.getActivityResult();
                                        Util.openAppSetting(parentActivity, PermissionManager.this, 1);
                                    }

                                }

                                @Override
                                public void cancel(Dialog dialog) {

                                    // Cancel ends the request as force-denied and resets both
                                    // counters.
                                    tryTimes = 0;
                                    showPromptedTimes = 0;
                                    if (callback != null) {
                                        callback.onForceDenied(requestCode);
                                        callback = null;
                                    }
                                }
                            });
                        } else {
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Hands the raw result to EasyPermissions, which calls onPermissionsGranted with the granted
     * subset and onPermissionsDenied with the denied subset on this manager.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions
                .onRequestPermissionsResult(requestCode, permissions, grantResults,
                        this);
    }


    /**
     * True when the time saved by saveShowPermissionTime falls on the same day as now, per
     * CoreTimeUtil.isSameDay.
     */
    public boolean isShownToday() {
        long lastDayTime = SPManager.getInstance().getLong("lancher_show_permission_time");
        long today = System.currentTimeMillis();
        return CoreTimeUtil.isSameDay(lastDayTime, today);

    }

    /**
     * Replaces the holder's shared instance.
     */
    public void setInstance(PermissionManager manager) {
        PermissionManagerHolder.setInstance(manager);
    }

    public void saveShowPermissionTime() {
        SPManager.getInstance().putLong("lancher_show_permission_time", System.currentTimeMillis());
    }


    /**
     * Only request code 1, the app settings screen, is handled. The saved result listener goes
     * back on the activity and the stored request is replayed, which calls back at once if
     * everything was granted there, or asks again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (pendingResultCallback != null) {
                AppCompatActivity topActivity = RuntimeData.getInstance().getCurrentActivity();
                if (topActivity instanceof CoreActivity) {
                    ((CoreActivity) topActivity).setActivityResult(pendingResultCallback);
                }

            }
            this.requestPending = false;
            dispatchRequest();
        }
    }

    /**
     * Returns the first item whose main permission equals perm ignoring case. With required true,
     * non-required matches are skipped; null comes back when nothing matches.
     */
    public final PermissionItem findItem(String perm, boolean required) {
        PermissionItem findItem = null;
        for (PermissionItem item : permissionItems) {
            if (item.permission.equalsIgnoreCase(perm)) {
                if (required) {
                    if (item.required) {
                        findItem = item;
                        break;
                    }
                } else {
                    findItem = item;
                    break;
                }
            }
        }
        return findItem;
    }

    /**
     * Maps each name to its item through findItem and drops names with no match; duplicate names
     * give duplicate entries.
     */
    public final List<PermissionItem> findItems(List<String> listPerms,
                                                boolean required) {
        List<PermissionItem> toFind = new ArrayList<PermissionItem>();
        for (String perm : listPerms) {
            PermissionItem item = findItem(perm, required);
            if (item != null) {
                toFind.add(item);
            }
        }
        return toFind;
    }

    /**
     * Sets current first so the activity routes the result here, then flattens each item into its
     * main, alternate and extra permissions. Example: a location item with a coarse alternate
     * yields [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION]. With no current activity nothing is
     * requested and no callback fires.
     */
    public final void requestPermissions() {
        current = this;
        // 申请权限
        List<String> perms = new ArrayList<String>();
        for (int i = 0; i < permissionItems.size(); i++) {
            PermissionItem permissionItem = permissionItems.get(i);
            perms.add(permissionItem.permission);
            if (!TextUtils.isEmpty(permissionItem.alternatePermission)) {
                perms.add(permissionItem.alternatePermission);
            }
            if (!TextUtils.isEmpty(permissionItem.extraPermission)) {
                perms.add(permissionItem.extraPermission);
            }
        }
        String strPermissions[] = new String[perms.size()];
        for (int i = 0; i < perms.size(); i++) {
            strPermissions[i] = perms.get(i);
        }

        AppCompatActivity topActivity = RuntimeData.getInstance().getCurrentActivity();
        if (topActivity == null) {
            return;
        }
        EasyPermissions
                .requestPermissions(
                        new PermissionRequest.Builder(
                                topActivity,
                                requestCode, strPermissions)
                                .setRationale(requestTag).build());
    }

    /**
     * The first entry joins the quoted names, each with its suffix, using the enumeration comma
     * and ends with the permission word. The second entry is added only when PermissionNameHelper
     * gives a setting name and tells the user which entry to tap. With isOnlyDenied, granted items
     * are left out; if all are left out, the first entry is just the ending word.
     */
    public final List<String> buildRationaleMessages(List<PermissionItem> permissions, boolean isOnlyDenied) {
        PermissionNameHelper nameGetter = new PermissionNameHelper();
        String title = "";
        for (PermissionItem permissionItem : permissions) {
            if (isOnlyDenied) {

                if (EasyPermissions.hasPermissions(RuntimeData
                        .getInstance().getContext(), permissionItem.permission)) {
                    continue;
                }
            }
            String permName = nameGetter.getName(permissionItem.permission);
            if (!TextUtils.isEmpty(permissionItem.suffix))
                permName += permissionItem.suffix;
            if (title.length() > 0)
                title += "、\"" + permName + "\"";
            else
                title += "\"" + permName + "\"";
        }
        title += "权限";

        List<String> msgs = new ArrayList<String>(2);
        msgs.add(title);

        String settingName = nameGetter.getSettingName();
        if (!TextUtils.isEmpty(settingName)) {
            msgs.add("点击下个界面中的\"" + settingName + "\"进行设置");
        }
        return msgs;
    }

}
