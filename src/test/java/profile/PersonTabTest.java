package profile;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.setting.SettingAuthActivityT;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PersonTabTest {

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
    public void meTabShowsProfileCountsAndMenus() {
        JSONObject fan = AppRunner.otherUser("13800005551");
        MainActivity main = AppRunner.signIn("13800005552");
        String myId = RuntimeData.getInstance().getUserId();
        AppRunner.post("/api/friends/follow", "sid=" + fan.getString("sid") + "&user_id=" + myId);

        LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        click(tabs.getChildAt(3));
        TextView fans = main.findViewById(R.id.tv_fans);
        waitFor(() -> fans.getText().toString().endsWith("1"), 5000);
        assertEquals("用户" + myId, ((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("UID:" + myId, ((TextView) main.findViewById(R.id.tv_uid)).getText().toString());

        click(main.findViewById(R.id.tv_copy_uid));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(myId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        RecyclerView menus = main.findViewById(R.id.rv_top_menus);
        assertEquals(8, menus.getAdapter().getItemCount());
        menus.measure(0, 0);
        menus.layout(0, 0, 1080, 1000);
        click(menus.getChildAt(4));
        follow(main, SettingAuthActivityT.class);
    }
}
