package calls;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.dialog.VideoChatDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("assemble.agora", "test-app-id");
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @Test
    public void callIsAnsweredAndEnded() {
        JSONObject partner = AppRunner.otherUser("13800005551");
        AppRunner.signIn("13800005552");
        User user = new User();
        user.setId(partner.getIntValue("id"));
        ApiProvider.getSessionApi().call(user, "video");

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VideoChatDialog, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> server.getCall("1") != null, 5000);
        assertEquals("call", server.getCall("1").get("action"));

        AppRunner.post("/api/dialogs/response", "sid=" + partner.getString("sid") + "&id=1&response_type=accept");
        String me = String.valueOf(RuntimeData.getInstance().getUserId());
        waitFor(() -> server.getCall("1").containsKey("channel_in_" + me), 5000);

        click(dialog.findViewById(R.id.iv_call_close));
        waitFor(() -> "close".equals(server.getCall("1").get("action")), 5000);
    }
}
