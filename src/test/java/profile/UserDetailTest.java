/*
 * Robolectric tests of another user's detail screen in the auth, normal and blocked-district
 * variants. They follow, block, set a remark, report and chat, like a voice intro, and like an
 * album picture in its preview. The other user's data is set up on the server with that user's sid
 * before signing in, the screen is opened through the session API, and effects are checked on the
 * server. pickMenu picks items of the more menu by their shown titles.
 */
package profile;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.PicturePreviewActivityCMM;
import c.m.m.activity.ReportActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.activity.UserDetailActivityCMMAuth;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.activity.ChatActivityAuthT;
import com.peltelor.at.activity.UserDetailActivityAuthT;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
    }

    /** Picks the item of the more menu that shows the given text. */
    static void pickMenu(String title) {
        // The more menu is the latest dialog; its list is laid out at 1080x2000 so that its items
        // become children.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        // Only items that were laid out are searched; if no title matches, the helper fails with
        // an AssertionError naming the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (title.equals(name.getText().toString())) {
                click(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void showsOtherUserFollowsBlocksReportsAndChats() {
        JSONObject other = AppRunner.otherUser("13800006661");
        String otherSid = other.getString("sid");
        AppRunner.post("/api/users/update", "sid=" + otherSid + "&age=25");
        MainActivity main = AppRunner.signIn("13800006662");
        // Opens the detail screen for the user's id from main, as follow asserts.
        ApiProvider.getSessionApi().openUserDetail(other.getIntValue("id"));
        UserDetailActivityAuthT detail = follow(main, UserDetailActivityAuthT.class);
        TextView nickname = detail.findViewById(R.id.tv_nickname);
        waitFor(() -> nickname.getText().toString().equals(other.getString("nickname")), 5000);
        // The first tag in the info row must show the age of 25 in this format.
        assertEquals("年龄 25岁", ((TextView) ((android.view.ViewGroup) detail.findViewById(R.id.tag_info))
                .getChildAt(0).findViewById(R.id.tv_value)).getText().toString());

        click(detail.findViewById(R.id.tv_bottom_follow));
        // The follow must reach the server: the other user's profile reports 1 follower.
        waitFor(() -> AppRunner.post("/api/users/profile", "sid=" + otherSid).getIntValue("follow_me_num") == 1, 5000);

        click(detail.findViewById(R.id.iv_more));
        pickMenu("拉黑");
        // Blocking adds the user to my black list on the server, read with my sid.
        waitFor(() -> AppRunner.post("/api/friends/black_list", "sid=" + com.app.model.RuntimeData.getInstance().getSid()).getJSONArray("users").size() == 1, 5000);

        click(detail.findViewById(R.id.iv_more));
        pickMenu("设置备注");
        // Setting a remark opens a dialog for the text, and the nickname view then shows the
        // remark instead of the nickname.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) remark.findViewById(R.id.et_remark)).setText("老同学");
        click(remark.findViewById(R.id.tv_confirm));
        waitFor(() -> nickname.getText().toString().equals("老同学"), 5000);

        click(detail.findViewById(R.id.iv_more));
        pickMenu("举报");
        // Reporting is checked only through the class of the next started activity, without
        // following into it.
        assertEquals(ReportActivityCMM.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        click(detail.findViewById(R.id.rl_goto_chat));
        follow(detail, ChatActivityAuthT.class);
    }

    /** The normal variant's detail shows the user with follow, chat and a back arrow. */
    @Test
    public void normalDetailShowsUserFollowsAndChats() {
        // The @Before reset used the auth variant, so the variant is switched and the app is reset
        // again.
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        JSONObject other = AppRunner.otherUser("13800006667");
        MainActivity main = AppRunner.signIn("13800006668");
        ApiProvider.getSessionApi().openUserDetail(other.getIntValue("id"));
        UserDetailActivityCMM detail = follow(main, UserDetailActivityCMM.class);
        TextView nickname = detail.findViewById(R.id.tv_nickname);
        waitFor(() -> nickname.getText().toString().equals(other.getString("nickname")), 5000);

        click(detail.findViewById(R.id.tv_bottom_follow));
        waitFor(() -> AppRunner.post("/api/users/profile", "sid=" + other.getString("sid")).getIntValue("follow_me_num") == 1, 5000);
        click(detail.findViewById(R.id.rl_goto_chat));
        follow(detail, ChatActivityCMM.class);
        // The back arrow finishes the detail screen.
        click(detail.findViewById(R.id.iv_back));
        assertTrue(detail.isFinishing());
    }

    /** The blocked district's detail shows the user, with the voice intro others can like. */
    @Test
    public void blockedDistrictDetailShowsUserAndLikesVoice() {
        server.setVariant(StandInServer.VARIANT_BLOCK_DISTRICT);
        AppRunner.resetApp();
        JSONObject other = AppRunner.otherUser("13800006664");
        // The other user gets a 6-second voice intro whose audio is a file published on the test
        // server.
        AppRunner.post("/api/users/update", "sid=" + other.getString("sid") + "&audio_duration=6&audio_url="
                + server.publishFile(new byte[]{35, 33, 65, 77, 82, 10}));
        MainActivity main = AppRunner.signIn("13800006665");
        ApiProvider.getSessionApi().openUserDetail(other.getIntValue("id"));
        UserDetailActivityCMMAuth detail = follow(main, UserDetailActivityCMMAuth.class);
        TextView nickname = detail.findViewById(R.id.tv_nickname);
        waitFor(() -> nickname.getText().toString().equals(other.getString("nickname")), 5000);
        // The duration label shows the seconds followed by a double quote.
        assertEquals("6\"", ((TextView) detail.findViewById(R.id.tv_voice_lenth_time)).getText().toString());

        // Clicking the voice area likes it; the like count then shows 1.
        click(detail.findViewById(R.id.rl_voice));
        TextView likes = detail.findViewById(R.id.tv_voice_likenum);
        waitFor(() -> "1".equals(likes.getText().toString()), 5000);
        // the like's animation ends and the icon comes back, liked
        waitFor(() -> detail.findViewById(R.id.iv_voice_like).isShown() && detail.findViewById(R.id.iv_voice_like).isSelected(), 5000);
        // The server counts the voice like on the other user's profile.
        assertEquals(1, AppRunner.post("/api/users/profile", "sid=" + other.getString("sid")).getIntValue("audio_like_num"));
    }

    /** A picture of another user's album is liked in its preview: the icon shows it liked, the album's like counts it. */
    @Test
    public void likesAPictureOfAnotherUsersAlbum() {
        JSONObject other = AppRunner.otherUser("13800006669");
        // The other user gets one album picture from a file published on the server.
        AppRunner.post("/api/albums/create", "sid=" + other.getString("sid") + "&file_oss_urls=" + server.publishFile(new byte[]{1, 2, 3}));
        MainActivity main = AppRunner.signIn("13800006660");
        ApiProvider.getSessionApi().openUserDetail(other.getIntValue("id"));
        UserDetailActivityAuthT detail = follow(main, UserDetailActivityAuthT.class);
        androidx.viewpager.widget.ViewPager albums = detail.findViewById(R.id.vp_banner);
        // The banner pager shows one page for the single picture, which is clicked to open the
        // preview.
        waitFor(() -> albums.getChildCount() == 1, 5000);
        click(albums.getChildAt(0));
        PicturePreviewActivityCMM preview = follow(detail, PicturePreviewActivityCMM.class);
        click(preview.findViewById(R.id.rl_preview_like));
        TextView likes = preview.findViewById(R.id.tv_preview_like);
        waitFor(() -> "1".equals(likes.getText().toString()), 5000);
        // the like's animation ends and the icon comes back, liked
        waitFor(() -> preview.findViewById(R.id.iv_like).isShown() && preview.findViewById(R.id.iv_like).isSelected(), 5000);
        // The server reports the album's like count as the string "1".
        assertEquals("1", AppRunner.post("/api/users/profile", "sid=" + other.getString("sid"))
                .getJSONArray("albums").getJSONObject(0).getString("like_num"));
    }
}
