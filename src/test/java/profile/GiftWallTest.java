/*
 * Checks that the gift wall groups received gifts by kind and totals their counts, with the
 * signed-in user receiving gifts that another user pays for.
 */
package profile;

import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import c.m.m.activity.KiwiGiftWallActivity;

import com.alibaba.fastjson.JSONObject;
import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GiftWallTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
    }

    @Test
    public void showsReceivedGiftsWithTheirCounts() {
        JSONObject other = AppRunner.otherUser("13800004442");
        MainActivity main = AppRunner.signIn("13800004441");
        // My id comes from the runtime user and is used as the recipient in the send requests.
        int me = BaseRuntimeData.getInstance().getUser().getId();
        server.credit(other.getIntValue("id"), 100);
        // These gifts are registered inside the test, so the wall only has to show these two
        // kinds.
        String rose = server.addGift("玫瑰", 1);
        String car = server.addGift("跑车", 10);
        String send = "sid=" + other.getString("sid") + "&user_id=" + me;
        // Roses are sent as 2 and then 1 and the car once, which gives two kinds and 2 + 1 + 1 = 4
        // gifts; the wall must show two items and a total of four.
        AppRunner.post("/api/gifts/send", send + "&gift_id=" + rose + "&num=2");
        AppRunner.post("/api/gifts/send", send + "&gift_id=" + rose + "&num=1");
        AppRunner.post("/api/gifts/send", send + "&gift_id=" + car + "&num=1");
        // Showing my own user card is the route that opens KiwiGiftWallActivity.
        ApiProvider.getSessionApi().showUserCard(BaseRuntimeData.getInstance().getUser());
        KiwiGiftWallActivity wall = follow(main, KiwiGiftWallActivity.class);
        RecyclerView gifts = wall.findViewById(R.id.recyclerview);
        waitFor(() -> gifts.getAdapter().getItemCount() == 2, 5000);
        assertEquals("获得礼物：4", ((TextView) wall.findViewById(R.id.tv_count)).getText().toString());
    }
}
