/*
 * Checks that the gift button on another user's profile, in the auth variant, opens the gift panel
 * showing the server balance, and that giving a gift charges that balance and hides the panel. The
 * test credits diamonds on the server, opens the profile through the session API and reads the
 * panel's views by id.
 */
package gift;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.activity.UserDetailActivityAuthT;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileGiftTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    /** The gift button of another user's profile opens the panel with the balance; a gift given hides it. */
    @Test
    public void giftFromProfileIsGiven() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        server.addGift("棒棒糖", 3);
        JSONObject other = AppRunner.otherUser("13800009971");
        MainActivity main = AppRunner.signIn("13800009972");
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        server.credit(me, 10);
        ApiProvider.getSessionApi().openUserDetail(other.getIntValue("id"));
        UserDetailActivityAuthT detail = follow(main, UserDetailActivityAuthT.class);
        TextView nickname = detail.findViewById(R.id.tv_nickname);
        // When the nickname matches the other user's, the profile has loaded, and only then is the
        // gift button tapped.
        waitFor(() -> other.getString("nickname").contentEquals(nickname.getText()), 10000);

        click(detail.findViewById(R.id.tv_bottom_gift));
        View panel = detail.findViewById(R.id.giftview);
        assertEquals(View.VISIBLE, panel.getVisibility());
        TextView balance = panel.findViewById(R.id.tv_gift_balance);
        waitFor(() -> "10".contentEquals(balance.getText()), 10000);
        RecyclerView gifts = panel.findViewById(R.id.rv_gift);
        // An exact size and a layout are forced so the gift list has a view holder at position 0
        // to click.
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 600);
        click(gifts.findViewHolderForAdapterPosition(0).itemView);
        click(panel.findViewById(R.id.tv_gift_send));
        // 10 credited minus 3 leaves 7, so the clicked row must be the gift priced 3 that was
        // added above; the panel must also be hidden.
        waitFor(() -> server.getDiamonds(me) == 7 && panel.getVisibility() == View.GONE, 10000);
    }
}
