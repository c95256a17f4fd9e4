/*
 * Holds the state of the profile edit screen and talks to the view through EditInfoListener. The
 * view first calls initUser, which picks whose profile is shown, then initData, which builds the
 * rows and, for one's own profile, fetches the option data. Clicks set the current row; edits land
 * in changedParams or editedValues and in per-key fill states. saveUserInfo or saveRegisterInfo
 * merge both maps into one request and clear them once the server accepts it.
 */
package app.editinfo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.BaseRuntimeData;
import com.app.model.TempStore;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.peltelor.main.at.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The profile edit list: builds the rows from the user, tracks which row is being edited, what was
 * changed and which rows are filled, and saves the changes.
 */
public class EditInfoHost extends BaseProtocolPresenter {

    private final EditInfoListener view;
    /**
     * Read once, in initUser, for the register flag; it is exposed so the screen can share the
     * same store.
     */
    private final TempStore tempStore = new TempStore();
    private final List<EditInfoB> items = new ArrayList<>();
    /**
     * Both maps are merged when saving; where they hold the same key, the entry from editedValues
     * wins because it is put in last.
     */
    private final Map<String, String> changedParams = new HashMap<>();
    private final Map<String, String> editedValues = new HashMap<>();
    /**
     * Key to 1 when the row has content, or 0 when a count of entries has dropped to none.
     */
    private final Map<String, Integer> fillStates = new HashMap<>();
    private User user;
    private User otherUser;
    private UserOptionP userOption;
    /**
     * Index into items of the row now being edited; it starts at 0 and is not checked against the
     * list until getItem reads it.
     */
    private int currentPosition;
    private int autoScrollPosition;
    private boolean fromRegister;

    public EditInfoHost(EditInfoListener view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    /**
     * A user other than the signed-in one is shown read-only.
     */
    public void initUser(User param) {
        // A parameter counts as another user when there is no signed-in user or the ids differ;
        // otherwise the signed-in user is used, falling back to the parameter and then to an empty
        // User, so later getters never see a null user.
        User self = BaseRuntimeData.getInstance().getUser();
        if (param != null && (self == null || param.getId() != self.getId())) {
            otherUser = param;
            user = param;
        } else {
            user = self != null ? self : param;
        }
        if (user == null) {
            user = new User();
        }
        // Only a stored Boolean true turns the flag on; a missing value or any other type leaves
        // it false.
        Object register = tempStore.get("edit_from_register", true);
        fromRegister = register instanceof Boolean && (Boolean) register;
    }

    public void initData() {
        // Rows are built before the request, so the list can show at once; userOption stays null
        // until the fetch succeeds, and none is made for another user's profile.
        buildItems();
        if (otherUser == null) {
            RequestDataCallback<UserOptionP> callback = new RequestDataCallback<UserOptionP>() {
                @Override
                public void dataCallback(UserOptionP data) {
                    if (handleProtocolResult(data, false) && data.isErrorNone()) {
                        userOption = data;
                    }
                }
            };
            addCallback(callback);
            ApiProvider.getMainApi().fetchNobleRank(String.valueOf(user.getId()), callback);
        }
    }

    private void buildItems() {
        // The four rows for avatar, album, voice and monologue exist only on one's own profile, so
        // every later index shifts by four between the two modes.
        items.clear();
        boolean editable = otherUser == null;
        if (editable) {
            items.add(new EditInfoB(EditInfoB.EDIT_AVATAR, "头像", "avatar_url", user.getAvatar_url()));
            items.add(new EditInfoB(EditInfoB.EDIT_ALBUM, "相册"));
            items.add(new EditInfoB(EditInfoB.EDIT_AUDIO, "语音签名"));
            items.add(new EditInfoB(EditInfoB.EDIT_MONOLOGUE, "内心独白", "monologue", user.getMonologue()));
        }
        items.add(new EditInfoB(EditInfoB.EDIT_SUBTITLE, "基本资料"));
        addNormal("昵称", "nickname", user.getNickname(), editable);
        addNormal("年龄", "age", user.getAge(), editable);
        addNormal("身高", "height", user.getHeight_text(), editable);
        addNormal("体重", "weight", user.getWeight_text(), editable);
        addNormal("家乡", "home", home(), editable);
        addNormal("职业", "occupation", user.getOccupation(), editable);
        addNormal("体型", "physique", user.getPhysique(), editable);
        addNormal("魅力部位", "attractive_part", user.getAttractive_part(), editable);
        addNormal("年收入", "income", user.getIncome(), editable);
        items.add(new EditInfoB(EditInfoB.EDIT_SUBTITLE, "兴趣爱好"));
        addTag("个性标签", "personal_tags", user.getPersonal_tags(), editable);
        addTag("运动", "sports", user.getSports(), editable);
        addTag("音乐", "musics", user.getMusics(), editable);
        addTag("美食", "foots", user.getFoots(), editable);
        addTag("电影", "movies", user.getMovies(), editable);
        addTag("书籍", "books", user.getBooks(), editable);
        addTag("旅行", "tours", user.getTours(), editable);
        // Scroll target is the first plain row with no value, or 0 when all are filled. Example:
        // on one's own profile with an empty nickname, rows 0 to 4 are avatar, album, voice,
        // monologue and the first subtitle, so the target is 5; on another user's profile the same
        // case gives 1.
        autoScrollPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            EditInfoB item = items.get(i);
            if (item.getType() == EditInfoB.EDIT_NOMAL && !item.isHasValue()) {
                autoScrollPosition = i;
                break;
            }
        }
    }

