package popups;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.WebActivity;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.GeneralDialog;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.GrabBallDialog;
import com.bravatro.kiwi.dialog.TodayFateDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The popups the server's operators send through the interaction push.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionPopupsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
    }

    /**
     * The wait and the return apply the same test (right type and showing). findFirst().get()
     * throws if the dialog has closed in between.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing()), 10000);
        return type.cast(ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).findFirst().get());
    }

    private static int me() {
        return Integer.parseInt(String.valueOf(RuntimeData.getInstance().getUserId()));
    }

    @Test
    public void todaysFateOpensItsPageAndTheBallIsLeftOnClose() {
        JSONObject other = AppRunner.otherUser("13800009201");
        MainActivity main = AppRunner.signIn("13800009202");
        String page = server.getBaseUrl() + "/m/fate";
        server.sendUserPopup(me(), "today_fate", other.getIntValue("id"), page);
        TodayFateDialog fate = shown(TodayFateDialog.class);
        assertEquals("今日缘分", ((TextView) fate.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(((TextView) fate.findViewById(R.id.tv_dialog_content)).getText().toString().startsWith(other.getString("nickname")));
        // Confirming closes the fate dialog and opens a WebActivity on exactly that page.
        click(fate.findViewById(R.id.tv_dialog_confirm));
        assertFalse(fate.isShowing());
        WebActivity web = follow(main, WebActivity.class);
        assertEquals(page, ((WebForm) web.getParam()).getUrl());

        // A grab-ball popup from the same user is closed with its close icon, so no activity start
        // is queued.
        server.sendUserPopup(me(), "grab_ball", other.getIntValue("id"), page);
        GrabBallDialog ball = shown(GrabBallDialog.class);
        click(ball.findViewById(R.id.iv_dialog_close));
        assertFalse(ball.isShowing());
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void disturbQuestionTurnsDisturbOffOnYes() {
        AppRunner.signIn("13800009203");
        String sid = RuntimeData.getInstance().getSid();
        // Do-not-disturb is switched on first, so the question has something to turn off.
        AppRunner.post("/api/users/disturb", "sid=" + sid + "&status=1");
        server.askToEndDisturb(me());
        GeneralDialog dialog = shown(GeneralDialog.class);
        assertEquals("是", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        click(dialog.findViewById(R.id.tv_confirm));
        // Answering yes is confirmed on the server as disturb_status 0.
        waitFor(() -> AppRunner.post("/api/users/profile", "sid=" + sid).getIntValue("disturb_status") == 0, 5000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedLogoutReturnsToLogin() {
        MainActivity main = AppRunner.signIn("13800009204");
        // The forced logout carries a message, which must appear as the dialog's content under its
        // fixed title.
        server.forceLogout(me(), "你的账号已在另一台设备登录");
        CustomConfirmDialog dialog = shown(CustomConfirmDialog.class);
        assertEquals("下线通知", dialog.titleView.getText().toString());
        assertEquals("你的账号已在另一台设备登录", dialog.contentView.getText().toString());
        click(dialog.confirmView);
        // Confirming clears the login status and leads back to LoginActivity.
        assertFalse(RuntimeData.getInstance().getLoginStatus());
        follow(main, LoginActivity.class);
    }
}
