/*
 * Robolectric test that signs a user in and has the test server award that user a medal. It then
 * walks from the me tab's menu into the medal screen and checks the earned count, the medal grid
 * and the detail dialog's light-up button. The server starts once for the class, and before each
 * test the auth variant is selected and the app is reset.
 */
package profile;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.m.m.activity.MedalActivity;

import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MedalTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, so every test here talks to the same server; per-test state is
        // cleared in resetApp instead.
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        // The variant is chosen before the reset, so the freshly reset app comes up against the
        // auth variant's responses.
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
    }

    /** The me tab's medal wall lists the medals and lights an earned one. */
    @Test
    public void listsMedalsAndLightsAnEarnedOne() {
        MainActivity main = AppRunner.signIn("13800003991");
        int me = BaseRuntimeData.getInstance().getUser().getId();
        // The medal is awarded on the server before the medal screen exists, so that screen's
        // first load already sees one earned medal.
        server.awardMedal(me, 2);
        android.widget.LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        // Child 3 of the tab bar is the me tab, which holds the top menu.
        click(tabs.getChildAt(3));
        RecyclerView menus = main.findViewById(R.id.rv_top_menus);
        // Waits for all nine entries, since entry index 8 is clicked next and must already be
        // bound.
        waitFor(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() == 9, 5000);
        // laidOut gives the recycler a size so its rows become real children that getChildAt can
        // return.
        click(EditInfoTest.laidOut(menus).getChildAt(8));
        MedalActivity medals = follow(main, MedalActivity.class);
        TextView desc = medals.findViewById(R.id.tv_desc);
        waitFor(() -> "已获得1枚勋章".equals(desc.getText().toString()), 5000);
        View decor = medals.getWindow().getDecorView();
        waitFor(() -> {
            // Nothing lays the window out in this test on its own, so each poll measures and lays
            // out the decor at 1080x1920; only then does the recycler create the four cells the
            // check counts.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            RecyclerView list = medals.findViewById(R.id.recyclerview);
            return list != null && list.getAdapter().getItemCount() == 4;
        }, 5000);
        RecyclerView list = EditInfoTest.laidOut(medals.findViewById(R.id.recyclerview));
        // Clicking the second cell opens its detail dialog, which becomes the latest dialog read
        // below.
        click(list.getChildAt(1));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_light_up).getVisibility());
        click(detail.findViewById(R.id.tv_light_up));
        // Clicking light-up closes the dialog, so waiting for it to hide proves the click was
        // handled.
        waitFor(() -> !detail.isShowing(), 5000);
    }
}
