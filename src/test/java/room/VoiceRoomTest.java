/*
 * Covers the basic voice room flows under Robolectric: entering, taking and leaving a seat,
 * chatting, a family head creating the room, and entering from the family centre. It also covers
 * seating an applicant, the notice, the online list, minimising, hot words and emoticons, and
 * leaving and closing. One user acts in the app; the other users act through API posts with their
 * sid. Each check polls for up to five seconds for the server's seat and membership state or the
 * views. rowTitled is package-visible so that VoiceRoomMoreTest can find settings rows with it.
 */
package room;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.ApiProvider;

import c.m.m.activity.CreateVoiveRoomActivityCMM;
import c.m.m.activity.FamilyListPageActivityCMM;
import c.m.m.activity.PelteLorLantaRenActivity;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomChat;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.module.lantaren.dialog.rank.LantaRenRankActivityDialog;
import com.module.lantaren.dialog.rank.online.LantaRenOnlineFragment;
import com.module.voiceroom.LantaRenWidget;
import com.module.voiceroom.dialog.setting.emoticons.ProvokeEmoticonsDialog;
import com.module.voiceroom.views.chat.VoiceRoomChatView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import event.AppStateManager;

import family.FamilyCentreTest;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {
    /**
     * Base family id. Tests use 7 to 13.
     */
    private static final int FAMILY = 7;

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Clears the VoiceRoomManager singleton so a presenter kept by
        // minimisedRoomKeepsItsPresenter is not picked up by a later test.
        VoiceRoomManager.getInstance().clearRoomState();
    }

    /** Opens the family's room from the navigator and waits for its seats. */
    private static PelteLorLantaRenActivity enterRoom(MainActivity main, int family) {
        ApiProvider.getSessionApi().showUserListPage(family, "");
        PelteLorLantaRenActivity room = follow(main, PelteLorLantaRenActivity.class);
        // Waits only for the root layout, not room info. Tests that read getRoomInfo() wait for it
        // themselves.
        waitFor(() -> room.findViewById(R.id.ll_voice_root) != null, 5000);
        return room;
    }

    private static boolean chatShows(VoiceRoomChatView chat, String text) {
        return chatLines(chat, text) > 0;
    }

    /**
     * Counts chat entries whose content contains the text anywhere and skips entries with null
     * content. For example, two entries ending in 进入了房间 give 2.
     */
    private static int chatLines(VoiceRoomChatView chat, String text) {
        int lines = 0;
        for (RoomChat roomChat : chat.getChats()) {
            if (roomChat.getContent() != null && roomChat.getContent().contains(text)) {
                lines++;
            }
        }
        return lines;
    }

    @After
    public void closeScreens() {
        // A chat input's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    @Test
    public void enterTakeSeatChatAndLeave() {
        JSONObject other = AppRunner.otherUser("13800009901");
        MainActivity main = AppRunner.signIn("13800009902");
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY);
        // getVoiceRoomId returns null while the family has no room, so the id is read only once it
        // exists.
        waitFor(() -> server.getVoiceRoomId(FAMILY) != null, 5000);
        int roomId = server.getVoiceRoomId(FAMILY);
        VoiceRoomChatView chat = room.findViewById(R.id.roomChatView);
        // Entering posts an entry notice containing 进入了房间 to the chat.
        waitFor(() -> chatShows(chat, "进入了房间"), 5000);

        // Clicking the room's root puts this user in seat 0.
        click(room.findViewById(R.id.ll_voice_root));
        waitFor(() -> server.getSeats(roomId)[0] == me, 5000);
        TextView seatName = room.findViewById(R.id.tv_mic_nickname);
        // The seat label leaves its 等待上座 placeholder once the seat is filled.
        waitFor(() -> !"等待上座".contentEquals(seatName.getText()), 5000);
        // tv_pick_mic is selected while the user is seated. The same control is clicked later to
        // leave the seat.
        assertEquals(true, room.findViewById(R.id.tv_pick_mic).isSelected());

        ((EditText) room.findViewById(R.id.et_content)).setText("大家好");
        click(room.findViewById(R.id.tv_send));
        waitFor(() -> chatShows(chat, "大家好"), 5000);

        AppRunner.post("/api/families/enter", "sid=" + other.getString("sid") + "&family_id=" + FAMILY);
        AppRunner.post("/api/voice_room_chats/create", "sid=" + other.getString("sid") + "&id=" + roomId
                + "&content_type=text/normal&content=欢迎");
        waitFor(() -> chatShows(chat, "欢迎"), 5000);
        // Exactly one entry line is shown, even though the other user also entered by API.
        assertEquals(1, chatLines(chat, "进入了房间"));
        // The newest chat entry came from the other user.
        assertEquals(other.getString("nickname"), chat.getChats().get(chat.getChats().size() - 1).getSender().getNickname());
        // A bad connection reported by the socket shows the network tip.
        AppStateManager.getInstance().dispatchStatus(4);
        waitFor(() -> ShadowToast.showedToast("网络连接不稳定"), 5000);

        click(room.findViewById(R.id.tv_pick_mic));
        // Leaving frees seat 0 on the server, and the label returns to its placeholder.
        waitFor(() -> server.getSeats(roomId)[0] == 0, 5000);
        waitFor(() -> "等待上座".contentEquals(seatName.getText()), 5000);

        click(room.findViewById(R.id.iv_close));
        Dialog operation = ShadowDialog.getLatestDialog();
        // Here tv_out finishes the room without the 退出语音房 confirm that
        // seatedHostLeavesThenClosesTheRoom meets while seated.
        click(operation.findViewById(R.id.tv_out));

        waitFor(room::isFinishing, 5000);
    }

    /**
     * A family head creates the family's room from the family centre banner. An empty name creates
     * nothing, and a second room for the same family is refused.
     */
    @Test
    public void familyHeadCreatesTheFamilysRoom() {
        MainActivity main = AppRunner.signIn("13800009903");
        // Creates the family through the API with the signed-in user's sid and keeps its id.
        int family = AppRunner.post("/api/families/create", "sid=" + RuntimeData.getInstance().getSid() + "&name=开黑").getIntValue("id");
        FamilyListPageActivityCMM centre = FamilyCentreTest.openCentre(main);
        FamilyCentreTest.clickBanner(centre);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        CreateVoiveRoomActivityCMM create = follow(centre, CreateVoiveRoomActivityCMM.class);
        assertEquals("创建语音房", create.getTitle().toString());
        click(create.findViewById(R.id.tv_create));
        // With no name entered, the create tap leaves the family without a room.
        assertEquals(null, server.getVoiceRoomId(family));

        ((EditText) create.findViewById(R.id.et_name)).setText("周末K歌");
        click(create.findViewById(R.id.tv_create));
        // The room can be started either from the application or from the create activity, so the
        // test accepts either.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(create).peekNextStartedActivity() != null, 5000);
        PelteLorLantaRenActivity room = follow(create, PelteLorLantaRenActivity.class);
        LantaRenWidget widget = room.findViewById(R.id.widget);
        waitFor(() -> widget.presenter.getRoomInfo() != null, 5000);
        assertEquals("周末K歌", widget.presenter.getRoomInfo().getTheme());
        assertEquals(3, widget.presenter.getRoomInfo().getRole());
        // A second create for the same family returns error_reason 家族已有语音房.
        JSONObject again = AppRunner.post("/api/voice_rooms/create", "sid=" + RuntimeData.getInstance().getSid() + "&name=再来");
        assertEquals("家族已有语音房", again.getString("error_reason"));
    }

    /**
     * A member opens an existing family room from the family centre, where
     * familyHeadCreatesTheFamilysRoom reached the create screen instead.
     */
    @Test
    public void aMemberEntersTheFamilysRoomFromTheFamilyCentre() {
        JSONObject head = AppRunner.otherUser("13800009931");
        int family = AppRunner.post("/api/families/create", "sid=" + head.getString("sid") + "&name=夜航").getIntValue("id");
        AppRunner.post("/api/voice_rooms/create", "sid=" + head.getString("sid") + "&name=夜航电台");
        MainActivity main = AppRunner.signIn("13800009932");
        // Joins the family through the API so the signed-in user is a member before the centre
        // opens.
        AppRunner.post("/api/families/join", "sid=" + RuntimeData.getInstance().getSid() + "&id=" + family);

        FamilyListPageActivityCMM centre = FamilyCentreTest.openCentre(main);
        FamilyCentreTest.clickBanner(centre);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        LantaRenWidget widget = follow(centre, PelteLorLantaRenActivity.class).findViewById(R.id.widget);
        waitFor(() -> widget.presenter.getRoomInfo() != null, 5000);
        assertEquals("夜航电台", widget.presenter.getRoomInfo().getTheme());
    }

    /**
     * A guest applies for a seat, and the host agrees from the apply dialog. The guest is seated,
     * the badge clears, and a second permit is refused.
     */
    @Test
    public void hostSeatsAnApplicant() {
        JSONObject guest = AppRunner.otherUser("13800009904");
        MainActivity main = AppRunner.signIn("13800009905");
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 1);
        waitFor(() -> server.getVoiceRoomId(FAMILY + 1) != null, 5000);
        int roomId = server.getVoiceRoomId(FAMILY + 1);
        String sid = "sid=" + guest.getString("sid");
        AppRunner.post("/api/families/enter", sid + "&family_id=" + (FAMILY + 1));
        JSONObject applied = AppRunner.post("/api/voice_rooms/upper_mic", sid + "&id=" + roomId + "&position=2");
        assertEquals(0, applied.getIntValue("error_code"));
        // The application alone leaves the seat empty.
        assertEquals(0, server.getSeats(roomId)[1]);

        TextView badge = room.findViewById(R.id.tv_new_apply);
        // The new-application badge shows a count of 1.
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()), 5000);
        click(room.findViewById(R.id.rl_apply));
        Dialog applications = ShadowDialog.getLatestDialog();
        waitFor(() -> applications.findViewById(R.id.tv_agree) != null, 5000);
        click(applications.findViewById(R.id.tv_agree));
        // After the host agrees, the guest is in seats[0].
        waitFor(() -> server.getSeats(roomId)[0] == guest.getIntValue("id"), 5000);
        TextView seatName = room.findViewById(R.id.tv_mic_nickname);
        waitFor(() -> guest.getString("nickname").contentEquals(seatName.getText()), 5000);
        waitFor(() -> badge.getVisibility() != View.VISIBLE, 5000);
        JSONObject again = AppRunner.post("/api/voice_rooms/permit", sid + "&id=" + roomId + "&user_id=" + guest.getIntValue("id"));
        // Permitting the already seated guest again returns -1.
        assertEquals(-1, again.getIntValue("error_code"));
    }

    /**
     * Scans only the list's current children, looking at each child's tv_title. Returns the first
     * child whose title matches exactly, or null when none has bound yet. Callers therefore wrap
     * it in waitFor.
     */
    static View rowTitled(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void hostSetsRoomNoticeFromSettings() {
        MainActivity main = AppRunner.signIn("13800009906");
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 2);
        waitFor(() -> server.getVoiceRoomId(FAMILY + 2) != null, 5000);
        int roomId = server.getVoiceRoomId(FAMILY + 2);
        click(room.findViewById(R.id.ll_voice_root));
        waitFor(() -> server.getSeats(roomId)[0] != 0, 5000);

        click(room.findViewById(R.id.rl_detail_setting));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_container) != null, 5000);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.rv_container);
        waitFor(() -> rowTitled(items, "公告") != null, 5000);
        click(rowTitled(items, "公告"));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_notice) != null, 5000);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_notice)).setText("周末开黑");
        click(edit.findViewById(R.id.tv_confirm));
        // Saving opens a different dialog whose tv_title shows the new notice. The check compares
        // against the edit dialog to skip it.
        waitFor(() -> ShadowDialog.getLatestDialog() != edit
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null
                && "周末开黑".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText()), 5000);
    }

    /**
     * The online strip follows people entering and leaving, and the rank dialog's online page
     * lists the same two users.
     */
    @Test
    public void onlineListShowsWhoIsInTheRoom() {
        JSONObject guest = AppRunner.otherUser("13800009907");
        MainActivity main = AppRunner.signIn("13800009908");
        AppRunner.post("/api/families/enter", "sid=" + guest.getString("sid") + "&family_id=" + (FAMILY + 3));
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 3);
        RecyclerView online = room.findViewById(R.id.recyclerView_online_list);
        // Two entries: the guest who entered first and the signed-in user.
        waitFor(() -> online.getChildCount() == 2, 5000);
        JSONObject visitor = AppRunner.otherUser("13800009911");
        AppRunner.post("/api/families/enter", "sid=" + visitor.getString("sid") + "&family_id=" + (FAMILY + 3));
        waitFor(() -> online.getChildCount() == 3, 5000);
        AppRunner.post("/api/voice_rooms/exit", "sid=" + visitor.getString("sid") + "&id=" + server.getVoiceRoomId(FAMILY + 3));
        // The visitor's exit brings the strip back to two.
        waitFor(() -> online.getChildCount() == 2, 5000);
        click(online.getChildAt(0));
        LantaRenRankActivityDialog rank = follow(room, LantaRenRankActivityDialog.class);
        ((androidx.viewpager.widget.ViewPager) rank.findViewById(R.id.viewpager)).setCurrentItem(2);
        LantaRenOnlineFragment list = null;
        // Keeps the last LantaRenOnlineFragment among the dialog's fragments.
        for (Fragment fragment : rank.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LantaRenOnlineFragment) {
                list = (LantaRenOnlineFragment) fragment;
            }
        }
        LantaRenOnlineFragment onlineFragment = list;
        waitFor(() -> onlineFragment.adapter != null && onlineFragment.adapter.getItemCount() == 2, 5000);
    }

    /**
     * Minimising finishes the activity, but reopening the room reuses the same presenter and the
     * user stays in the room on the server.
     */
    @Test
    public void minimisedRoomKeepsItsPresenter() {
        MainActivity main = AppRunner.signIn("13800009909");
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 4);
        waitFor(() -> server.getVoiceRoomId(FAMILY + 4) != null, 5000);
        LantaRenWidget widget = room.findViewById(R.id.widget);
        waitFor(() -> widget.presenter.getRoomInfo() != null, 5000);
        click(room.findViewById(R.id.iv_close));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_min));
        waitFor(room::isFinishing, 5000);

        PelteLorLantaRenActivity again = enterRoom(main, FAMILY + 4);
        // The reopened widget holds the very same presenter instance.
        assertSame(widget.presenter, ((LantaRenWidget) again.findViewById(R.id.widget)).presenter);
        assertEquals(true, server.isInRoom(server.getVoiceRoomId(FAMILY + 4), Integer.parseInt(RuntimeData.getInstance().getUserId())));
    }

    /**
     * A hot word tap posts into the chat. Once seated, the user opens the emoticon dialog from the
     * input box and posts an emoticon.
     */
    @Test
    public void hotWordAndSeatedUsersEmoticonGoIntoTheRoomChat() {
        server.addEmoticon("比心");
        server.addFastWord("voice_room_hot_words", "来点歌");
        MainActivity main = AppRunner.signIn("13800009910");
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 5);
        waitFor(() -> server.getVoiceRoomId(FAMILY + 5) != null, 5000);
        int roomId = server.getVoiceRoomId(FAMILY + 5);
        VoiceRoomChatView chat = room.findViewById(R.id.roomChatView);
        RecyclerView hotWords = room.findViewById(R.id.hot_word_recyclerview);
        // Hot words load asynchronously, so the first row is polled for before it is clicked.
        waitFor(() -> hotWords.getLayoutManager().findViewByPosition(0) != null, 5000);
        click(hotWords.getLayoutManager().findViewByPosition(0));
        waitFor(() -> chatShows(chat, "来点歌"), 5000);

        click(room.findViewById(R.id.ll_voice_root));
        waitFor(() -> server.getSeats(roomId)[0] == me, 5000);
        // iv_inputbox_fake is visible only after the user is seated here.
        waitFor(() -> room.findViewById(R.id.iv_inputbox_fake).getVisibility() == View.VISIBLE, 5000);

        click(room.findViewById(R.id.iv_inputbox_fake));
        // The emoticon dialog is read from the widget's provokeDialog field rather than from
        // ShadowDialog.
        ProvokeEmoticonsDialog dialog = ((LantaRenWidget) room.findViewById(R.id.widget)).provokeDialog;
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        waitFor(() -> list.getLayoutManager().findViewByPosition(0) != null, 5000);
        click(list.getLayoutManager().findViewByPosition(0));
        // Picking an emoticon closes the dialog before its name appears in the chat.
        waitFor(() -> !dialog.isShowing(), 5000);
        waitFor(() -> chatShows(chat, "比心"), 5000);
    }

    /**
     * A seated host leaves through a confirm dialog, which frees the seat, and then re-enters and
     * closes the room. Closing also takes the guest out.
     */
    @Test
    public void seatedHostLeavesThenClosesTheRoom() {
        JSONObject guest = AppRunner.otherUser("13800009912");
        MainActivity main = AppRunner.signIn("13800009913");
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 6);
        waitFor(() -> server.getVoiceRoomId(FAMILY + 6) != null, 5000);
        int roomId = server.getVoiceRoomId(FAMILY + 6);
        // Puts a guest in the room so the close can be checked against someone other than the
        // host.
        AppRunner.post("/api/families/enter", "sid=" + guest.getString("sid") + "&family_id=" + (FAMILY + 6));
        click(room.findViewById(R.id.ll_voice_root));
        waitFor(() -> server.getSeats(roomId)[0] == me, 5000);
        waitFor(() -> room.findViewById(R.id.tv_pick_mic).isSelected(), 5000);

        click(room.findViewById(R.id.iv_close));
        // While seated, tv_out opens a confirm dialog titled 退出语音房 instead of finishing at once.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_out));
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("退出语音房", ((TextView) leave.findViewById(R.id.tv_title)).getText().toString());
        click(leave.findViewById(R.id.tv_confirm));
        waitFor(room::isFinishing, 5000);
        // The server check below follows destroyFinished, which destroys the finished activity
        // first.
        AppRunner.destroyFinished();
        waitFor(() -> !server.isInRoom(roomId, me) && server.getSeats(roomId)[0] == 0, 5000);

        PelteLorLantaRenActivity again = enterRoom(main, FAMILY + 6);
        LantaRenWidget widget = again.findViewById(R.id.widget);
        waitFor(() -> widget.presenter.getRoomInfo() != null, 5000);
        click(again.findViewById(R.id.iv_close));
        // tv_close opens a confirm dialog titled 关闭语音房.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_close));
        Dialog close = ShadowDialog.getLatestDialog();
        assertEquals("关闭语音房", ((TextView) close.findViewById(R.id.tv_title)).getText().toString());
        click(close.findViewById(R.id.tv_confirm));
        waitFor(again::isFinishing, 5000);
        // After the close, the server no longer lists the guest in the room.
        waitFor(() -> !server.isInRoom(roomId, guest.getIntValue("id")), 5000);
    }
}
