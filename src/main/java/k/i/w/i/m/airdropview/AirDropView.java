package k.i.w.i.m.airdropview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;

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
        setVisibility(activities == null ? GONE : VISIBLE);
    }

    public void setAirDrop(AirDrop airDrop) {
        this.airDrop = airDrop;
        refresh();
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void showAirDrop() {
        if (listener != null && activities != null) {
            listener.onClaimActivity(activities);
        }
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
