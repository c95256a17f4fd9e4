package k.i.w.i.m.airdropview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;

import k.i.w.i.m.airdrop.AirDropDialog;
import k.i.w.i.m.airdrop.AirDropGiftDialog;

/**
 * The entry to a room's airdrop: shown while an airdrop activity runs; a tap asks the listener to
 * claim it.
 */
public class AirDropView extends AppCompatTextView {

    public interface Listener {
        void onRefresh();

        void onBatchGift();

        void onSendAirDrop(@NonNull String dropId, @NonNull String sendType, @NonNull String source);

        void onClaimActivity(AirDropActivities activity);
    }

    private Listener listener;
    private AirDropActivities activities;
    private AirDrop airDrop;
    private String familyId;
    private String source;

    public AirDropView(Context context) {
        this(context, null);
    }

    public AirDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setActivities(AirDropActivities activities) {
        this.activities = activities;
    }

    public void update(AirDropActivities activities) {
        // an answer without an airdrop (id 0) hides the entry
        setVisibility(activities == null || activities.getId() == 0 ? GONE : VISIBLE);
    }

    /** A claimed airdrop: its rewards are shown, then the entry asks for the airdrop's state again. */
    public void setAirDrop(AirDrop airDrop) {
        this.airDrop = airDrop;
        if (airDrop != null && airDrop.getRewards() != null && !airDrop.getRewards().isEmpty()) {
            AirDropGiftDialog dialog = new AirDropGiftDialog(getContext());
            dialog.update(airDrop);
            dialog.show();
        }
        refresh();
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * A gone-off airdrop (progress 100) is claimed; before that the airdrop's levels are shown,
     * and their send-gift button opens the room's gift panel.
     */
    public void showAirDrop() {
        if (listener == null || activities == null) {
            return;
        }
        if (activities.getProgress_bar() == 100) {
            listener.onClaimActivity(activities);
            return;
        }
        AirDropDialog dialog = new AirDropDialog(getContext());
        dialog.update(source, familyId, activities);
        final Listener current = listener;
        dialog.setListener(current::onBatchGift);
        dialog.show();
    }

    public void refresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void release() {
        listener = null;
        activities = null;
    }
}
