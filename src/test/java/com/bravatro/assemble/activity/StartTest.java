/*
 * Drives the app's start through AppRunner on Robolectric: it launches activities, clicks their
 * views, follows each activity they start and waits on results that arrive asynchronously from the
 * shared server. The server is started once for the class and the app is reset before every test,
 * so each test begins from whatever state resetApp sets up. The tests cover the privacy gate,
 * phone login through to the main tabs, recreating the main screen, the login error paths, an
 * error raised inside a dialog, and accounts that the server has marked cancelled or banned. Every
 * test uses its own phone numbers, and no number is shared with another test.
 */
package com.bravatro.assemble.activity;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.launch;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.dialog.CustomConfirmDialog;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.LogOutConfirmDialog;
import com.chat.dialog.QuickMessagesDialogActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on Robolectric's simulated Android, so dialogs, toasts, started activities and the main
 * looper are inspected through its shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs once for every test in the class; between tests only the app is reset, not the server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    /**
     * Runs before every test, so each one starts from the state resetApp sets up rather than from
     * what an earlier test left behind.
     */
    @Before
    public void resetApp() {
        AppRunner.resetApp();
    }

    @Test
    public void privacyPolicyGatesTheStart() {
        // An empty Intent is enough here, because launch is handed the activity class to start.
        LauncherActivity launcher = launch(LauncherActivity.class, new Intent());
        // Until the policy is accepted, the launcher shows its dialog, RuntimeData is not
        // initialised and no other activity has been started.
        assertTrue(launcher.isPermissionDialogShown());
        assertFalse(RuntimeData.getInstance().isInit);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Declining with the negative button finishes the launcher and leaves the policy recorded
        // as not shown.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(launcher.isFinishing());
        assertFalse(RuntimeData.getInstance().hasShownPrivacyPolicyDialog());
    }

    @Test
    public void launchLoginByPhoneReachesMainScreen() {
        LauncherActivity launcher = launch(LauncherActivity.class, new Intent());
        // Accepting records the policy as shown; the launcher then finishes by itself, and this
        // wait is given a longer limit of 10000 than the later waits.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(RuntimeData.getInstance().hasShownPrivacyPolicyDialog());
        waitFor(() -> launcher.isFinishing(), 10000);

        // follow expects LoginActivity to be the activity that the launcher started; the agreement
        // is ticked before phone login is chosen.
        LoginActivity login = follow(launcher, LoginActivity.class);
        click(login.findViewById(R.id.iv_agreement));
        click(login.findViewById(R.id.ll_phone_login));
        PhoneLoginActivity phoneLogin = follow(login, PhoneLoginActivity.class);

        String phone = "13800001111";
        ((EditText) phoneLogin.findViewById(R.id.et_phone)).setText(phone);
        // Asking for a code makes the server hold one for this number; the test reads it back from
        // the server and types it in instead of guessing it.
        click(phoneLogin.findViewById(R.id.tv_send_verifycode));
        waitFor(() -> server.getSentCode(phone) != null, 5000);
        ((EditText) phoneLogin.findViewById(R.id.et_verifiycode)).setText(server.getSentCode(phone));
        click(phoneLogin.findViewById(R.id.tv_phone_login));
        // A successful login finishes the phone-login screen, and follow then expects MainActivity
        // as the activity it started.
        waitFor(() -> phoneLogin.isFinishing(), 5000);

        MainActivity main = follow(phoneLogin, MainActivity.class);
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        // The main screen holds four tab views, and the first must have its text set.
        assertEquals(4, tabs.getChildCount());
        assertNotNull(((TextView) tabs.getChildAt(0)).getText());
        assertTrue(RuntimeData.getInstance().getLoginStatus());
        // Tabs 1 and 2 make the fragments tagged feed and messages visible; if a tag were missing,
        // findFragmentByTag would return null and the test would fail with an exception rather
        // than an assertion.
        click(tabs.getChildAt(1));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("feed").isVisible());
        click(tabs.getChildAt(2));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("messages").isVisible());

        // Logging out through the session API with two null arguments clears the login status, and
        // the app returns to LoginActivity.
        ApiProvider.getSessionApi().onLogout(null, null);
        assertFalse(RuntimeData.getInstance().getLoginStatus());
        follow(main, LoginActivity.class);
    }

    @Test
    public void mainScreenRecreatedShowsOneTab() {
        // signIn returns a MainActivity that is already logged in with this number.
        MainActivity main = AppRunner.signIn("13800003395");
        // The second tab is chosen before recreating, so the check below covers a screen whose
        // selected tab is not the first.
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        main.recreate();
        // Idling the main looper lets the recreated activity finish its lifecycle before it is
        // inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After recreate the old main reference is stale, so the content frame is read from the
        // activity that RuntimeData currently holds.
        android.view.ViewGroup content = RuntimeData.getInstance().getCurrentActivity().findViewById(R.id.fl_main_content);
        // Counts the visible children of the content frame; exactly one may be visible, and a
        // count of 2 would mean two tab contents are showing at once.
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == android.view.View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void emptyNumberAndWrongCodeTakeTheErrorPaths() {
        // Setting the policy flag directly lets PhoneLoginActivity be launched without going
        // through the launcher and its dialog.
        RuntimeData.getInstance().setShownPrivacyPolicyDialog(true);
        PhoneLoginActivity phoneLogin = launch(PhoneLoginActivity.class, new Intent(ApplicationProvider.getApplicationContext(), PhoneLoginActivity.class));
        // With the number field still empty, asking for a code shows the not-null toast taken from
        // resources.
        click(phoneLogin.findViewById(R.id.tv_send_verifycode));
        assertEquals(phoneLogin.getString(R.string.phone_number_not_null), ShadowToast.getTextOfLatestToast());

        String phone = "13800002222";
        ((EditText) phoneLogin.findViewById(R.id.et_phone)).setText(phone);
        click(phoneLogin.findViewById(R.id.tv_send_verifycode));
        waitFor(() -> server.getSentCode(phone) != null, 5000);
        // Picks a code that cannot match the one sent: if the server sent 000000 the test types
        // 111111, and otherwise it types 000000.
        String wrong = server.getSentCode(phone).equals("000000") ? "111111" : "000000";
        ((EditText) phoneLogin.findViewById(R.id.et_verifiycode)).setText(wrong);
        click(phoneLogin.findViewById(R.id.tv_phone_login));
        // The rejection comes back asynchronously as a toast containing the checked substring;
        // until it arrives, the latest toast can still be the empty-number one, hence the null
        // check and the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("验证码"), 5000);
        // A wrong code keeps the screen open and leaves the user logged out.
        assertFalse(phoneLogin.isFinishing());
        assertFalse(RuntimeData.getInstance().getLoginStatus());
        // The title bar's back leaves the screen.
        click(phoneLogin.findViewById(R.id.view_top_left));
        assertTrue(phoneLogin.isFinishing());
    }

    @Test
    public void aDialogsErrorShowsAsAToast() {
        // otherUser creates the chat partner on the server, and the id in the returned JSON names
        // whom the chat is opened with.
        JSONObject partner = AppRunner.otherUser("13800003341");
        MainActivity main = AppRunner.signIn("13800003342");
        // openChat is called on the session API directly, with the tag dialog_chat, instead of
        // reaching the chat through the UI.
        ApiProvider.getSessionApi().openChat(partner.getIntValue("id"), "dialog_chat");
        QuickMessagesDialogActivity chat = follow(main, QuickMessagesDialogActivity.class);
        click(chat.findViewById(R.id.iv_send_redpacket));
        // The red-packet dialog appears asynchronously; the wait checks both its type and that it
        // is showing, so an earlier dialog is not picked up.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog send = ShadowDialog.getLatestDialog();
        // Counting toasts before the tap lets the wait below notice a new toast even if its text
        // matches an old one.
        int shown = ShadowToast.shownToastCount();
        click(send.findViewById(R.id.tv_dialog_open));
        waitFor(() -> ShadowToast.shownToastCount() > shown, 5000);
        // This toast carries a custom view, so its text is read from txt_toast_message within that
        // view.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast_message);
        assertEquals("请输入红包金额", message.getText().toString());
        // With no amount entered, confirming shows the prompt and leaves the dialog open.
        assertTrue(send.isShowing());
    }

    /**
     * Shared by the cancelled-account and banned-account tests: it skips the launcher by setting
     * the privacy flag, logs in with the code held by the server, and returns right after the
     * login tap, since what follows differs from test to test.
     */
    private static PhoneLoginActivity logInByPhone(String phone) {
        RuntimeData.getInstance().setShownPrivacyPolicyDialog(true);
        PhoneLoginActivity phoneLogin = launch(PhoneLoginActivity.class, new Intent(ApplicationProvider.getApplicationContext(), PhoneLoginActivity.class));
        ((EditText) phoneLogin.findViewById(R.id.et_phone)).setText(phone);
        click(phoneLogin.findViewById(R.id.tv_send_verifycode));
        waitFor(() -> server.getSentCode(phone) != null, 5000);
        ((EditText) phoneLogin.findViewById(R.id.et_verifiycode)).setText(server.getSentCode(phone));
        click(phoneLogin.findViewById(R.id.tv_phone_login));
        return phoneLogin;
    }

    @Test
    public void accountBeingDeletedIsOfferedBackAndRestored() {
        JSONObject user = AppRunner.otherUser("13800003331");
        // The account is marked cancelled on the server before the user logs in, so the login is
        // met by the LogOutConfirmDialog notice.
        server.markCancelled(user.getIntValue("id"));
        PhoneLoginActivity phoneLogin = logInByPhone("13800003331");
        waitFor(() -> AppRunner.showing(LogOutConfirmDialog.class) != null, 5000);
        LogOutConfirmDialog notice = AppRunner.showing(LogOutConfirmDialog.class);
        // The notice names the account by its nickname, and the user stays logged out while the
        // notice is showing.
        assertTrue(((TextView) notice.findViewById(R.id.tv_dialog_content)).getText().toString().contains(user.getString("nickname")));
        assertFalse(RuntimeData.getInstance().getLoginStatus());
        // Confirming restores the account: the user is logged in with the created user's id, read
        // from the JSON as a string, and MainActivity follows.
        click(notice.findViewById(R.id.tv_dialog_confirm));
        waitFor(phoneLogin::isFinishing, 5000);
        assertTrue(RuntimeData.getInstance().getLoginStatus());
        assertEquals(user.getString("id"), RuntimeData.getInstance().getUserId());
        follow(phoneLogin, MainActivity.class);
    }

    @Test
    public void accountBeingDeletedStaysSoOnContinue() {
        JSONObject user = AppRunner.otherUser("13800003391");
        server.markCancelled(user.getIntValue("id"));
        PhoneLoginActivity phoneLogin = logInByPhone("13800003391");
        waitFor(() -> AppRunner.showing(LogOutConfirmDialog.class) != null, 5000);
        // Cancelling the notice leads to a second confirm dialog, whose text is checked exactly.
        click(AppRunner.showing(LogOutConfirmDialog.class).findViewById(R.id.tv_dialog_cancel));
        CustomConfirmDialog confirm = (CustomConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否立即注销账号？", confirm.contentView.getText().toString());
        click(confirm.confirmView);
        // the request names no account and no session: the server asks for a login
        waitFor(() -> shadowOf(phoneLogin.getApplication()).peekNextStartedActivity() != null, 5000);
        // The app returns to LoginActivity, and the user is still logged out.
        follow(phoneLogin, LoginActivity.class);
        assertFalse(RuntimeData.getInstance().getLoginStatus());
        // Reading the same number through otherUser now gives error_code -104.
        assertEquals(-104, AppRunner.otherUser("13800003391").getIntValue("error_code"));
    }

    @Test
    public void bannedAccountIsToldWhyAndStaysOut() {
        JSONObject user = AppRunner.otherUser("13800003332");
        // The ban is stored on the server together with its reason, and the notice shows that
        // reason as its content.
        server.ban(user.getIntValue("id"), "多次发布违规内容");
        PhoneLoginActivity phoneLogin = logInByPhone("13800003332");
        waitFor(() -> AppRunner.showing(CustomConfirmDialog.class) != null, 5000);
        CustomConfirmDialog notice = AppRunner.showing(CustomConfirmDialog.class);
        assertEquals("账号已被封禁", notice.titleView.getText().toString());
        assertEquals("多次发布违规内容", notice.contentView.getText().toString());
        // Closing the notice hides it but keeps the phone-login screen open, with the user still
        // logged out.
        click(notice.confirmView);
        assertFalse(notice.isShowing());
        assertFalse(phoneLogin.isFinishing());
        assertFalse(RuntimeData.getInstance().getLoginStatus());
    }
}