    private String home() {
        // Province and city are joined by one space; with only a city the leading space is trimmed
        // away, and with neither the result is an empty string, which leaves the row unfilled.
        String home = "";
        if (!TextUtils.isEmpty(user.getHome_province_name())) {
            home = user.getHome_province_name();
        }
        if (!TextUtils.isEmpty(user.getHome_city_name())) {
            home += " " + user.getHome_city_name();
        }
        return home.trim();
    }

    private void addNormal(String title, String key, String content, boolean editable) {
        items.add(new EditInfoB(EditInfoB.EDIT_NOMAL, title, key, content, editable));
        // Fill state is only set here, never cleared, so a row that was once filled stays marked
        // while this host lives.
        if (!TextUtils.isEmpty(content)) {
            markFilled(key);
        }
    }

    private void addTag(String title, String key, UserTag tag, boolean editable) {
        // Tag rows are always created and then made editable or not, so another user's tags show
        // but cannot be changed; a row counts as filled when its tag data is not empty.
        EditInfoB item = new EditInfoB(EditInfoB.EDIT_TAG, R.mipmap.icon_edit_profile_auth_t, key, title, title, tag, true);
        item.setEnableEdit(editable);
        items.add(item);
        if (!item.isTagDataEmpty()) {
            markFilled(key);
        }
    }

    public List<EditInfoB> getItems() {
        return items;
    }

    public EditInfoB getItem(int position) {
        // Any index outside the list, including any index while the list is empty, gives null, so
        // getCurrentItem can be null too.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public EditInfoB getCurrentItem() {
        return getItem(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void onItemClick(int position) {
        // The position is stored before the view is told, so the view can read it back through
        // getCurrentItem.
        currentPosition = position;
        view.onItemChanged(position);
    }

    public User getUser() {
        return user;
    }

    public User getOtherUser() {
        return otherUser;
    }

    public UserOptionP getUserOption() {
        return userOption;
    }

    public TempStore getTempStore() {
        return tempStore;
    }

    public Map<String, String> getChangedParams() {
        return changedParams;
    }

    public Map<String, String> getEditedValues() {
        return editedValues;
    }

    public boolean isFromRegister() {
        return fromRegister;
    }

    public int getAutoScrollPosition() {
        return autoScrollPosition;
    }

    public void markFilled(String key) {
        setFillState(key, 1);
    }

    public void setFillState(String key, int state) {
        // Empty or null keys are ignored, so rows built without a key never get a fill state.
        if (!TextUtils.isEmpty(key)) {
            fillStates.put(key, state);
        }
    }

    public void updateItem(String key) {
        markFilled(key);
    }

    /**
     * Example: a count of 3 stores 1 and a count of 0 stores 0.
     */
    public void updateItemCount(String key, int count) {
        setFillState(key, count > 0 ? 1 : 0);
    }

    public boolean hasChanges() {
        // A row that reports its own change counts as well as either map having entries, so a row
        // edited in place is still caught.
        for (EditInfoB item : items) {
            if (item.hasChnaged()) {
                return true;
            }
        }
        return !changedParams.isEmpty() || !editedValues.isEmpty();
    }

    public List<Album> getAlbums() {
        // The empty list made here is not kept on the user, so adding to it changes nothing.
        return user.getAlbums() != null ? user.getAlbums() : new ArrayList<Album>();
    }

    /**
     * Numeric rows get their ranges here; other rows have no options.
     */
    public List<String> getOptions(String key) {
        // Each range includes both ends: ages 18 to 80 give 63 entries, heights 140cm to 220cm
        // give 81 and weights 35kg to 150kg give 116; any other key, null included, gives an empty
        // list.
        List<String> options = new ArrayList<>();
        if (TextUtils.equals("age", key)) {
            for (int i = 18; i <= 80; i++) {
                options.add(String.valueOf(i));
            }
        } else if (TextUtils.equals("height", key)) {
            for (int i = 140; i <= 220; i++) {
                options.add(i + "cm");
            }
        } else if (TextUtils.equals("weight", key)) {
            for (int i = 35; i <= 150; i++) {
                options.add(i + "kg");
            }
        }
        return options;
    }

    /**
     * Makes the avatar row the current one, so a picked image lands there.
     */
    public void prepareAvatarTip() {
        // On another user's profile there is no avatar row, so the current position is left as it
        // was.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == EditInfoB.EDIT_AVATAR) {
                currentPosition = i;
                return;
            }
        }
    }

