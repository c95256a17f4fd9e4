/*
 * Robolectric tests of the settings reached from the me tab. They cover the blacklist, the about
 * screen and logout in each variant, turning recommendations off, clearing the cache, and deleting
 * an account, whose next login offers a restore. meTab, openMenu and logsOutOnTheServer are
 * package-level helpers; the tests in PersonTabTest also call meTab and openMenu. Results are
 * checked both on screen and by posting to the test server with the old session id.
 */
package profile;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.m.m.activity.AboutMeActivityCMM;
import c.m.m.activity.BlackListActivityCMM;
import c.m.m.activity.DeleteAccountActivity;
import c.m.m.activity.MySettingActivityCMM;

import com.alibaba.fastjson.JSONObject;
import com.app.dialog.CustomConfirmDialog;
import com.bravatro.kiwi.dialog.LogOutConfirmDialog;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.peltelor.at.activity.AboutUsActivityAuthT;
import com.peltelor.at.setting.SettingAuthActivityT;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
    }

    /**
     * Signs in and clicks tab 3, returning the main screen with the me tab selected; it does not
     * wait for the tab's data to load.
     */
    static MainActivity meTab(String phone) {
        MainActivity main = AppRunner.signIn(phone);
        LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        click(tabs.getChildAt(3));
        return main;
    }

    /**
     * The menu is laid out before clicking, otherwise the entry at index would not yet be a child.
     * In these tests index 1 opens the album, 2 the blacklist and 4 the settings.
     */
    static void openMenu(MainActivity main, int index) {
        RecyclerView menus = EditInfoTest.laidOut(main.findViewById(R.id.rv_top_menus));
        click(menus.getChildAt(index));
    }

    @Test
    public void blacklistListsAndUnblocks() {
        JSONObject other = AppRunner.otherUser("13800008881");
        MainActivity main = meTab("13800008882");
        String sid = RuntimeData.getInstance().getSid();
        // The block is created on the server with the other user's numeric id, before the
        // blacklist screen loads.
        AppRunner.post("/api/friends/black", "sid=" + sid + "&user_id=" + other.getIntValue("id"));
        openMenu(main, 2);
        BlackListActivityCMM blacklist = follow(main, BlackListActivityCMM.class);
        RecyclerView list = blacklist.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        EditInfoTest.laidOut(list);
        // The row must show the blocked user's nickname as the server stored it.
        assertEquals(other.getString("nickname"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());

        // Unblocking is done from the row's own button; the list then empties and the server's
        // black list is checked as well.
        click(list.getChildAt(0).findViewById(R.id.tv_unblack));
        waitFor(() -> list.getAdapter().getItemCount() == 0, 5000);
        assertEquals(0, AppRunner.post("/api/friends/black_list", "sid=" + sid).getJSONArray("users").size());
    }

    @Test
    public void aboutUsAndLogout() {
        MainActivity main = meTab("13800008883");
        String sid = RuntimeData.getInstance().getSid();
        openMenu(main, 4);
        SettingAuthActivityT settings = follow(main, SettingAuthActivityT.class);

        click(settings.findViewById(R.id.rl_about_us_t));
        AboutUsActivityAuthT about = follow(settings, AboutUsActivityAuthT.class);
        // The about screen must show this version string.
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());

        // Logout uses the shared helper with the sid captured before logging out.
        logsOutOnTheServer(settings, sid);
    }

    /** Settings of the normal and blocked-district variants host the same settings. */
    @Test
    public void normalVariantLogsOutAndShowsTheVersion() {
        logsOutInVariant(StandInServer.VARIANT_NORMAL, "13800008885");
    }

    @Test
    public void blockedDistrictLogsOutAndShowsTheVersion() {
        logsOutInVariant(StandInServer.VARIANT_BLOCK_DISTRICT, "13800008886");
    }

    /**
     * Switches the variant and resets the app before signing in. In the normal and
     * blocked-district variants, menu entry 4 opens MySettingActivityCMM and its about row opens
     * AboutMeActivityCMM.
     */
    private void logsOutInVariant(String variant, String phone) {
        server.setVariant(variant);
        AppRunner.resetApp();
        MainActivity main = meTab(phone);
        String sid = RuntimeData.getInstance().getSid();
        openMenu(main, 4);
        MySettingActivityCMM settings = follow(main, MySettingActivityCMM.class);
        click(settings.findViewById(R.id.rl_about_us_t));
        AboutMeActivityCMM about = follow(settings, AboutMeActivityCMM.class);
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
        LoginActivity login = logsOutOnTheServer(settings, sid);

        // The user signs in again from the login screen that the logout left.
        int tabs = ((LinearLayout) main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildCount();
        // The tab count taken from the old main screen must match after logging in again through
        // the login screen that logout left open.
        MainActivity again = AppRunner.logIn(login, phone);
        assertEquals(tabs, ((LinearLayout) again.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildCount());
        // Settings must still be reachable through tab 3 and menu entry 4 after the second login.
        click(((LinearLayout) again.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildAt(3));
        openMenu(again, 4);
        follow(again, MySettingActivityCMM.class);
    }

    /**
     * Logs out from any settings screen that has the logout row, and returns the login screen that
     * follows. It checks on the server that the given sid no longer works.
     */
    static LoginActivity logsOutOnTheServer(android.app.Activity settings, String sid) {
        // A user spends a moment on the screens before: what the main screen posted for later has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Logout opens a dialog whose list of reasons must be chosen from before logout proceeds.
        click(settings.findViewById(R.id.tv_logout_t));
        ListView reasons = AppRunner.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Picks position 1, the second reason, with id 1; no row view is passed.
        reasons.performItemClick(null, 1, 1);
        // Waits for the app's own login flag to drop before expecting the login screen.
        waitFor(() -> !RuntimeData.getInstance().getLoginStatus(), 5000);
        LoginActivity login = follow(settings, LoginActivity.class);
        // The old sid now gets error_code -100 from the server, so the session ended there and not
        // only in the app.
        assertEquals(-100, AppRunner.post("/api/users/profile", "sid=" + sid).getIntValue("error_code"));
        return login;
    }

    @Test
    public void closesRecommendationsAndClearsCache() {
        MainActivity main = meTab("13800008884");
        String sid = RuntimeData.getInstance().getSid();
        openMenu(main, 4);
        SettingAuthActivityT settings = follow(main, SettingAuthActivityT.class);
        // Flipping the switch must reach the server; the profile's closeRecommend flag is polled
        // until it is true.
        click(settings.findViewById(R.id.sb_close_recommend));
        waitFor(() -> AppRunner.post("/api/users/profile", "sid=" + sid).getBooleanValue("closeRecommend"), 5000);

        click(settings.findViewById(R.id.rl_clear_cache_t));
        // Clearing asks for confirmation first; the confirm button is in the latest dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        TextView size = settings.findViewById(R.id.tv_cache_size_t);
        // The size label reads "0" once clearing is done.
        waitFor(() -> "0".equals(size.getText().toString()), 5000);
    }

    @Test
    public void deletedAccountIsOfferedForRestoringAtNextLogin() {
        String phone = "13800008889";
        MainActivity main = meTab(phone);
        openMenu(main, 4);
        SettingAuthActivityT settings = follow(main, SettingAuthActivityT.class);
        click(settings.findViewById(R.id.rl_write_off_t));
        DeleteAccountActivity delete = follow(settings, DeleteAccountActivity.class);
        click(delete.findViewById(R.id.tv_delete_account));
        // The cast assumes that the delete button's confirmation is a CustomConfirmDialog.
        CustomConfirmDialog confirm = (CustomConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否立即注销账号？", confirm.contentView.getText().toString());
        click(confirm.confirmView);
        // Confirming deletes the account and signs out, which leaves the login screen.
        waitFor(() -> !RuntimeData.getInstance().getLoginStatus(), 5000);
        LoginActivity login = follow(delete, LoginActivity.class);

        // Logs in again with the deleted account's phone, through the code-by-phone form.
        click(login.findViewById(R.id.ll_phone_login));
        PhoneLoginActivity phoneLogin = follow(login, PhoneLoginActivity.class);
        ((android.widget.EditText) phoneLogin.findViewById(R.id.et_phone)).setText(phone);
        click(phoneLogin.findViewById(R.id.tv_send_verifycode));
        // The server records the code it sent, and the test types that recorded code.
        waitFor(() -> server.getSentCode(phone) != null, 5000);
        ((android.widget.EditText) phoneLogin.findViewById(R.id.et_verifiycode)).setText(server.getSentCode(phone));
        click(phoneLogin.findViewById(R.id.tv_phone_login));
        // The test ends when the restore offer appears as a LogOutConfirmDialog.
        waitFor(() -> AppRunner.showing(LogOutConfirmDialog.class) != null, 5000);
    }
}
