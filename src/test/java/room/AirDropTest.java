/*
 * Drives a signed-in user into family 60's voice room and has the server start an airdrop there
 * twice. Each time, it checks the dialog that the room's airdrop entry opens. After the first
 * start, the levels dialog shows the two gift names. After the second start, the gift dialog shows
 * the same names. The server is started once for the class, and the test resets the app and grants
 * the audio permission before signing in.
 */
package room;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.api.ApiProvider;

import c.m.m.activity.PelteLorLantaRenActivity;

import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import k.i.w.i.m.airdrop.AirDropDialog;
import k.i.w.i.m.airdrop.AirDropGiftDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AirDropTest {
    /**
     * Family id of the room this test enters; the other tests in these files use 61 to 65, 80 and
     * 81.
     */
    private static final int FAMILY = 60;

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    /**
     * True only when the view exists in the dialog, is VISIBLE and holds exactly that text;
     * contentEquals compares characters, so styled text matches too.
     */
    private static boolean shows(Dialog dialog, int id, String text) {
        TextView view = dialog.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE && text.contentEquals(view.getText());
    }

    /** The room's airdrop entry shows the level's rewards, then claims the airdrop once it went off. */
    @After
    public void closeScreens() {
        // A chat input's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    @Test
    public void airdropShowsLevelThenIsClaimed() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = AppRunner.signIn("13800009931");
        ApiProvider.getSessionApi().showUserListPage(FAMILY, "");
        PelteLorLantaRenActivity room = follow(main, PelteLorLantaRenActivity.class);
        // Waits until the server has a voice room for the family before any airdrop is started in
        // it.
        waitFor(() -> server.getVoiceRoomId(FAMILY) != null, 5000);
        View entry = room.findViewById(R.id.air_drop_view);

        server.startAirdrop(FAMILY, 1, 50, "火箭", "玫瑰");
        waitFor(() -> entry.getVisibility() == View.VISIBLE, 5000);
        click(entry);
        waitFor(() -> AppRunner.showing(AirDropDialog.class) != null, 5000);
        Dialog levels = AppRunner.showing(AirDropDialog.class);
        waitFor(() -> shows(levels, R.id.tv_iv_big_gift_title, "火箭")
                && shows(levels, R.id.tv_iv_small_gift_01_title, "玫瑰"), 5000);
        levels.dismiss();

        // This call passes no gift names, yet the gift dialog below is checked for the names given
        // in the first call.
        server.startAirdrop(FAMILY, 1, 100);
        waitFor(() -> {
            // until the push of the gone-off airdrop has arrived, a tap still shows the levels
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof AirDropGiftDialog) {
                return true;
            }
            // The first pass dismisses the levels dialog again, which was already dismissed; every
            // pass that finds no gift dialog taps the entry once more, opening a new dialog for
            // the next check.
            latest.dismiss();
            click(entry);
            return false;
        }, 10000);
        Dialog gifts = ShadowDialog.getLatestDialog();
        waitFor(() -> shows(gifts, R.id.tv_gift_title_1, "火箭") && shows(gifts, R.id.tv_gift_title_2, "玫瑰"), 5000);
    }
}
