package family;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import c.m.m.activity.FamilyChatActivityCMM;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyChatTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Test
    public void membersSendAndReadEachOthersMessages() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800007791");
        JSONObject created = AppRunner.post("/api/families/create", "sid=" + RuntimeData.getInstance().getSid() + "&name=星火");
        int id = created.getIntValue("id");
        JSONObject member = AppRunner.otherUser("13800007792");
        AppRunner.post("/api/families/join", "sid=" + member.getString("sid") + "&id=" + id);

        ApiProvider.getSessionApi().showAbilities(JSON.parseObject(created.toJSONString(), Family.class));
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 5000);
        FamilyChatActivityCMM chat = follow(main, FamilyChatActivityCMM.class);

        ((EditText) chat.findViewById(R.id.et_family_chat_input)).setText("大家好");
        click(chat.findViewById(R.id.tv_family_chat_send));
        waitFor(() -> chat.adapter.getItemCount() == 1 && chat.presenter.getChat(0).getId() != null, 5000);

        AppRunner.post("/api/family_chats/create", "sid=" + member.getString("sid") + "&family_id=" + id
                + "&content_type=text/normal&content=" + "{\"content\":\"欢迎\"}");
        waitFor(() -> chat.adapter.getItemCount() == 2, 5000);
        assertEquals("欢迎", chat.presenter.getChat(1).getContentObject().getContent());
        assertEquals(member.getIntValue("id"), chat.presenter.getChat(1).getSender().getId());

        AppRunner.post("/api/family_chats/recall", "sid=" + member.getString("sid") + "&family_id=" + id
                + "&id=" + chat.presenter.getChat(1).getId());
        waitFor(() -> chat.presenter.getChat(1).isRecall(), 5000);
        assertEquals(2, chat.adapter.getItemCount());
    }
}
