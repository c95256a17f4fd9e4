package family;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.audio.AudioRecorderManager;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.GroupChatActivityCMM;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyChatTest {

    /**
     * The server is shared by every test in the class, so each test resets the variant and the app
     * instead of restarting the server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @After
    public void closeScreens() {
        // A chat input's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    /**
     * The owner sends text from the screen, then a second member's text and recall arrive from the
     * server side, and the screen must show and update both rows.
     */
    @Test
    public void membersSendAndReadEachOthersMessages() {
        // The variant is chosen before resetApp, the same order every test here keeps.
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800007791");
        // The signed-in user's sid comes from RuntimeData, and the new family's id is read from
        // the create response for the later join and message posts.
        JSONObject created = AppRunner.post("/api/families/create", "sid=" + RuntimeData.getInstance().getSid() + "&name=星火");
        int id = created.getIntValue("id");
        // otherUser gives a second account's sid and id, so the join and later posts come from a
        // sender other than the signed-in user.
        JSONObject member = AppRunner.otherUser("13800007792");
        AppRunner.post("/api/families/join", "sid=" + member.getString("sid") + "&id=" + id);

        // showAbilities is given the family parsed from the create response and starts an
        // activity, so the test waits until Robolectric has recorded one before follow takes it as
        // the family chat screen.
        ApiProvider.getSessionApi().showAbilities(JSON.parseObject(created.toJSONString(), Family.class));
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 5000);
        FamilyChatActivityCMM chat = follow(main, FamilyChatActivityCMM.class);

        ((EditText) chat.findViewById(R.id.et_family_chat_input)).setText("大家好");
        click(chat.findViewById(R.id.tv_family_chat_send));
        // Both conditions are needed: the row count alone would pass on a local echo, while a
        // non-null id shows the server accepted the send.
        waitFor(() -> chat.adapter.getItemCount() == 1 && chat.presenter.getChat(0).getId() != null, 5000);

        // The content field is itself a JSON object, and posting it with the member's sid makes it
        // an incoming message for the signed-in user.
        AppRunner.post("/api/family_chats/create", "sid=" + member.getString("sid") + "&family_id=" + id
                + "&content_type=text/normal&content=" + "{\"content\":\"欢迎\"}");
        waitFor(() -> chat.adapter.getItemCount() == 2, 5000);
        assertEquals("欢迎", chat.presenter.getChat(1).getContentObject().getContent());
        // The second row must carry the member's id as sender, which proves it is the
        // server-pushed message and not a copy of the local one.
        assertEquals(member.getIntValue("id"), chat.presenter.getChat(1).getSender().getId());

        // The recall uses the server id read from the screen's own second row, so it targets
        // exactly the message just received.
        AppRunner.post("/api/family_chats/recall", "sid=" + member.getString("sid") + "&family_id=" + id
                + "&id=" + chat.presenter.getChat(1).getId());
        waitFor(() -> chat.presenter.getChat(1).isRecall(), 5000);
        // After the recall the count is still 2: the recalled message stays in place with its
        // recall flag set rather than being removed.
        assertEquals(2, chat.adapter.getItemCount());
    }

    /**
     * Covers three kinds of traffic in one family: an image picked and uploaded, a recorded voice
     * clip, and a gift from the member answered with a give-back gift.
     */
    @Test
    public void imageVoiceAndGiftReachTheOtherMember() throws Exception {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        // addGift returns the gift's id as a string, used later as gift_id; its price of 10
        // matches the credits granted before each send.
        String rose = server.addGift("玫瑰", 10);
        MainActivity main = AppRunner.signIn("13800007793");
        // The user id is turned into an int through its string form so it can be compared with the
        // int ids in the JSON responses.
        int me = Integer.parseInt(String.valueOf(RuntimeData.getInstance().getUserId()));
        JSONObject created = AppRunner.post("/api/families/create", "sid=" + RuntimeData.getInstance().getSid() + "&name=繁星");
        int id = created.getIntValue("id");
        JSONObject member = AppRunner.otherUser("13800007794");
        // This form identifies the member and the family; it is reused for listing chats and, with
        // family_id renamed to option_id, for the gift send.
        String memberForm = "sid=" + member.getString("sid") + "&family_id=" + id;
        AppRunner.post("/api/families/join", "sid=" + member.getString("sid") + "&id=" + id);
        ApiProvider.getSessionApi().showAbilities(JSON.parseObject(created.toJSONString(), Family.class));
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 10000);
        FamilyChatActivityCMM chat = follow(main, FamilyChatActivityCMM.class);

        File photo = new File(chat.getCacheDir(), "family.png");
        // A real 8×8 PNG is written to the cache directory so the picked Uri points to a decodable
        // file that can be uploaded.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(chat.findViewById(R.id.tv_family_chat_image));
        // The image button starts a picker for a result; the test answers that request with
        // RESULT_OK and the PNG's Uri, standing in for the user's choice.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Row 0 only gets an id once the upload and the send both finish.
        waitFor(() -> chat.presenter.getChat(0).getId() != null, 10000);

        // Recording permission is granted before the voice button is clicked, so the record flow
        // is not stopped at a permission check.
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        click(chat.findViewById(R.id.tv_family_chat_voice));
        click(chat.voiceView.findViewById(R.id.iv_record));
        // The first record click starts recording; the test then lets more than 5600 ms of
        // wall-clock time pass, and the 9000 ms limit leaves room for that, before the second
        // click stops it.
        long started = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - started > 5600, 9000);
        click(chat.voiceView.findViewById(R.id.iv_record));
        // A few fixed bytes are written to the recorder's output path so the file handed to the
        // send has content.
        java.nio.file.Files.write(new File(AudioRecorderManager.getInstance().outputPath).toPath(), new byte[]{35, 33, 65, 77, 82, 10});
        click(chat.voiceView.findViewById(R.id.tv_send));
        // The voice becomes row 1 behind the image, and its non-null id shows it reached the
        // server.
        waitFor(() -> chat.adapter.getItemCount() == 2 && chat.presenter.getChat(1).getId() != null, 10000);

        // The member's view of the history lists the image first and the voice second, in the
        // order they were sent.
        JSONArray seen = AppRunner.post("/api/family_chats", memberForm).getJSONArray("family_chats");
        assertTrue(seen.getJSONObject(0).getString("content").contains(server.getBaseUrl()));
        assertEquals("audio/normal", seen.getJSONObject(1).getString("content_type"));
        assertTrue(seen.getJSONObject(1).getString("content").contains(server.getBaseUrl()));

        // The member receives exactly the gift's price of 10 so a single rose can be sent.
        server.credit(member.getIntValue("id"), 10);
        // The gift is posted as the member, with the signed-in user as receiver and the family
        // chat as the room, so it shows up as row 2 on the owner's screen.
        AppRunner.post("/api/gifts/send", memberForm.replace("family_id", "option_id") + "&room_type=familychat&user_id=" + me + "&gift_id=" + rose + "&num=1");
        waitFor(() -> chat.adapter.getItemCount() == 3, 10000);
        RecyclerView list = chat.findViewById(R.id.rv_family_chat);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null, 5000);
        // The gift row is read from the laid-out list, which needs its view holder to exist first;
        // that is why the test waits for position 2.
        TextView giveBack = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_give_gift);
        assertEquals("回赠礼物", giveBack.getText().toString());
        // The owner also needs 10 credits before giving a gift back.
        server.credit(me, 10);
        click(giveBack);
        // Clicking the give-back label must open the gift panel right away.
        assertEquals(View.VISIBLE, chat.giftView.getVisibility());
        RecyclerView gifts = chat.findViewById(R.id.rv_gift);
        waitFor(() -> gifts.getAdapter().getItemCount() > 0, 10000);
        // findViewHolderForAdapterPosition only returns rows that are laid out, so the gift list
        // is measured and laid out at 1080×600 before its first gift is clicked.
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 600);
        click(gifts.findViewHolderForAdapterPosition(0).itemView);
        click(chat.findViewById(R.id.tv_gift_send));
        waitFor(() -> chat.adapter.getItemCount() == 4, 10000);
        // The returned gift is row 3 and must name the member, the sender of the gift being
        // answered, as receiver.
        assertEquals(member.getIntValue("id"), chat.presenter.getChat(3).getGift().getReceiver_id());
        // Seen from the member's side, the same fourth message must list the owner as sender.
        JSONObject given = AppRunner.post("/api/family_chats", memberForm).getJSONArray("family_chats").getJSONObject(3);
        assertEquals(me, given.getJSONObject("sender").getIntValue("id"));
    }

    /**
     * An image whose file does not exist yet fails to upload, survives a reload of the history and
     * is uploaded when resent once the file exists.
     */
    @Test
    public void anImageThatFailedToUploadStaysWhenTheHistoryArrivesAndIsUploadedWhenResent() throws Exception {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800007797");
        JSONObject created = AppRunner.post("/api/families/create", "sid=" + RuntimeData.getInstance().getSid() + "&name=晨曦");
        // One text message is stored on the server first, so the history has exactly one row when
        // the screen opens.
        AppRunner.post("/api/family_chats/create", "sid=" + RuntimeData.getInstance().getSid() + "&family_id=" + created.getIntValue("id")
                + "&content_type=text/normal&content={\"content\":\"早\"}");
        ApiProvider.getSessionApi().showAbilities(JSON.parseObject(created.toJSONString(), Family.class));
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 10000);
        FamilyChatActivityCMM chat = follow(main, FamilyChatActivityCMM.class);
        waitFor(() -> chat.adapter.getItemCount() == 1, 10000);

        // The file is only named here and not written, so the pick below gives a Uri whose upload
        // fails.
        File photo = new File(chat.getCacheDir(), "later.png");
        click(chat.findViewById(R.id.tv_family_chat_image));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Status −1 marks the failed local row at position 1.
        waitFor(() -> chat.presenter.getChat(1).getStatus() == -1, 10000);

        // the history arrives again (as after a gift): the line the server does not have stays
        com.app.model.protocol.bean.Chat first = chat.presenter.getChat(0);
        // loadMessages fetches the history again, and the wait ends when row 0 is a new object,
        // which shows the fresh history was applied.
        chat.presenter.loadMessages();
        waitFor(() -> chat.presenter.getChat(0) != first, 10000);
        // Two rows remain: the server's one message plus the failed local image that the server
        // does not have.
        assertEquals(2, chat.adapter.getItemCount());

        // Writing the PNG now gives the same Uri real content for the resend.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView list = chat.findViewById(R.id.rv_family_chat);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 5000);
        // The resend icon of the failed row at position 1 sends it again.
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_resend));
        waitFor(() -> chat.presenter.getChat(1).getId() != null, 10000);
        assertTrue(chat.presenter.getChat(1).getImage().getFile_oss_url().startsWith(server.getBaseUrl()));
    }

    /**
     * A group member and a manager exchange messages, and the manager recalls the member's message
     * from its long-press menu.
     */
    @Test
    public void groupMembersReadEachOthersMessagesAndTheManagerRecallsOne() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        // addGroup returns the new group's int id, and the second account enters it before the
        // signed-in user exists.
        int group = server.addGroup("官方群");
        JSONObject member = AppRunner.otherUser("13800007796");
        AppRunner.post("/api/groups/enter", "sid=" + member.getString("sid") + "&group_id=" + group);
        MainActivity main = AppRunner.signIn("13800007795");
        // The signed-in user is made a manager of the group, which is what lets them recall
        // someone else's message below.
        server.addGroupManager(group, Integer.parseInt(String.valueOf(RuntimeData.getInstance().getUserId())));
        JSONObject entered = AppRunner.post("/api/groups/enter", "sid=" + RuntimeData.getInstance().getSid() + "&group_id=" + group);
        // The enter response, parsed as a GroupChat, is what openGroupChat is given to start the
        // screen.
        ApiProvider.getSessionApi().openGroupChat(JSON.parseObject(entered.toJSONString(), GroupChat.class));
        GroupChatActivityCMM chat = follow(main, GroupChatActivityCMM.class);

        ((EditText) chat.findViewById(R.id.et_group_chat_input)).setText("大家好");
        click(chat.findViewById(R.id.tv_group_chat_send));
        waitFor(() -> chat.adapter.getItemCount() == 1 && chat.presenter.getChat(0).getId() != null, 10000);
        AppRunner.post("/api/group_chats/create", "sid=" + member.getString("sid") + "&group_id=" + group
                + "&content_type=text/normal&content={\"content\":\"你好\"}");
        waitFor(() -> chat.adapter.getItemCount() == 2, 10000);
        assertEquals("你好", chat.presenter.getChat(1).getContentObject().getContent());
        // The member's view of the history shows the manager's text first, so a send from the
        // screen reaches the other side.
        assertTrue(AppRunner.post("/api/group_chats", "sid=" + member.getString("sid") + "&group_id=" + group)
                .getJSONArray("group_chats").getJSONObject(0).getString("content").contains("大家好"));

        RecyclerView list = chat.findViewById(R.id.rv_group_chat);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 5000);
        // A long press on the content of row 1, the member's message, opens a popup window; its
        // first child must read as the recall string.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content).performLongClick();
        ViewGroup popup = (ViewGroup) shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext())
                .getLatestPopupWindow().getContentView();
        assertEquals(chat.getString(R.string.recall), ((TextView) popup.getChildAt(0)).getText().toString());
        click(popup.getChildAt(0));
        // The recall is done through the popup, and the row must then be flagged as recalled.
        waitFor(() -> chat.presenter.getChat(1).isRecall(), 10000);
    }
}