    /**
     * A picked avatar is a file on the device: it is uploaded first (off the main thread) and its
     * address sent in place of the path; a failed upload saves nothing.
     */
    public void saveUserInfo() {
        final Map<String, String> params = new HashMap<>(changedParams);
        params.putAll(editedValues);
        // With no local path under either avatar key the request goes out at once on the calling
        // thread.
        if (!isLocalFile(params.get("avatar_url")) && !isLocalFile(params.get("avatar_original_oss_url"))) {
            postUserInfo(params);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uploads are cached by path, so when both avatar keys hold the same file it is
                // uploaded once and both keys get the same returned address.
                Map<String, String> uploaded = new HashMap<>();
                for (String key : new String[]{"avatar_url", "avatar_original_oss_url"}) {
                    String path = params.get(key);
                    if (!isLocalFile(path)) {
                        continue;
                    }
                    if (!uploaded.containsKey(path)) {
                        uploaded.put(path, ApiProvider.getRoomApi().uploadFile(path, "avatar"));
                    }
                    // An empty upload result ends the whole save: the view is told on the main
                    // thread and no request is sent, even if the other key still had a path to
                    // upload.
                    if (TextUtils.isEmpty(uploaded.get(path))) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.requestDataFinish();
                                view.showToast("头像上传失败");
                            }
                        });
                        return;
                    }
                    params.put(key, uploaded.get(path));
                }
                // On this path the request is sent from the background thread, after every local
                // path has been replaced by its uploaded address.
                postUserInfo(params);
            }
        }).start();
    }

    private static boolean isLocalFile(String path) {
        // Example: a device path with no "://" counts as local, while anything containing "://" is
        // treated as already uploaded, and empty or null counts as nothing to upload.
        return !TextUtils.isEmpty(path) && !path.contains("://");
    }

    private void postUserInfo(Map<String, String> params) {
        RequestDataCallback<User> callback = new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                // The view's loading state ends whatever the result; the error reason is shown on
                // success as well as on failure, once handleProtocolResult accepts the response.
                view.requestDataFinish();
                if (handleProtocolResult(data, true)) {
                    if (data.isErrorNone()) {
                        // On success the returned user becomes the signed-in user, and both maps
                        // are cleared so hasChanges no longer counts what was just saved.
                        BaseRuntimeData.getInstance().setUser(data);
                        changedParams.clear();
                        editedValues.clear();
                        view.onRefreshRequested();
                        ApiProvider.getSessionApi().finishPage();
                    }
                    view.showToast(data.getError_reason());
                }
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().fetchUserByMap(params, callback);
    }

    /**
     * Same merge and success handling as saveUserInfo, but it uploads nothing, uses a different
     * endpoint and does not replace the stored signed-in user.
     */
    public void saveRegisterInfo() {
        Map<String, String> params = new HashMap<>(changedParams);
        params.putAll(editedValues);
        RequestDataCallback<User> callback = new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                view.requestDataFinish();
                if (handleProtocolResult(data, true)) {
                    if (data.isErrorNone()) {
                        changedParams.clear();
                        editedValues.clear();
                        view.onRefreshRequested();
                        ApiProvider.getSessionApi().finishPage();
                    }
                    view.showToast(data.getError_reason());
                }
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().fetchUserByParams(params, callback);
    }
}
