/*
 * Drives the feed-publishing screens of three server variants and checks what the server stored.
 * Each test signs in and reaches a create screen. It answers the media picker with a temporary
 * file, using the intent Robolectric recorded as started for a result, then taps the top-right
 * publish view and waits for the screen to finish. It then fetches the user's feeds and reads the
 * first one. publishAPicture holds the steps shared by the two tests whose create screens start
 * the picker directly and refuse to publish without a picture. The location test swaps in a
 * Geocoder shadow so the city is fixed.
 */
package feed;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.dialog.ConversationSelectCategoryDialog;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.dynamic.create.CreateDynamicActivityT;

import app.api.ApiProvider;
import c.m.m.activity.CreateDynamicActivityCMM;
import c.m.m.activity.CreateDynamicActivityCMMAu;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Started once for the class; because the server lives across tests, each test sets its
     * variant and resets the app itself.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Test
    public void publishTextWithPicture() throws Exception {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800005601");
        // iv_create_dynamic is clicked only after switching to the second child of the main tab
        // bar, as the other tests that use this button also do.
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        click(main.findViewById(R.id.iv_create_dynamic));
        CreateDynamicActivityT create = follow(main, CreateDynamicActivityT.class);

        RecyclerView media = create.findViewById(R.id.recyclerview);
        // findViewByPosition returns null until the list has laid out its first item, so the click
        // waits for it.
        waitFor(() -> media.getLayoutManager().findViewByPosition(0) != null, 5000);
        click(media.getLayoutManager().findViewByPosition(0));
        // In this variant, tapping the slot opens a menu dialog rather than the picker. Item 1 is
        // the entry used for a picture, while the video test picks item 2.
        ConversationSelectCategoryDialog menu = (ConversationSelectCategoryDialog) ShadowDialog.getLatestDialog();
        click(menu.recyclerView.getLayoutManager().findViewByPosition(1));
        // The intent comes from the shadow's record of activities started for a result, so
        // receiveResult can answer that exact request with the temp file's URI.
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("picture", ".png");
        // Three bytes are enough, because the later checks look at the stored text and the
        // uploaded URL, not at the file's bytes.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ((EditText) create.findViewById(R.id.et_content)).setText("今天天气好");
        click(create.findViewById(R.id.view_top_right));
        // A successful publish ends by finishing the screen. The longer 10000 limit leaves room
        // for the upload.
        waitFor(create::isFinishing, 10000);

        // Index 0 of the returned feeds array is taken as the feed just posted. This account posts
        // nothing else in the test.
        JSONObject feed = AppRunner.post("/api/feeds/user", "sid=" + RuntimeData.getInstance().getSid()
                + "&user_id=" + RuntimeData.getInstance().getUserId()).getJSONArray("feeds").getJSONObject(0);
        assertEquals("今天天气好", feed.getString("content"));
        // A file URL containing /files/ shows that the picture reached the server together with
        // the feed.
        assertTrue(feed.getJSONArray("file_urls").getString(0).contains("/files/"));
    }

    /** The blocked district's create screen (the navigator's) publishes text with a picture. */
    @Test
    public void blockedDistrictPublishesAPicture() throws Exception {
        server.setVariant(StandInServer.VARIANT_BLOCK_DISTRICT);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800005603");
        // No tab or button is clicked in this variant: after showDialogClose, follow expects the
        // create screen to have been started from the main screen.
        ApiProvider.getSessionApi().showDialogClose();
        publishAPicture(follow(main, CreateDynamicActivityCMMAu.class));
    }

    /** The normal variant's create button opens its create screen, which publishes the same way. */
    @Test
    public void normalCreateButtonPublishesAPicture() throws Exception {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800005604");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        click(main.findViewById(R.id.iv_create_dynamic));
        publishAPicture(follow(main, CreateDynamicActivityCMM.class));
    }

    /**
     * Used by the two picture tests, after the caller has already reached the create screen.
     */
    private static void publishAPicture(CreateDynamicActivityCMMAu create) throws Exception {
        click(create.findViewById(R.id.view_top_right));
        // Tapping publish before any picture is chosen must raise this toast, and the screen has
        // to stay usable for the steps below.
        assertEquals("发动态需图片哦～", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        RecyclerView media = create.findViewById(R.id.recyclerview);
        waitFor(() -> media.getLayoutManager().findViewByPosition(0) != null, 5000);
        // Here the slot starts the picker directly; there is no menu dialog in between.
        click(media.getLayoutManager().findViewByPosition(0));
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // An item count of 2 confirms the result was taken in before the text is set and publish
        // is tapped again.
        waitFor(() -> media.getAdapter().getItemCount() == 2, 5000);

        ((EditText) create.findViewById(R.id.et_content)).setText("街角的花");
        click(create.findViewById(R.id.view_top_right));
        waitFor(create::isFinishing, 10000);
        JSONObject feed = AppRunner.post("/api/feeds/user", "sid=" + RuntimeData.getInstance().getSid()
                + "&user_id=" + RuntimeData.getInstance().getUserId()).getJSONArray("feeds").getJSONObject(0);
        // The text typed after the picture was added is what the server must store as the feed's
        // content.
        assertEquals("街角的花", feed.getString("content"));
        assertTrue(feed.getJSONArray("file_urls").getString(0).contains("/files/"));
    }

    /** A video from the picker, and the city of the device's position, which the screen shows. */
    @Test
    @Config(shadows = CityGeocoder.class)
    public void publishVideoWithLocation() throws Exception {
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the last known GPS fix are set before sign-in, so both are in place
        // when the create screen opens and reads its location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        // These coordinates do not decide the city, because CityGeocoder answers every position
        // with the same locality.
        fix.setLongitude(120.15);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = AppRunner.signIn("13800005602");
        click(((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(1));
        click(main.findViewById(R.id.iv_create_dynamic));
        CreateDynamicActivityT create = follow(main, CreateDynamicActivityT.class);
        // The city must already be shown when follow returns, before any media is picked.
        assertEquals("杭州市", ((TextView) create.findViewById(R.id.tv_location)).getText().toString());

        RecyclerView media = create.findViewById(R.id.recyclerview);
        waitFor(() -> media.getLayoutManager().findViewByPosition(0) != null, 5000);
        click(media.getLayoutManager().findViewByPosition(0));
        ConversationSelectCategoryDialog menu = (ConversationSelectCategoryDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the same menu is the entry used for a video.
        click(menu.recyclerView.getLayoutManager().findViewByPosition(2));
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        File video = File.createTempFile("video", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // No text is typed, so the video feed is published with nothing set in et_content.
        click(create.findViewById(R.id.view_top_right));
        waitFor(create::isFinishing, 10000);

        JSONObject feed = AppRunner.post("/api/feeds/user", "sid=" + RuntimeData.getInstance().getSid()
                + "&user_id=" + RuntimeData.getInstance().getUserId()).getJSONArray("feeds").getJSONObject(0);
        assertEquals("video", feed.getString("type"));
        // The city from the shadow geocoder is sent with the feed and comes back from the server
        // as city_name.
        assertEquals("杭州市", feed.getString("city_name"));
    }

    /** The device's geocoder: every position lies in one city. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Replaces Geocoder.getFromLocation only for the test carrying the Config annotation. It
         * ignores all three arguments and returns a one-element list whose locality is the fixed
         * city.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }
}
