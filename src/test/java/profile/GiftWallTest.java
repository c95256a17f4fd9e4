package profile;

import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import c.m.m.activity.KiwiGiftWallActivity;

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
        MainActivity main = AppRunner.signIn("13800004441");
        int me = BaseRuntimeData.getInstance().getUser().getId();
        server.recordGift(me, "玫瑰", "", 2);
        server.recordGift(me, "玫瑰", "", 1);
        server.recordGift(me, "跑车", "", 1);
        ApiProvider.getSessionApi().showUserCard(BaseRuntimeData.getInstance().getUser());
        KiwiGiftWallActivity wall = follow(main, KiwiGiftWallActivity.class);
        RecyclerView gifts = wall.findViewById(R.id.recyclerview);
        waitFor(() -> gifts.getAdapter().getItemCount() == 2, 5000);
        assertEquals("获得礼物：4", ((TextView) wall.findViewById(R.id.tv_count)).getText().toString());
    }
}
