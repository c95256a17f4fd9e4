/*
 * Drives the voice room screen under Robolectric against the server that AppRunner starts once per
 * class. The tests cover gift auctions, PK fights between two family rooms, mic mode, lucky bags,
 * visitor mode and auction applications. Each test signs in one user through the app and acts as
 * every other user by posting to the server API with that user's sid. It then polls, for up to
 * five seconds, until the app's views or presenters show the change. Before each test the server
 * variant, the app and VoiceRoomManager's room state are reset. Each test uses its own family id,
 * so no two tests in this class share a room.
 */
package room;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import c.m.m.activity.PelteLorLantaRenActivity;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.app.model.protocol.bean.LantaRenFight;
import com.module.lantaren.auctionapply.LantaRenAuctionApplyDialog;
import com.module.lantaren.dialog.payauction.PayAuctionDialog;
import com.module.voiceroom.dialog.setting.mode.ChangeVoiceRoomModeDialog;
import com.module.lantaren.dialog.pk.LantaRenPKDialog;
import com.module.lantaren.dialog.pk.LantaRenPKInvitedConfirmDialog;
import com.module.lantaren.pkfinish.FightFinishDialog;
import com.module.lantaren.views.LantaRenPKView;
import com.module.voiceroom.LantaRenWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceRoomMoreTest {
    /**
     * Base family id. Tests add 0 to 8 to it, which stays clear of VoiceRoomTest's ids 7 to 13.
     */
    private static final int FAMILY = 40;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class, before the first @Before.
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        // Puts the server back on its normal variant before the app reset, so every test starts
        // from the same server behaviour.
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        // Grants RECORD_AUDIO through the Robolectric shadow of the application, since a voice
        // room uses the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // VoiceRoomManager is a singleton and outlives a single test. Clearing it keeps room state
        // held from an earlier test, such as a minimised room, from carrying into this one.
        VoiceRoomManager.getInstance().clearRoomState();
    }

    /**
     * Opens a family's room through the session API navigator and follows the activity that
     * starts. Unlike VoiceRoomTest.enterRoom, it also waits for the widget's presenter to load
     * room info, so callers can read getRoomInfo() at once.
     */
    private static PelteLorLantaRenActivity enterRoom(MainActivity main, int family) {
        ApiProvider.getSessionApi().showUserListPage(family, "");
        PelteLorLantaRenActivity room = follow(main, PelteLorLantaRenActivity.class);
        waitFor(() -> room.findViewById(R.id.ll_voice_root) != null, 5000);
        LantaRenWidget widget = room.findViewById(R.id.widget);
        waitFor(() -> widget.presenter.getRoomInfo() != null, 5000);
        return room;
    }

    /**
     * Forces a measure and layout pass at a fixed 1080x1500 with EXACTLY specs. Without a pass,
     * findViewHolderForAdapterPosition can return null for rows that were never bound.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1500);
    }

    @After
    public void closeScreens() {
        // A chat input's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    /**
     * The host sets up a gift auction through the API. A second user opens the bid dialog, should
     * see that gift's name and price, and picks a gift.
     */
    @Test
    public void bidderSeesTheAuctionTheHostSet() {
        // addGift returns the gift id as a string. It goes into the create request and is parsed
        // back at the final assertion.
        String gift = server.addGift("城堡", 520);
        JSONObject host = AppRunner.otherUser("13800009941");
        String sid = "sid=" + host.getString("sid");
        AppRunner.post("/api/families/enter", sid + "&family_id=" + FAMILY);
        // The room id is read only after the host has entered the family.
        int roomId = server.getVoiceRoomId(FAMILY);
        JSONObject saved = AppRunner.post("/api/voice_room_auctions/create", sid + "&id=" + roomId
                + "&gift_id=" + gift + "&days=7&relation=CP");
        // An error_code of 0 is the server's success value throughout these tests.
        assertEquals(0, saved.getIntValue("error_code"));

        MainActivity main = AppRunner.signIn("13800009942");
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY);
        LantaRenWidget widget = room.findViewById(R.id.widget);
        // The dialog is built straight from the room info that enterRoom waited for, not opened
        // through a click.
        PayAuctionDialog bid = new PayAuctionDialog(room, widget.presenter.getRoomInfo());
        bid.show();
        // The dialog loads the auction after it shows, so the name is polled rather than read at
        // once.
        waitFor(() -> "城堡".contentEquals(bid.nameView.getText()), 5000);
        assertEquals("520", bid.priceView.getText().toString());
        RecyclerView grid = bid.giftRecyclerView;
        waitFor(() -> grid.getAdapter().getItemCount() > 0, 5000);
        layout(grid);
        // Takes the row at the last adapter position, for example position 2 when three gifts are
        // listed.
        View first = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView;
        click(first);
        // Lays out again after the click so the holder at that position shows its rebound state. A
        // VISIBLE iv_bg marks the selected gift.
        layout(grid);
        assertTrue(grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.iv_bg).getVisibility() == View.VISIBLE);
        // The presenter's form must carry the id of the added gift.
        assertEquals(Integer.parseInt(gift), bid.presenter.getForm().gift_id);
    }

    /**
     * Another host invites the signed-in user's room to a PK, and the user accepts in the app.
     * Then a fan's gift raises our score, and closing the fight shows a win in the finish dialog.
     */
    @Test
    public void invitedHostAcceptsPkAndBothRoomsSeeItEnd() {
        JSONObject host = AppRunner.otherUser("13800009943");
        String sid = "sid=" + host.getString("sid");
        AppRunner.post("/api/families/enter", sid + "&family_id=" + (FAMILY + 1));
        int inviter = server.getVoiceRoomId(FAMILY + 1);

        MainActivity main = AppRunner.signIn("13800009944");
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 2);
        int mine = server.getVoiceRoomId(FAMILY + 2);
        // The id parameter is the inviting room and voice_room_id is the invited one. The fight_id
        // returned here is used later to close the fight.
        JSONObject invite = AppRunner.post("/api/voice_room_fights/invite", sid + "&id=" + inviter + "&voice_room_id=" + mine);
        assertEquals(0, invite.getIntValue("error_code"));

        // The invite reaches the app as a confirm dialog, so the test waits until that dialog is
        // both the latest one and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LantaRenPKInvitedConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The title names the inviting room: with FAMILY 40 it reads 家族语音房41 邀请你PK.
        assertEquals("家族语音房" + (FAMILY + 1) + " 邀请你PK", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        click(confirm.findViewById(R.id.tv_accept));

        LantaRenPKView pk = room.findViewById(R.id.voice_room_pk_view);
        waitFor(() -> pk.getVisibility() == View.VISIBLE, 5000);
        assertEquals("家族语音房" + (FAMILY + 1), ((TextView) pk.findViewById(R.id.tv_right_name)).getText().toString());
        // No gifts have been sent yet, so our side starts at 0.
        assertEquals("我方 0", ((TextView) pk.findViewById(R.id.tv_our_contribution)).getText().toString());
        // a tie: the two bars share the score row equally
        View others = pk.findViewById(R.id.tv_others_contribution);
        // Width > 0 is required because two unlaid bars would also have equal (zero) widths.
        waitFor(() -> others.getWidth() > 0 && others.getWidth() == pk.findViewById(R.id.tv_our_contribution).getWidth(), 5000);

        String gift = server.addGift("火箭", 520);
        JSONObject fan = AppRunner.otherUser("13800009953");
        // Credits the fan 520 so the fan can afford the 520 gift below.
        server.credit(fan.getIntValue("id"), 520);
        AppRunner.post("/api/families/enter", "sid=" + fan.getString("sid") + "&family_id=" + (FAMILY + 2));
        // The gift goes to the signed-in user in the invited room, so its 520 counts for our side.
        JSONObject given = AppRunner.post("/api/voice_rooms/send_gift", "sid=" + fan.getString("sid") + "&option_id=" + mine
                + "&gift_id=" + gift + "&user_ids=" + com.app.model.RuntimeData.getInstance().getUserId());
        assertEquals(0, given.getIntValue("error_code"));
        TextView ours = pk.findViewById(R.id.tv_our_contribution);
        waitFor(() -> "我方 520".contentEquals(ours.getText()), 5000);
        // myAdapter lists one giver, the fan.
        waitFor(() -> pk.myAdapter.getItemCount() == 1, 5000);
        // the giver has no picture: the placeholder shows
        RecyclerView givers = pk.findViewById(R.id.recyclerview_my_contribution);
        waitFor(() -> givers.getChildCount() == 1 && ((ImageView) givers.getChildAt(0)).getDrawable() != null, 5000);
        // The inviting side received nothing, so its list stays empty.
        assertEquals(0, pk.otherAdapter.getItemCount());

        // The inviting host closes the fight with the fight_id from the invite response.
        AppRunner.post("/api/voice_room_fights/close", sid + "&id=" + inviter + "&fight_id=" + invite.getIntValue("fight_id"));
        waitFor(() -> AppRunner.showing(FightFinishDialog.class) != null, 5000);
        FightFinishDialog result = AppRunner.showing(FightFinishDialog.class);
        // In the finish dialog the right nickname is the invited room, 家族语音房42. The PK view's
        // right name, by contrast, was the inviter.
        waitFor(() -> ("家族语音房" + (FAMILY + 2)).contentEquals(((TextView) result.findViewById(R.id.tv_right_nickname)).getText()), 5000);
        // With 520 against 0, the fight's result is WIN.
        waitFor(() -> result.presenter.getFight() != null && result.presenter.getFight().getResult() == LantaRenFight.WIN, 5000);
        // The top contributor at index 0 is the fan, with a score text of 520.
        assertEquals(fan.getString("nickname"), result.presenter.getUser3(0).getNickname());
        assertEquals("520", result.presenter.getUser3(0).getScore_text());
        // The PK view hides once the fight has finished.
        assertEquals(View.GONE, pk.getVisibility());
    }

    /**
     * A seated host opens the PK list from the settings dialog and invites another family's room.
     * The other host accepts through the API, and the PK view appears.
     */
    @Test
    public void hostInvitesARoomFromThePkList() {
        JSONObject other = AppRunner.otherUser("13800009945");
        String sid = "sid=" + other.getString("sid");
        AppRunner.post("/api/families/enter", sid + "&family_id=" + (FAMILY + 3));
        MainActivity main = AppRunner.signIn("13800009946");
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 4);
        // Clicking the room's root takes seat 0 for the host. The settings actions below are used
        // only after that seat is filled.
        click(room.findViewById(R.id.ll_voice_root));
        // getSeats returns user ids by seat, with 0 meaning an empty seat.
        waitFor(() -> server.getSeats(server.getVoiceRoomId(FAMILY + 4))[0] != 0, 5000);

        click(room.findViewById(R.id.rl_detail_setting));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_container) != null, 5000);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.rv_container);
        // Settings rows bind after the dialog shows, so the row is looked up by title until it
        // appears.
        waitFor(() -> VoiceRoomTest.rowTitled(items, "发起PK") != null, 5000);
        click(VoiceRoomTest.rowTitled(items, "发起PK"));
        waitFor(() -> AppRunner.showing(LantaRenPKDialog.class) != null, 5000);
        LantaRenPKDialog pkList = AppRunner.showing(LantaRenPKDialog.class);
        RecyclerView rooms = pkList.recyclerView;
        int target = server.getVoiceRoomId(FAMILY + 3);
        // Waits until the presenter lists the target room as an invitable room.
        waitFor(() -> pkList.presenter.getInviteByRoomId(target) != null, 5000);
        layout(rooms);
        // The adapter position is the index of that room's invite in the presenter's list. The
        // layout pass above makes its view holder available.
        int row = pkList.presenter.getInviteList().indexOf(pkList.presenter.getInviteByRoomId(target));
        click(rooms.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_invite));
        // A pending invite appears once the tap's request has gone through.
        waitFor(() -> pkList.presenter.getPendingInvite() != null, 5000);

        // status=1 is the accept sent by the other host, using the pending invite's fight id.
        JSONObject accepted = AppRunner.post("/api/voice_room_fights/update_status", sid + "&status=1&fight_id="
                + pkList.presenter.getPendingInvite().getFight_id());
        assertEquals(0, accepted.getIntValue("error_code"));
        LantaRenPKView pk = room.findViewById(R.id.voice_room_pk_view);
        waitFor(() -> pk.getVisibility() == View.VISIBLE, 5000);
        // The right name is the accepting room, 家族语音房43.
        assertEquals("家族语音房" + (FAMILY + 3), ((TextView) pk.findViewById(R.id.tv_right_name)).getText().toString());
    }

    /**
     * A seated host switches the mic mode to its first option. After that, a guest's upper_mic
     * call fills a seat with no host approval.
     */
    @Test
    public void hostOpensTheMicsToEveryone() {
        JSONObject guest = AppRunner.otherUser("13800009947");
        MainActivity main = AppRunner.signIn("13800009948");
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 5);
        int roomId = server.getVoiceRoomId(FAMILY + 5);
        click(room.findViewById(R.id.ll_voice_root));
        waitFor(() -> server.getSeats(roomId)[0] != 0, 5000);

        click(room.findViewById(R.id.rl_detail_setting));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_container) != null, 5000);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.rv_container);
        waitFor(() -> VoiceRoomTest.rowTitled(items, "上麦模式") != null, 5000);
        click(VoiceRoomTest.rowTitled(items, "上麦模式"));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_mode_first) != null, 5000);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_mode_first));
        // The apply entry is hidden once the mode change is applied.
        waitFor(() -> room.findViewById(R.id.rl_apply).getVisibility() == View.GONE, 5000);

        String sid = "sid=" + guest.getString("sid");
        AppRunner.post("/api/families/enter", sid + "&family_id=" + (FAMILY + 5));
        AppRunner.post("/api/voice_rooms/upper_mic", sid + "&id=" + roomId + "&position=2");
        // The guest is in seats[1] straight away. In VoiceRoomTest.hostSeatsAnApplicant, by
        // contrast, the same call left the seat empty until the host agreed.
        assertEquals(guest.getIntValue("id"), server.getSeats(roomId)[1]);
    }

    /**
     * Another user leaves a lucky bag in the room, and the signed-in user claims a share by
     * tapping its tag.
     */
    @Test
    public void luckyBagLeftInTheRoomIsOpened() {
        JSONObject giver = AppRunner.otherUser("13800009949");
        MainActivity main = AppRunner.signIn("13800009950");
        int me = Integer.parseInt(com.app.model.RuntimeData.getInstance().getUserId());
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 6);
        int roomId = server.getVoiceRoomId(FAMILY + 6);
        String sid = "sid=" + giver.getString("sid");
        AppRunner.post("/api/families/enter", sid + "&family_id=" + (FAMILY + 6));
        // Credits the giver before the bag is created, so the 100 can be paid.
        server.credit(giver.getIntValue("id"), 100);
        JSONObject left = AppRunner.post("/api/lucky_bags/create", sid + "&scene=voice_room&scene_id=" + roomId + "&amount=100&num=2");
        assertEquals(0, left.getIntValue("error_code"));

        ViewGroup bags = room.findViewById(R.id.luckyBagTagView);
        waitFor(() -> bags.getChildCount() == 1, 5000);
        // The tag text is the giver's nickname followed by 的福袋.
        assertEquals(giver.getString("nickname") + "的福袋", ((TextView) bags.getChildAt(0)).getText().toString());
        click(bags.getChildAt(0));
        // Expects 50, which is amount=100 split over num=2, in the claimant's balance.
        waitFor(() -> server.getDiamonds(me) == 50, 5000);
    }

    /**
     * A seated host turns visitor mode off, and a user who is not a member is then refused entry.
     */
    @Test
    public void closedVisitorModeKeepsOutsidersAway() {
        JSONObject visitor = AppRunner.otherUser("13800009951");
        MainActivity main = AppRunner.signIn("13800009952");
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 7);
        LantaRenWidget widget = room.findViewById(R.id.widget);
        click(room.findViewById(R.id.ll_voice_root));
        waitFor(() -> server.getSeats(server.getVoiceRoomId(FAMILY + 7))[0] != 0, 5000);

        click(room.findViewById(R.id.rl_detail_setting));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_container) != null, 5000);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.rv_container);
        waitFor(() -> VoiceRoomTest.rowTitled(items, "游客模式") != null, 5000);
        click(VoiceRoomTest.rowTitled(items, "游客模式"));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_mode_second) != null, 5000);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_mode_second));
        // Choosing tv_mode_second leaves visitor_pattern_status at 0 in the presenter's room info.
        waitFor(() -> widget.presenter.getRoomInfo().getVisitor_pattern_status() == 0, 5000);

        JSONObject entered = AppRunner.post("/api/families/enter", "sid=" + visitor.getString("sid") + "&family_id=" + (FAMILY + 7));
        // The refusal comes back as error_reason 房间未开放游客模式.
        assertEquals("房间未开放游客模式", entered.getString("error_reason"));
    }

    /**
     * A seated host switches the room mode to auction, a guest applies for a seat, and the host
     * sees that application in the apply dialog.
     */
    @Test
    public void hostSwitchesToAuctionModeAndSeesTheApplications() {
        JSONObject guest = AppRunner.otherUser("13800009954");
        MainActivity main = AppRunner.signIn("13800009955");
        PelteLorLantaRenActivity room = enterRoom(main, FAMILY + 8);
        LantaRenWidget widget = room.findViewById(R.id.widget);
        int roomId = server.getVoiceRoomId(FAMILY + 8);
        click(room.findViewById(R.id.ll_voice_root));
        waitFor(() -> server.getSeats(roomId)[0] != 0, 5000);

        click(room.findViewById(R.id.rl_detail_setting));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_container) != null, 5000);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.rv_container);
        waitFor(() -> VoiceRoomTest.rowTitled(items, "房间模式") != null, 5000);
        click(VoiceRoomTest.rowTitled(items, "房间模式"));
        waitFor(() -> AppRunner.showing(ChangeVoiceRoomModeDialog.class) != null, 5000);
        ChangeVoiceRoomModeDialog modes = AppRunner.showing(ChangeVoiceRoomModeDialog.class);
        RecyclerView list = modes.findViewById(R.id.recyclerview);
        // The mode dialog lists exactly two modes.
        waitFor(() -> modes.adapter.getItemCount() == 2, 5000);
        layout(list);
        // Position 0 carries the check mark before any change.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_check).getVisibility());
        // Picking position 1 switches the room to auction and closes the dialog.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        waitFor(() -> widget.presenter.getRoomInfo().isAuction(), 5000);
        waitFor(() -> !modes.isShowing(), 5000);

        String sid = "sid=" + guest.getString("sid");
        AppRunner.post("/api/families/enter", sid + "&family_id=" + (FAMILY + 8));
        // In auction mode upper_mic still returns error_code 0.
        JSONObject applied = AppRunner.post("/api/voice_rooms/upper_mic", sid + "&id=" + roomId + "&position=2");
        assertEquals(0, applied.getIntValue("error_code"));
        click(room.findViewById(R.id.rl_apply));
        waitFor(() -> AppRunner.showing(LantaRenAuctionApplyDialog.class) != null, 5000);
        LantaRenAuctionApplyDialog applications = AppRunner.showing(LantaRenAuctionApplyDialog.class);
        // The host's application list holds exactly one item, the guest.
        waitFor(() -> applications.presenter.getItems().size() == 1
                && applications.presenter.getItems().get(0).getId() == guest.getIntValue("id"), 5000);
        // The guest's seat auth_list request also returns error_code 0.
        JSONObject guestsList = AppRunner.post("/api/voice_rooms/auth_list", sid + "&id=" + roomId + "&type=seat");
        assertEquals(0, guestsList.getIntValue("error_code"));
    }
}
