/*
 * Robolectric tests of the me tab. They cover the profile header and its counts, copying the UID,
 * the top menu, and the follow, fan and friend lists opened from the counts or from an app link.
 * They also cover adding a picture to the album through a picker result and then deleting it.
 * Other users and their follows are created by posting straight to the test server with each
 * user's sid, and what the app shows is then compared with what the server reports.
 */
package profile;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.chat.holder.TabMenuPagerAdapter;

import c.m.m.activity.RelationshipActivityCMM;
import c.m.m.share.users.SelectUsersFragment;
import cm.a.relation.ship.AuRelationShipBaseActivity;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.activity.AlbumActivityAuthT;
import com.peltelor.at.activity.UserDetailActivityAuthT;
import com.peltelor.at.setting.SettingAuthActivityT;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import c.m.m.activity.UserDetailActivityCMMAuth;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PersonTabTest {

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
    public void meTabShowsProfileCountsAndMenus() {
        // otherUser returns the new account as JSON, whose sid lets the test act as that user on
        // the server and whose id names it.
        JSONObject fan = AppRunner.otherUser("13800005551");
        MainActivity main = AppRunner.signIn("13800005552");
        String myId = RuntimeData.getInstance().getUserId();
        // The fan follows me using the fan's own sid, so my fan count becomes 1.
        AppRunner.post("/api/friends/follow", "sid=" + fan.getString("sid") + "&user_id=" + myId);

        LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        click(tabs.getChildAt(3));
        TextView fans = main.findViewById(R.id.tv_fans);
        // Only the trailing digit is checked, because the label may carry text before the number.
        waitFor(() -> fans.getText().toString().endsWith("1"), 5000);
        // A new account's nickname is expected to be built from its id, as asserted here.
        assertEquals("用户" + myId, ((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("UID:" + myId, ((TextView) main.findViewById(R.id.tv_uid)).getText().toString());

        click(main.findViewById(R.id.tv_copy_uid));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives the bare id, without the "UID:" prefix shown on screen.
        assertEquals(myId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        RecyclerView menus = main.findViewById(R.id.rv_top_menus);
        assertEquals(9, menus.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED specs, and layout then gives the recycler the bounds it
        // needs to create the child clicked next.
        menus.measure(0, 0);
        menus.layout(0, 0, 1080, 1000);
        // Menu entry 4 opens settings in the auth variant, which follow asserts.
        click(menus.getChildAt(4));
        follow(main, SettingAuthActivityT.class);
    }

    /** The list a relationship tab shows, once it has the given number of users. */
    private static SelectUsersFragment shownList(Activity lists, int tab, int users) {
        // Helper: checks that the relationship screen opened on the expected tab, then waits for
        // that tab's list to load the expected number of users.
        ViewPager pager = lists.findViewById(R.id.live_viewpager);
        // The pager's current page must already be the requested tab, for example 1 when opened
        // from the fan count.
        assertEquals(tab, pager.getCurrentItem());
        // The cast assumes every page of this pager is a SelectUsersFragment.
        SelectUsersFragment list = (SelectUsersFragment) ((TabMenuPagerAdapter) pager.getAdapter()).getItem(tab);
        // Polls the presenter's loaded list rather than the view, so the count is right before any
        // layout.
        waitFor(() -> list.presenter.getUserList().size() == users, 5000);
        return list;
    }

    /** Follows me and A and B, I follow A: the counts open the lists at their tab, a row the user. */
    @Test
    public void countsOpenTheirListsAndARowOpensTheUser() {
        JSONObject friend = AppRunner.otherUser("13800005561");
        JSONObject followed = AppRunner.otherUser("13800005562");
        MainActivity main = AppRunner.signIn("13800005563");
        String sid = RuntimeData.getInstance().getSid();
        AppRunner.post("/api/friends/follow", "sid=" + sid + "&user_id=" + friend.getString("id"));
        AppRunner.post("/api/friends/follow", "sid=" + sid + "&user_id=" + followed.getString("id"));
        // Only the friend follows me back, so my fan list holds exactly that one user.
        AppRunner.post("/api/friends/follow", "sid=" + friend.getString("sid") + "&user_id=" + RuntimeData.getInstance().getUserId());
        click(((LinearLayout) main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildAt(3));
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_follow)).getText().toString().endsWith("2"), 5000);

        // main stays in the back stack, so its count views can still be clicked after each list
        // screen is opened.
        click(main.findViewById(R.id.tv_follow));
        RelationshipActivityCMM follows = follow(main, RelationshipActivityCMM.class);
        shownList(follows, 0, 2);
        click(main.findViewById(R.id.tv_fans));
        RelationshipActivityCMM fans = follow(main, RelationshipActivityCMM.class);
        // The fan count opens the same kind of screen on tab 1, showing the single fan.
        SelectUsersFragment list = shownList(fans, 1, 1);
        assertEquals(friend.getIntValue("id"), list.presenter.getUser(0).getId());
        // Lays out the list so that row 0 exists as a child to click.
        EditInfoTest.laidOut(list.recyclerView);
        click(list.recyclerView.getChildAt(0));
        UserDetailActivityAuthT detail = follow(fans, UserDetailActivityAuthT.class);
        TextView nickname = detail.findViewById(R.id.tv_nickname);
        waitFor(() -> friend.getString("nickname").equals(nickname.getText().toString()), 5000);
    }

    @Test
    public void blockedDistrictFriendsCountAndFansLinkOpenTheirLists() {
        // The @Before reset used the auth variant, so the variant is switched and the app is reset
        // a second time before signing in.
        server.setVariant(StandInServer.VARIANT_BLOCK_DISTRICT);
        AppRunner.resetApp();
        JSONObject friend = AppRunner.otherUser("13800005564");
        MainActivity main = AppRunner.signIn("13800005565");
        // A mutual follow makes the other user a friend; the friends count opens tab 2 holding
        // that one user.
        AppRunner.post("/api/friends/follow", "sid=" + RuntimeData.getInstance().getSid() + "&user_id=" + friend.getString("id"));
        AppRunner.post("/api/friends/follow", "sid=" + friend.getString("sid") + "&user_id=" + RuntimeData.getInstance().getUserId());
        click(((LinearLayout) main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildAt(3));
        click(main.findViewById(R.id.tv_friends));
        AuRelationShipBaseActivity lists = follow(main, AuRelationShipBaseActivity.class);
        SelectUsersFragment list = shownList(lists, 2, 1);
        EditInfoTest.laidOut(list.recyclerView);
        click(list.recyclerView.getChildAt(0));
        // In this variant a row opens UserDetailActivityCMMAuth rather than the auth variant's
        // detail screen.
        follow(lists, UserDetailActivityCMMAuth.class);

        // a server's link names the list, the longer link before its prefix
        app.api.ApiProvider.getSessionApi().openUrl("app://firends/fans");
        // The fans link opens the relationship screen on tab 1, which holds the friend who follows
        // me.
        shownList(follow(main, AuRelationShipBaseActivity.class), 1, 1);
    }

    /** A picture is added to one's album through the picker, shows to another user, and is deleted. */
    @Test
    public void albumAddsAndDeletesPictures() throws Exception {
        JSONObject other = AppRunner.otherUser("13800005566");
        // meTab signs in and selects the me tab; menu entry 1 then opens the album.
        MainActivity main = SettingsTest.meTab("13800005567");
        String myId = RuntimeData.getInstance().getUserId();
        SettingsTest.openMenu(main, 1);
        AlbumActivityAuthT album = follow(main, AlbumActivityAuthT.class);
        RecyclerView pictures = album.findViewById(R.id.recyclerview);
        // The empty view shows once the first load finds no pictures.
        waitFor(() -> album.findViewById(R.id.tv_empty).isShown(), 5000);

        click(album.findViewById(R.id.view_top_right));
        // The picker is never run; its intent is only captured, so the result can be delivered by
        // hand.
        Intent pick = shadowOf(album).getNextStartedActivity();
        File picture = File.createTempFile("album", ".png");
        // A small temporary file with arbitrary bytes serves as the picked picture.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Hands the album the file's uri as if the picker had returned it with RESULT_OK.
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> pictures.getAdapter().getItemCount() == 1, 5000);
        // Reads my profile with the other user's sid, so the upload must have reached the server
        // and be visible to others.
        assertEquals(1, AppRunner.post("/api/users/profile", "sid=" + other.getString("sid") + "&user_id=" + myId)
                .getJSONArray("albums").size());

        // Each row carries its own delete button; row 0 is the only picture.
        click(EditInfoTest.laidOut(pictures).getChildAt(0).findViewById(R.id.tv_delete));
        waitFor(() -> pictures.getAdapter().getItemCount() == 0, 5000);
        // The album list, read with my own sid, must also be empty on the server.
        assertEquals(0, AppRunner.post("/api/albums", "sid=" + RuntimeData.getInstance().getSid()).getJSONArray("albums").size());
    }
}
