/*
 * Robolectric test of the quick-reply screen in the normal variant. A voice reply is created on
 * the server, and the screen is opened through the session API. The test renames the reply through
 * its remark dialog, deletes it through a confirmation, and expects the empty view. After each
 * test all screens are closed.
 */
package quickreply;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import c.m.m.activity.QuickReplyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
    }

    /**
     * Waits up to 2000 ms for the view holder at position 0, then returns the view with the given
     * id in that row; only the first row is ever looked up.
     */
    static View rowChild(RecyclerView list, int id) {
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @After
    public void closeScreens() {
        // A chat input's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    @Test
    public void voiceReplyIsListedRenamedAndDeleted() {
        MainActivity main = AppRunner.signIn("13800006661");
        // Creates a 3-second voice reply on the server, with its file URL taken from the server's
        // base URL.
        AppRunner.post("/api/quick_replies/create", "sid=" + RuntimeData.getInstance().getSid()
                + "&file_oss_url=" + server.getBaseUrl() + "/files/0&duration=3&remark=你好呀");
        // Opens the quick-reply screen from main, as follow asserts.
        ApiProvider.getSessionApi().showBaseMessage("");
        QuickReplyActivity replies = follow(main, QuickReplyActivity.class);
        RecyclerView list = replies.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);

        click(rowChild(list, R.id.tv_remark));
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("在忙");
        click(remark.findViewById(R.id.tv_remark_confirm));
        // rowChild is called again on each poll, so the row is looked up fresh every time it is
        // checked.
        waitFor(() -> "在忙".contentEquals(((TextView) rowChild(list, R.id.tv_remark)).getText()), 5000);

        click(rowChild(list, R.id.iv_delete));
        // The delete confirmation's button id comes from com.app.base's R rather than this
        // module's.
        click(ShadowDialog.getLatestDialog().findViewById(com.app.base.R.id.tv_confirm));
        waitFor(() -> list.getAdapter().getItemCount() == 0, 5000);
        // Once the list is empty, the empty view is shown.
        assertEquals(View.VISIBLE, replies.findViewById(R.id.tv_empty).getVisibility());
    }
}
