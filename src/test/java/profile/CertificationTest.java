/*
 * Walks real-person certification end to end in the auth variant. It opens menu entry 6 from the
 * Me tab, then steps through the status screen, the intro and the camera screen. It answers the
 * camera's capture request with a small temporary file and then checks two places: the result
 * screen text and real_person_status in the server profile.
 */
package profile;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.activity.LivingCameraActivityA;
import com.peltelor.at.activity.LivingCertifActivityA;
import com.peltelor.at.activity.LivingCertifResultCmmActivityA;
import com.peltelor.at.activity.MyAuthenticationActivityA;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        // Each test starts from a freshly reset app in the auth variant, because the activity
        // classes followed below are its auth-specific versions.
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
    }

    @Test
    public void certifiesWithAPhotoFromTheCamera() throws Exception {
        // meTab and openMenu come from SettingsTest; index 6 is the menu entry that leads to
        // MyAuthenticationActivityA.
        MainActivity main = SettingsTest.meTab("13800008801");
        SettingsTest.openMenu(main, 6);
        MyAuthenticationActivityA mine = follow(main, MyAuthenticationActivityA.class);
        // Before certification, the status row shows its not-yet-certified text.
        assertEquals("去认证", ((TextView) mine.findViewById(R.id.tv_real_person_status)).getText().toString());
        click(mine.findViewById(R.id.rl_real_person));
        LivingCertifActivityA intro = follow(mine, LivingCertifActivityA.class);
        click(intro.findViewById(R.id.tv_living_start));
        LivingCameraActivityA camera = follow(intro, LivingCameraActivityA.class);

        // The camera screen launches an image-capture intent; the test takes that intent so it can
        // answer it as if a photo had been taken.
        Intent shot = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The photo is a temporary file holding three arbitrary bytes; the test does not inspect
        // its contents.
        File photo = File.createTempFile("face", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The camera screen finishes once it has handled the result, and only then has it started
        // the result screen that follow picks up.
        waitFor(camera::isFinishing, 5000);
        LivingCertifResultCmmActivityA result = follow(camera, LivingCertifResultCmmActivityA.class);
        assertEquals("认证成功", ((TextView) result.findViewById(R.id.tv_living_result)).getText().toString());
        String sid = RuntimeData.getInstance().getSid();
        // The server profile must now report real_person_status 1, so the test checks the stored
        // state as well as the UI.
        assertEquals(1, AppRunner.post("/api/users/profile", "sid=" + sid).getIntValue("real_person_status"));
    }
}
