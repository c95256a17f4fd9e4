/*
 * Tests how a family limits who may join and what a member sees. One test walks a leader through
 * list page, detail, management and join-condition screens, and checks that the saved limits reach
 * the server's family record. The other sends an invitation to a family whose fortune-level limit
 * the invitee does not meet, so a limit dialog appears and no join happens. After the leader lifts
 * the limit, confirming the same invitation again joins. Last, a server-side level-up while the
 * family chat is open must bring up the upgrade reminder.
 */
package family;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import android.widget.CheckBox;
import android.widget.EditText;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.InvitationJoinFamilyDialog;
import com.bravatro.kiwi.dialog.JoinFamilyLimitDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyJoinConditionActivityCMM;
import c.m.m.activity.FamilyListPageActivityCMM;
import c.m.m.activity.FamilyManagementActivityCMM;
import k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Test
    public void leaderSetsJoinConditions() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800007771");
        // The signed-in user creates the family and so acts as its leader, which is what gives the
        // detail screen a management entry.
        JSONObject created = AppRunner.post("/api/families/create", "sid=" + RuntimeData.getInstance().getSid() + "&name=星光");
        Family family = JSON.parseObject(created.toJSONString(), Family.class);
        // openCentre from FamilyCentreTest supplies the family list page that the rest of the path
        // starts from.
        FamilyListPageActivityCMM centre = FamilyCentreTest.openCentre(main);
        // The family entry shows only after the list page has loaded, so the test waits for it
        // before clicking.
        waitFor(() -> centre.findViewById(R.id.cl_family_root).getVisibility() == android.view.View.VISIBLE, 5000);
        click(centre.findViewById(R.id.cl_family_root));
        FamilyDetailActivityCMM detail = follow(centre, FamilyDetailActivityCMM.class);
        waitFor(() -> detail.findViewById(R.id.tv_family_manage).getVisibility() == android.view.View.VISIBLE, 5000);
        click(detail.findViewById(R.id.tv_family_manage));
        FamilyManagementActivityCMM management = follow(detail, FamilyManagementActivityCMM.class);
        click(management.findViewById(R.id.tv_family_join_condition));
        FamilyJoinConditionActivityCMM screen = follow(management, FamilyJoinConditionActivityCMM.class);

        ((CheckBox) screen.findViewById(R.id.cb_family_limit_join)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_family_limit_fortune)).setText("3");
        ((EditText) screen.findViewById(R.id.et_family_limit_charm)).setText("2");
        click(screen.findViewById(R.id.tv_family_limit_save));
        // The save finishes the screen, so isFinishing is the sign that the save has gone through.
        waitFor(screen::isFinishing, 5000);
        // The server stores the checked box as 1 and both levels as ints equal to the typed text.
        assertEquals(1, server.getFamily(family.getId()).get("limit_join"));
        assertEquals(3, server.getFamily(family.getId()).get("limit_fortune_level"));
        assertEquals(2, server.getFamily(family.getId()).get("limit_charm_level"));
    }

    @Test
    public void invitationBelowTheLevelsShowsTheJoinLimitThenJoins() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        JSONObject leader = AppRunner.otherUser("13800007772");
        JSONObject created = AppRunner.post("/api/families/create", "sid=" + leader.getString("sid") + "&name=月光");
        int id = created.getIntValue("id");
        // Only the fortune-level limit is set, to 2; the test expects the invitee to fall short of
        // it.
        AppRunner.post("/api/families/update", "sid=" + leader.getString("sid") + "&id=" + id + "&limit_fortune_level=2");
        MainActivity main = AppRunner.signIn("13800007773");
        int me = Integer.parseInt(String.valueOf(RuntimeData.getInstance().getUserId()));

        // showFamily puts up the invitation at once, so the latest dialog can be checked without
        // waiting.
        ApiProvider.getSessionApi().showFamily(JSON.parseObject(created.toJSONString(), Family.class));
        Dialog invitation = ShadowDialog.getLatestDialog();
        assertTrue(invitation instanceof InvitationJoinFamilyDialog);
        click(invitation.findViewById(R.id.tv_dialog_confirm));
        waitFor(() -> AppRunner.showing(JoinFamilyLimitDialog.class) != null, 5000);
        // Confirming the limit dialog only closes it, so the member_ids check that follows must
        // not find the invitee.
        click(AppRunner.showing(JoinFamilyLimitDialog.class).findViewById(R.id.tv_dialog_confirm));
        assertFalse(((List<?>) server.getFamily(id).get("member_ids")).contains(me));

        // The leader drops the limit to 0, and the same invitation dialog, still held, is
        // confirmed again.
        AppRunner.post("/api/families/update", "sid=" + leader.getString("sid") + "&id=" + id + "&limit_fortune_level=0");
        click(invitation.findViewById(R.id.tv_dialog_confirm));
        // This time the dialog closes and the invitee's id appears among the family's member_ids.
        waitFor(() -> !invitation.isShowing(), 5000);
        assertTrue(((List<?>) server.getFamily(id).get("member_ids")).contains(me));

        ApiProvider.getSessionApi().showAbilities(JSON.parseObject(created.toJSONString(), Family.class));
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 5000);
        follow(main, FamilyChatActivityCMM.class);
        // With the chat screen open, the server levels the family up, and the upgrade reminder
        // must then appear.
        server.levelUpFamily(id);
        waitFor(() -> AppRunner.showing(FamilyUpgradeRemindDialog.class) != null, 5000);
    }
}
