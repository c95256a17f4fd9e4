package profile;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import c.m.m.activity.FeedBackActivityCMM;
import c.m.m.activity.ReportActivityCMM;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.activity.UserDetailActivityAuthT;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackReportTest {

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
     * Builds a picker result pointing at a fresh temporary PNG holding three arbitrary bytes.
     */
    static Intent picked() throws Exception {
        File picture = File.createTempFile("picked", ".png");
        Files.write(picture.toPath(), new byte[]{4, 5, 6});
        return new Intent().setData(Uri.fromFile(picture));
    }

    @Test
    public void feedbackNeedsEightCharactersAndSendsTypeTextAndPicture() throws Exception {
        MainActivity main = SettingsTest.meTab("13800009991");
        SettingsTest.openMenu(main, 3);
        FeedBackActivityCMM feedback = follow(main, FeedBackActivityCMM.class);
        RecyclerView types = feedback.findViewById(R.id.recyclerview_type);
        // The four feedback types load asynchronously, so the test waits for them before touching
        // the list.
        waitFor(() -> types.getAdapter().getItemCount() == 4, 5000);

        EditText text = feedback.findViewById(R.id.et_feedback);
        // Three characters is below the eight-character minimum, so submitting shows the no_less_8
        // toast.
        text.setText("太短了");
        click(feedback.findViewById(R.id.tv_commit));
        assertEquals(feedback.getString(R.string.no_less_8), ShadowToast.getTextOfLatestToast());

        // Type row 1 must map to the type string asserted below; image slot 0 opens the picker,
        // whose intent is answered with picked().
        click(EditInfoTest.laidOut(types).getChildAt(1));
        click(EditInfoTest.laidOut(feedback.findViewById(R.id.recyclerview_image)).getChildAt(0));
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK, picked());
        text.setText("消息列表有时不刷新了");
        click(feedback.findViewById(R.id.tv_commit));
        // Submission is asynchronous, so the test waits for exactly one advice entry on the
        // server.
        waitFor(() -> server.getAdvises().size() == 1, 5000);
        Map<String, Object> sent = server.getAdvises().get(0);
        assertEquals("问题反馈", sent.get("type"));
        assertEquals("消息列表有时不刷新了", sent.get("content"));
        assertTrue(sent.get("image_urls").toString().startsWith(server.getBaseUrl() + "/files/"));
    }

    @Test
    public void reportNeedsAReasonAndBlocksTheUser() throws Exception {
        JSONObject other = AppRunner.otherUser("13800009992");
        MainActivity main = AppRunner.signIn("13800009993");
        ApiProvider.getSessionApi().openUserDetail(other.getIntValue("id"));
        UserDetailActivityAuthT detail = follow(main, UserDetailActivityAuthT.class);
        // The test waits for the other user's nickname so the detail page has loaded before the
        // more menu is opened.
        waitFor(() -> other.getString("nickname").equals(((android.widget.TextView) detail.findViewById(R.id.tv_nickname)).getText().toString()), 5000);
        click(detail.findViewById(R.id.iv_more));
        // pickMenu from UserDetailTest chooses the menu item by its text.
        UserDetailTest.pickMenu("举报");
        ReportActivityCMM report = follow(detail, ReportActivityCMM.class);

        // Submitting with no reason tag selected shows the report_select_reason toast instead.
        click(report.findViewById(R.id.tv_report));
        assertEquals(report.getString(R.string.report_select_reason), ShadowToast.getTextOfLatestToast());

        // Tag 1 in the tag layout is the reason that must arrive as the asserted type.
        click(((ViewGroup) report.findViewById(R.id.tfl_tag_view)).getChildAt(1));
        ((EditText) report.findViewById(R.id.et_explain)).setText("发广告");
        click(report.findViewById(R.id.tv_report));
        waitFor(report::isFinishing, 5000);
        // The newest report is used, so reports left earlier on the same server do not affect the
        // check.
        Map<String, Object> sent = server.getReports().get(server.getReports().size() - 1);
        assertEquals(other.getString("id"), sent.get("user_id"));
        assertEquals("广告骚扰", sent.get("type"));
        String sid = RuntimeData.getInstance().getSid();
        // A successful report also blacklists the user, so the blacklist endpoint must return
        // exactly one user.
        waitFor(() -> AppRunner.post("/api/friends/black_list", "sid=" + sid).getJSONArray("users").size() == 1, 5000);
    }
}
