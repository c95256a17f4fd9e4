/*
 * Walks the app from launch to its three main tabs in a single method and saves a screenshot with
 * shoot at each step, on a fixed w360dp-h640dp-xhdpi screen with native graphics so that views
 * actually render. It first seeds the server with three other users, each with a feed post. It
 * then logs a new user in by phone using the code read back from the server, and has each of the
 * other users send that user a chat message. Before each shot it waits for content: tabView finds
 * a tab's fragment view, hasRows checks whether any visible list under it has items, and tipOnShow
 * checks whether a TopTipView still sits over the screen.
 */
package com.bravatro.assemble.run;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.launch;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.shoot;
import static com.bravatro.assemble.AppRunner.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.dao.bean.ChatListDM;

import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.bravatro.kiwi.view.TopTipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Not a test (surefire skips it): RunApp's walk through the start, screen by screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

    @Test
    public void run() throws Exception {
        AppRunner.startServer();
        AppRunner.resetApp();
        // Other users of the app, who have posted to the feed before this user comes.
        JSONObject[] others = new JSONObject[3];
        // Phone numbers are built by appending the index, giving 13900005600 to 13900005602; each
        // user creates one feed post with its own sid.
        String[] posts = {"今天天气真好，出去走走", "周末一起去看电影吗？", "新学了一道菜，味道不错"};
        for (int i = 0; i < others.length; i++) {
            others[i] = AppRunner.otherUser("1390000560" + i);
            AppRunner.post("/api/feeds/create", "sid=" + others[i].getString("sid") + "&content=" + posts[i]);
        }

        LauncherActivity launcher = launch(LauncherActivity.class, new Intent());
        shoot(launcher.getWindow().getDecorView(), "1-launch");
        // The privacy dialog has its own window, so it is shot from that window's decor view and
        // not from the activity's.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        shoot(privacy.getWindow().getDecorView(), "2-privacy-policy");
        click(privacy.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(launcher::isFinishing, 10000);

        LoginActivity login = follow(launcher, LoginActivity.class);
        // The agreement is ticked before the shot, so the login screenshot shows it ticked.
        click(login.findViewById(R.id.iv_agreement));
        shoot(login, "3-login");
        click(login.findViewById(R.id.ll_phone_login));

        PhoneLoginActivity phoneLogin = follow(login, PhoneLoginActivity.class);
        String phone = "13900001234";
        ((EditText) phoneLogin.findViewById(R.id.et_phone)).setText(phone);
        click(phoneLogin.findViewById(R.id.tv_send_verifycode));
        waitFor(() -> server.getSentCode(phone) != null, 5000);
        ((EditText) phoneLogin.findViewById(R.id.et_verifiycode)).setText(server.getSentCode(phone));
        // The shot comes after both the number and the code are filled in.
        shoot(phoneLogin, "4-phone-login");
        click(phoneLogin.findViewById(R.id.tv_phone_login));
        waitFor(phoneLogin::isFinishing, 5000);

        MainActivity main = follow(phoneLogin, MainActivity.class);
        // The messages are sent only after login, because each request addresses the new user's id
        // as held in RuntimeData.
        for (JSONObject other : others) {
            AppRunner.post("/api/chats/create", "sid=" + other.getString("sid") + "&user_id="
                    + com.app.model.RuntimeData.getInstance().getUserId() + "&content_type=text/normal&content=你好，在吗");
        }
        // Waits per sender until ChatListDM.findByUserId finds a record for that sender's id, so
        // all three chats have reached the app before the screenshots.
        for (JSONObject other : others) {
            waitFor(() -> ChatListDM.findByUserId(other.getIntValue("id")) != null, 10000);
        }
        // The banner of each new message slides away after a few seconds.
        waitFor(() -> !tipOnShow(main) && hasRows(tabView(main, "home").findViewById(R.id.viewpager)), 10000);
        // The home shot is taken only once no TopTipView is over the screen and the home tab's
        // viewpager holds a list with rows.
        shoot(main, "5-main");
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        // Tab 1 is the feed and tab 2 is messages, matching the fragment tags used for the waits.
        click(tabs.getChildAt(1));
        waitFor(() -> hasRows(tabView(main, "feed")), 10000);
        shoot(main, "6-feed");
        click(tabs.getChildAt(2));
        waitFor(() -> hasRows(tabView(main, "messages")), 10000);
        shoot(main, "7-messages");
        System.out.println("screens written to " + AppRunner.SCREENS.getAbsolutePath());
    }

    /**
     * Returns null when no fragment has the tag or the fragment has no view yet; hasRows treats
     * null as not ready.
     */
    private static View tabView(MainActivity main, String tag) {
        androidx.fragment.app.Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    /**
     * Looks only at the direct children of android.R.id.content, so a TopTipView nested deeper
     * inside the layout is not found.
     */
    private static boolean tipOnShow(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TopTipView) {
                return true;
            }
        }
        return false;
    }

    /** True once a list shown in the view has rows: the screen's content has arrived. */
    private static boolean hasRows(View view) {
        // isShown also checks every ancestor, so a list inside a hidden tab counts as empty and
        // cannot end a wait.
        if (view == null || !view.isShown()) {
            return false;
        }
        // A RecyclerView is judged by its adapter count alone and is not searched further; for
        // example, an adapter with 0 items gives false.
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            return adapter != null && adapter.getItemCount() > 0;
        }
        // Searches depth-first and stops at the first descendant that has rows.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasRows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
