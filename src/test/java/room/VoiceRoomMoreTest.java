package room;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import c.m.m.activity.PelteLorLantaRenActivity;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.module.lantaren.dialog.payauction.PayAuctionDialog;
import com.module.voiceroom.LantaRenWidget;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceRoomMoreTest {
    private static final int FAMILY = 40;

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceRoomManager.getInstance().clearRoomState();
    }

    private static PelteLorLantaRenActivity enterRoom(MainActivity main, int family) {
        ApiProvider.getSessionApi().showUserListPage(family, "");
        PelteLorLantaRenActivity room = follow(main, PelteLorLantaRenActivity.class);
        waitFor(() -> room.findViewById(R.id.ll_voice_root) != null, 5000);
        LantaRenWidget widget = room.findViewById(R.id.widget);
        waitFor(() -> widget.presenter.getRoomInfo() != null, 5000);
        return room;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1500);
    }

    @Test
    public void bidderSeesTheAuctionTheHostSet() {
        String gift = server.addGift("城堡", 520);
        JSONObject host = AppRunner.otherUser("13800009941");
        String sid = "sid=" + host.getString("sid");
        AppRunner.post("/api/families/enter", sid + "&family_id=" + FAMILY);
        int roomId = server.getVoiceRoomId(FAMILY);
        JSONObject saved = AppRunner.post("/api/voice_room_auctions/create", sid + "&id=" + roomId
                + "&gift_id=" + gift + "&days=7&relation=CP");
        assertEquals(0, saved.getIntValue("error_code"));

        MainActivity main = AppRunner.signIn("13800009942");
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY);
        LantaRenWidget widget = room.findViewById(R.id.widget);
        PayAuctionDialog bid = new PayAuctionDialog(room, widget.presenter.getRoomInfo());
        bid.show();
        waitFor(() -> "城堡".contentEquals(bid.nameView.getText()), 5000);
        assertEquals("520", bid.priceView.getText().toString());
        RecyclerView grid = bid.giftRecyclerView;
        waitFor(() -> grid.getAdapter().getItemCount() > 0, 5000);
        layout(grid);
        View first = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView;
        click(first);
        layout(grid);
        assertTrue(grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.iv_bg).getVisibility() == View.VISIBLE);
        assertEquals(Integer.parseInt(gift), bid.presenter.getForm().gift_id);
    }
}
