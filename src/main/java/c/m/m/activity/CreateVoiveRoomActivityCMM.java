/*
 * Creates a voice room from the LantaRenPrepare passed as param. It checks the typed theme against
 * the prepared length bounds, takes the first prepared type and that type's first mode, and
 * requests the room. On success it opens the user list for the returned family_id and closes.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseActivity;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.LantaRenPrepare;
import com.app.model.protocol.bean.LantaRenType;
import com.bravatro.assemble.R;

import app.api.ApiProvider;
import app.ui2.DoubleClickListener;

/**
 * Creates the family's voice room from what the server prepared (the theme's length, the tips,
 * the room types and modes): a theme, then the room opens.
 */
public class CreateVoiveRoomActivityCMM extends BaseActivity {
    /**
     * Never null once onAfterCreate has run; an empty LantaRenPrepare is used when the param is
     * missing or of another type.
     */
    private LantaRenPrepare prepare;
    private EditText themeEdit;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_voive_room_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_create_voive_room_cmm);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        // instanceof is false for null, so a missing param also gets the default.
        prepare = getParam() instanceof LantaRenPrepare ? (LantaRenPrepare) getParam() : new LantaRenPrepare();
        themeEdit = findViewById(R.id.et_name);
        setText(R.id.tv_tips, prepare.getTips());
        setViewOnClick(R.id.tv_create, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                create();
            }
        });
    }

    private void create() {
        String theme = themeEdit.getText().toString().trim();
        // The minimum is at least 1, and a maximum is enforced only when it is positive. For
        // example, with min 0 and max 10, an empty theme fails because 0 < 1, 11 characters fail,
        // and 1 to 10 pass. With max 0, any non-empty theme passes.
        if (theme.length() < Math.max(1, prepare.getTheme_min_length())
                || (prepare.getTheme_max_length() > 0 && theme.length() > prepare.getTheme_max_length())) {
            showToast(getString(R.string.voice_room_theme_length, Math.max(1, prepare.getTheme_min_length()), prepare.getTheme_max_length()));
            return;
        }
        // Without prepared types, type stays empty and mode stays MODE_NORMAL. A type with no
        // modes keeps MODE_NORMAL.
        String type = "";
        String mode = LantaRenPrepare.MODE_NORMAL;
        if (prepare.getTypes() != null && !prepare.getTypes().isEmpty()) {
            LantaRenType first = prepare.getTypes().get(0);
            type = first.getType();
            if (first.getModes() != null && !first.getModes().isEmpty()) {
                mode = first.getModes().get(0).getMode();
            }
        }
        showProgress();
        ApiProvider.getBadgeApi().requestRoomWithClass(theme, "", "", type, mode, "", FamilyLantaRenP.class, new RequestDataCallback<FamilyLantaRenP>() {
            @Override
            public void dataCallback(FamilyLantaRenP room) {
                // The progress is hidden first, so a null response also clears it.
                hideProgress();
                if (room == null) {
                    return;
                }
                // Any non-empty error_reason is shown, whatever isErrorNone says; only isErrorNone
                // decides whether the room opens.
                if (!TextUtils.isEmpty(room.getError_reason())) {
                    showToast(room.getError_reason());
                }
                if (room.isErrorNone()) {
                    // The room is opened by the family_id returned, before this screen finishes.
                    ApiProvider.getSessionApi().showUserListPage(room.getFamily_id(), "");
                    finish();
                }
            }
        });
    }
}
