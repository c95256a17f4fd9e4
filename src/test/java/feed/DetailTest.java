package feed;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.dialog.ConversationSelectCategoryDialog;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.dynamic.detail.DynamicDetailActivityT;
import com.peltelor.at.dynamic.detail.DynamicDetailWidgetT;
import com.peltelor.at.dynamic.tab.DynamicTabFragmentT;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Test
    public void commentReplyAndDelete() {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        JSONObject author = AppRunner.otherUser("13800005701");
        String feedId = AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=聊聊").getString("id");
        AppRunner.post("/api/feeds/comment", "sid=" + author.getString("sid") + "&feed_id=" + feedId + "&content=沙发");
        MainActivity main = AppRunner.signIn("13800005702");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        DynamicTabFragmentT tab = (DynamicTabFragmentT) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> tab.feedFragment != null && tab.feedFragment.presenter != null && tab.feedFragment.presenter.getDynamic(0) != null
                && "聊聊".equals(tab.feedFragment.presenter.getDynamic(0).getContent())
                && tab.feedFragment.recyclerView.getLayoutManager().findViewByPosition(0) != null, 10000);
        click(tab.feedFragment.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_content));
        DynamicDetailActivityT detail = follow(main, DynamicDetailActivityT.class);
        DynamicDetailWidgetT widget = detail.findViewById(R.id.widget);
        waitFor(() -> widget.commentListFragment.recyclerView != null
                && widget.commentListFragment.recyclerView.getLayoutManager().findViewByPosition(0) != null, 20000);
        RecyclerView list = widget.commentListFragment.recyclerView;

        ((EditText) widget.chatInput.findViewById(R.id.et_content)).setText("好看");
        click(widget.chatInput.findViewById(R.id.tv_send));
        waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);

        View others = list.getLayoutManager().findViewByPosition(findRow(list, "沙发"));
        click(others);
        ((EditText) widget.chatInput.findViewById(R.id.et_content)).setText("谢谢");
        click(widget.chatInput.findViewById(R.id.tv_send));
        waitFor(() -> list.getAdapter().getItemCount() == 3, 5000);
        assertEquals("回复用户" + author.getIntValue("id") + "：谢谢", comments(feedId).getJSONObject(0).getString("content"));

        list.getLayoutManager().findViewByPosition(findRow(list, "好看")).performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConversationSelectCategoryDialog
                && ((ConversationSelectCategoryDialog) ShadowDialog.getLatestDialog()).recyclerView.getLayoutManager().findViewByPosition(0) != null, 5000);
        click(((ConversationSelectCategoryDialog) ShadowDialog.getLatestDialog()).recyclerView.getLayoutManager().findViewByPosition(0));
        waitFor(() -> comments(feedId).size() == 2, 5000);
    }

    private static JSONArray comments(String feedId) {
        return AppRunner.post("/api/feeds/comment_list", "sid=" + RuntimeData.getInstance().getSid() + "&id=" + feedId)
                .getJSONArray("feed_comments");
    }

    private static int findRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && ((android.widget.TextView) row.findViewById(R.id.tv_content)).getText().toString().contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
