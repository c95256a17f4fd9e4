/*
 * Robolectric tests of the system chat screens. The server's sendSystemMessage delivers text from
 * sender id 5 to the signed-in user. Under the auth variant, the notice opens from the messages
 * tab in SystemChatActivityAuthT with its input hidden. openChat(2) then opens the same class for
 * user 2, where a sent text must reach msgStatus 1. Under the normal variant, openChat(5) opens
 * SystemChatActivityCMM, whose views are looked up through c.m.chat.R ids. The auth variant is set
 * and the app reset before each test.
 */
package chat;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.bravatro.kiwi.view.ChatContentView;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import c.m.m.activity.SystemChatActivityCMM;
import com.peltelor.at.activity.SystemChatActivityAuthT;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SystemChatTest {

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
    public void noticeOpensFromTheListAndTheServiceAnswersText() {
        MainActivity main = AppRunner.signIn("13800007771");
        LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        click(tabs.getChildAt(2));
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("messages").getView().findViewById(R.id.recyclerview);
        // The receiver id is parsed from RuntimeData's string user id. The message is sent after
        // the list is on screen, so it arrives as an update.
        server.sendSystemMessage(5, Integer.parseInt(RuntimeData.getInstance().getUserId()), "欢迎加入");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null, 5000);

        click(list.findViewHolderForAdapterPosition(0).itemView);
        SystemChatActivityAuthT notices = follow(main, SystemChatActivityAuthT.class);
        // The notice screen holds exactly the one system message and hides chat_input.
        assertEquals(1, ((RecyclerView) notices.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(View.GONE, notices.findViewById(R.id.chat_input).getVisibility());

        ApiProvider.getSessionApi().openChat(2);
        // The same activity class is used for user 2; it is followed from the notice screen, and
        // there the input is used.
        SystemChatActivityAuthT service = follow(notices, SystemChatActivityAuthT.class);
        ((EditText) service.findViewById(R.id.et_content)).setText("你好");
        click(service.findViewById(R.id.iv_send));
        // The ChatListDM row for user 2 is created by the send, so it is null-checked before
        // msgStatus is read.
        waitFor(() -> ChatListDM.findByUserId(2) != null && ChatListDM.findByUserId(2).getMsgStatus() == 1, 5000);
    }

    @Test
    public void normalVariantOpensTheSystemChatWithItsMessage() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800007772");
        server.sendSystemMessage(5, Integer.parseInt(RuntimeData.getInstance().getUserId()), "欢迎加入");
        // The chat is opened only once the local row for sender 5 exists.
        waitFor(() -> ChatListDM.findByUserId(5) != null, 5000);

        ApiProvider.getSessionApi().openChat(5);
        SystemChatActivityCMM notices = follow(main, SystemChatActivityCMM.class);
        // This screen's views come from c.m.chat.R, not from the app's R used in the other test.
        RecyclerView list = notices.findViewById(c.m.chat.R.id.recyclerview);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000);
        ChatContentView content = list.findViewHolderForAdapterPosition(0).itemView.findViewById(c.m.chat.R.id.ccv_content);
        assertEquals("欢迎加入", content.textView.getText().toString());
        assertEquals(View.GONE, notices.findViewById(c.m.chat.R.id.chat_input).getVisibility());
        TextView title = notices.findViewById(c.m.chat.R.id.txt_top_center);
        // The title is polled until it matches rather than read once, and it must equal the text
        // exactly.
        waitFor(() -> "系统通知".contentEquals(title.getText()), 5000);
    }
}
