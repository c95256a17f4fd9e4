/*
 * Exercises the family centre for a signed-in user: opening it, searching for and creating
 * families, the member's card and recommended list, renaming, and joining a family and then
 * reaching its chat from the messages tab and from the family's row. Each test sets the server
 * variant to VARIANT_NORMAL and resets the app itself, because the class only starts the server
 * once. Families are seeded by posting to /api/families/create with another user's sid or the
 * signed-in user's sid before the screens open. The helpers lay RecyclerViews out at fixed sizes
 * so their rows exist to be read and clicked, and editDialog picks the name dialog out of all the
 * dialogs shown.
 */
package family;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.CreateFamilyActivityCMM;
import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyListPageActivityCMM;
import c.m.m.yuanfen.YuanFenTabFragmentCMM;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyCentreTest {

    /**
     * Only the server is started here; each test resets the app and sets the variant on its own.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Test
    public void withoutFamilyTheCentreOffersCreateAndFindsAFamilyByName() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        JSONObject leader = AppRunner.otherUser("13800007781");
        // The leader's family exists before this user signs in, so the user belongs to no family
        // and the search has something to find.
        AppRunner.post("/api/families/create", "sid=" + leader.getString("sid") + "&name=银河");
        MainActivity main = AppRunner.signIn("13800007782");

        // showSubtitle with an empty string opens the centre directly; openCentre further down
        // takes the route through the home menu instead.
        ApiProvider.getSessionApi().showSubtitle("");
        FamilyListPageActivityCMM centre = follow(main, FamilyListPageActivityCMM.class);
        // With no family, the centre shows the create button, hides the family card and shows the
        // top-right icon, which here opens search.
        waitFor(() -> centre.findViewById(R.id.tv_create_family).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, centre.findViewById(R.id.cl_family_root).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_top_right).getVisibility());

        click(centre.findViewById(R.id.view_top_right));
        Dialog search = editDialog();
        ((EditText) search.findViewById(R.id.edit)).setText("银河");
        click(search.findViewById(R.id.tv_confirm));
        // The detail screen is started asynchronously after the search, so the test waits for a
        // started activity before follow takes it.
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 5000);
        FamilyDetailActivityCMM found = follow(centre, FamilyDetailActivityCMM.class);
        waitFor(() -> "银河".contentEquals(((TextView) found.findViewById(R.id.tv_family_name)).getText()), 5000);
        // The found family has only its leader, so its member count reads one.
        assertEquals("成员：1人", ((TextView) found.findViewById(R.id.tv_family_user_num)).getText().toString());

        click(centre.findViewById(R.id.tv_create_family));
        CreateFamilyActivityCMM create = follow(centre, CreateFamilyActivityCMM.class);
        ((EditText) create.findViewById(R.id.et_family_name)).setText("星河");
        ((EditText) create.findViewById(R.id.et_family_notice)).setText("每晚八点语音房见");
        // Creating finishes the create screen and opens the new family's detail, which shows both
        // the name and the notice entered.
        click(create.findViewById(R.id.tv_family_create));
        waitFor(create::isFinishing, 5000);
        FamilyDetailActivityCMM mine = follow(create, FamilyDetailActivityCMM.class);
        waitFor(() -> "星河".contentEquals(((TextView) mine.findViewById(R.id.tv_family_name)).getText()), 5000);
        assertEquals("每晚八点语音房见", ((TextView) mine.findViewById(R.id.tv_family_notice)).getText().toString());

        // A second create by the same user is refused with a toast, and the wait expects its exact
        // text.
        click(centre.findViewById(R.id.tv_create_family));
        CreateFamilyActivityCMM again = follow(centre, CreateFamilyActivityCMM.class);
        ((EditText) again.findViewById(R.id.et_family_name)).setText("第二个");
        click(again.findViewById(R.id.tv_family_create));
        waitFor(() -> "你已经有家族了".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void aMemberSeesTheFamilyCardAndTheRecommendedFamilies() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        JSONObject other = AppRunner.otherUser("13800007783");
        AppRunner.post("/api/families/create", "sid=" + other.getString("sid") + "&name=晨星");
        MainActivity main = AppRunner.signIn("13800007784");
        // The signed-in user creates a family with its own sid from RuntimeData, so the centre
        // shows that family as the member's card.
        AppRunner.post("/api/families/create", "sid=" + com.app.model.RuntimeData.getInstance().getSid() + "&name=暮光");

        ApiProvider.getSessionApi().showSubtitle("");
        FamilyListPageActivityCMM centre = follow(main, FamilyListPageActivityCMM.class);
        waitFor(() -> centre.findViewById(R.id.cl_family_root).getVisibility() == View.VISIBLE, 5000);
        assertEquals("暮光", ((TextView) centre.findViewById(R.id.tv_family_name)).getText().toString());
        // The card's avatar list has one entry, since the creator is the family's only member.
        assertEquals(1, ((RecyclerView) centre.findViewById(R.id.rv_family_avatar)).getAdapter().getItemCount());

        RecyclerView list = centre.findViewById(R.id.recyclerview);
        // The recommended list holds two families: the other user's and the user's own.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000);
        // Measuring and laying out at 720x1280 makes the RecyclerView bind its rows as children,
        // so getChildAt can read them.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The first row's button is checked for the join label and the second row's for the
        // enter-chat label.
        assertEquals("申请加入", ((TextView) list.getChildAt(0).findViewById(R.id.tv_join)).getText().toString());
        assertEquals("进入聊天", ((TextView) list.getChildAt(1).findViewById(R.id.tv_join)).getText().toString());
        click(list.getChildAt(0));
        follow(centre, FamilyDetailActivityCMM.class);

        // Turning the screen builds the centre again, with its families.
        centre.recreate();
        // The recreated centre is a new instance; it is found through RuntimeData and must differ
        // from the old reference.
        waitFor(() -> com.app.model.RuntimeData.getInstance().getCurrentActivity() instanceof FamilyListPageActivityCMM
                && com.app.model.RuntimeData.getInstance().getCurrentActivity() != centre, 5000);
        RecyclerView again = com.app.model.RuntimeData.getInstance().getCurrentActivity().findViewById(R.id.recyclerview);
        // The new instance loads its two families again.
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 2, 5000);
    }

    @Test
    public void theLeaderRenamesTheFamilyFromTheCentre() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800007785");
        // The id from the create reply is kept so the stored name can be checked on the server
        // after the rename.
        int id = AppRunner.post("/api/families/create", "sid=" + com.app.model.RuntimeData.getInstance().getSid() + "&name=旧名").getIntValue("id");

        ApiProvider.getSessionApi().showSubtitle("");
        FamilyListPageActivityCMM centre = follow(main, FamilyListPageActivityCMM.class);
        TextView name = centre.findViewById(R.id.tv_family_name);
        // The card's name view is kept across the rename, so the rename has to update that same
        // TextView on the open centre.
        waitFor(() -> "旧名".contentEquals(name.getText()), 10000);
        // For the family's creator, the top-right control opens the rename dialog, where for a
        // user without a family it opened search.
        click(centre.findViewById(R.id.view_top_right));
        Dialog rename = editDialog();
        ((EditText) rename.findViewById(R.id.edit)).setText("新名");
        click(rename.findViewById(R.id.tv_confirm));
        waitFor(() -> "新名".contentEquals(name.getText()), 10000);
        // The server's stored family has taken the new name as well as the screen.
        assertEquals("新名", server.getFamily(id).get("name"));
    }

    @Test
    public void aNewUserReachesTheCentreFromHomeJoinsAFamilyAndOpensItsChatFromTheMessagesAndItsRow() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        JSONObject leader = AppRunner.otherUser("13800007786");
        AppRunner.post("/api/families/create", "sid=" + leader.getString("sid") + "&name=极光");
        MainActivity main = AppRunner.signIn("13800007787");

        // This test reaches the centre through the home menu rather than through showSubtitle.
        FamilyListPageActivityCMM centre = openCentre(main);
        waitFor(() -> row(centre, "极光") != null, 5000);
        // The row's join button opens a dialog titled with the family name; the test confirms it
        // and waits for it to close.
        click(row(centre, "极光").findViewById(R.id.tv_join));
        Dialog invitation = ShadowDialog.getLatestDialog();
        assertEquals("极光", ((TextView) invitation.findViewById(R.id.tv_dialog_title)).getText().toString());
        click(invitation.findViewById(R.id.tv_dialog_confirm));
        waitFor(() -> !invitation.isShowing(), 5000);

        click(((android.view.ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(2));
        RecyclerView messages = main.getSupportFragmentManager().findFragmentByTag("messages").getView().findViewById(R.id.recyclerview);
        // The joined family's conversation is the single row on the messages tab;
        // findViewHolderForAdapterPosition stays null until that row is laid out, hence both
        // conditions in the wait.
        waitFor(() -> messages.getAdapter().getItemCount() == 1 && messages.findViewHolderForAdapterPosition(0) != null, 5000);
        click(messages.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null, 5000);
        follow(centre, FamilyChatActivityCMM.class);

        click(((android.view.ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(0));
        // A fresh centre, opened again from home, shows the joined family's row with the
        // enter-chat label, and tapping it opens the chat as well.
        FamilyListPageActivityCMM again = openCentre(main);
        waitFor(() -> row(again, "极光") != null, 5000);
        TextView join = row(again, "极光").findViewById(R.id.tv_join);
        assertEquals("进入聊天", join.getText().toString());
        click(join);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 5000);
        follow(again, FamilyChatActivityCMM.class);
    }

    /** The family centre, opened from the home's top menu 家族. */
    public static FamilyListPageActivityCMM openCentre(MainActivity main) {
        // Reads topMenuAdapter and topMenuRecycler straight from the home fragment, waits until
        // the menu has an adapter and four children, then taps the fourth, at index 3.
        YuanFenTabFragmentCMM home = (YuanFenTabFragmentCMM) main.getSupportFragmentManager().findFragmentByTag("home");
        waitFor(() -> home.topMenuAdapter != null && home.topMenuRecycler.getChildCount() == 4, 5000);
        click(home.topMenuRecycler.getChildAt(3));
        return follow(main, FamilyListPageActivityCMM.class);
    }

    /** Taps the centre's banner (the family room's). */
    public static void clickBanner(FamilyListPageActivityCMM centre) {
        com.youth.banner.Banner banner = centre.findViewById(R.id.banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE, 5000);
        // The banner's pages are the RecyclerView inside its ViewPager2; laying it out at 720x300
        // creates page 0 so that it can be clicked.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 720, 300);
        click(pages.getChildAt(0));
    }

    /** The row of the named family in a family list, laid out. */
    static View row(FamilyListPageActivityCMM centre, String name) {
        RecyclerView list = centre.findViewById(R.id.recyclerview);
        if (list == null) {
            return null;
        }
        // A height of 20000 gives room to bind every row that fits within it, including rows past
        // a normal screen; a row beyond that height would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is expected to hold a tv_name TextView, and contentEquals compares the name
            // with the displayed CharSequence.
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The name dialog among those shown (a progress dialog may come after it). */
    private static Dialog editDialog() {
        // getShownDialogs includes dialogs that have since been dismissed, hence the isShowing
        // check; the first match in list order is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.edit) != null) {
                return dialog;
            }
        }
        // A missing dialog is thrown as an AssertionError, so JUnit reports it as a test failure.
        throw new AssertionError("no name dialog shown");
    }
}
