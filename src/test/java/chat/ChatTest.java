package chat;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.activity.ChatActivityAuthT;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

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
    public void sendAndReceiveText() {
        JSONObject partner = AppRunner.otherUser("13800003333");
        MainActivity main = AppRunner.signIn("13800003334");
        int partnerId = partner.getIntValue("id");
        ApiProvider.getSessionApi().openChat(partnerId);
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);
        RecyclerView list = chat.findViewById(R.id.recyclerview);

        ((EditText) chat.findViewById(R.id.et_content)).setText("你好");
        click(chat.findViewById(R.id.iv_send));
        waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        waitFor(() -> ChatListDM.findByUserId(partnerId).getMsgStatus() == 1, 5000);
        assertEquals("你好", ChatListDM.findByUserId(partnerId).getContent());

        AppRunner.post("/api/chats/create", "sid=" + partner.getString("sid") + "&user_id="
                + RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=在的");
        waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
        assertEquals("在的", ChatListDM.findByUserId(partnerId).getContent());
        assertEquals(0, ChatListDM.findByUserId(partnerId).getUnReadCount());
    }
}
