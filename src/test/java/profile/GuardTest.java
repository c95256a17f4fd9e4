/*
 * Checks the guard screen in the auth variant. The test seeds a guard relation on the server,
 * opens it from the Me tab's top menu and reads the guarded user and the 150/1000 ratio. Through
 * the options dialog it then switches to anonymous mode, and finally releases the guard after
 * confirming, which leaves the empty state.
 */
package profile;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.TitledFragmentAdapter;

import c.m.guard.CMMGuardFragment;
import c.m.guard.R;
import c.m.m.activity.GuardActivityCMM;

import com.alibaba.fastjson.JSONObject;
import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuardTest {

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
     * Taps the first guard's option icon, then clicks the given row in the options dialog's list
     * once it has been laid out.
     */
    private static void chooseOption(CMMGuardFragment fragment, int row) {
        click(fragment.findViewById(R.id.iv_guard_no1));
        Dialog options = ShadowDialog.getLatestDialog();
        click(EditInfoTest.laidOut(options.findViewById(R.id.recyclerview)).getChildAt(row));
    }

    @Test
    public void guardsAnonymouslyThenReleasesAfterConfirming() {
        JSONObject other = AppRunner.otherUser("13800004401");
        MainActivity main = AppRunner.signIn("13800004402");
        // The server records me as guarding the other user with a value of 150, which the ratio
        // text shows against 1000.
        server.addGuard(BaseRuntimeData.getInstance().getUser().getId(), other.getIntValue("id"), 150);

        LinearLayout tabs = main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs);
        click(tabs.getChildAt(3));
        // Top menu item 5 opens GuardActivityCMM.
        click(EditInfoTest.laidOut(main.findViewById(com.peltelor.main.at.R.id.rv_top_menus)).getChildAt(5));
        GuardActivityCMM guards = follow(main, GuardActivityCMM.class);
        CMMGuardFragment mine = (CMMGuardFragment) ((TitledFragmentAdapter) guards.viewPager.getAdapter()).getFragment(0);
        // rootView stays null until the fragment's view exists; the nickname is the default name
        // built from the other user's id.
        waitFor(() -> mine.rootView != null && ("用户" + other.getIntValue("id")).equals(mine.nicknameText.getText().toString()), 5000);
        assertEquals("150/1000", mine.ratioText.getText().toString());

        // Option row 4 turns on anonymous guarding, which shows the anonymous icon.
        chooseOption(mine, 4);
        waitFor(() -> mine.findViewById(R.id.iv_guard_anonymous).getVisibility() == View.VISIBLE, 5000);

        // Option row 2 asks for release and opens a confirm dialog; the test waits until the
        // latest dialog is that one.
        chooseOption(mine, 2);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null, 5000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("解除后亲密度将清零，确定解除守护吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        click(confirm.findViewById(R.id.tv_confirm));
        TextView empty = mine.findViewById(R.id.tv_empty);
        // Once the guard is released, the list is empty and the empty view appears with its text.
        waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000);
        assertEquals("还没有守护的人", empty.getText().toString());
    }
}
