/*
 * Drives the signed-in app under Robolectric against the server held by AppRunner to check
 * behaviour around backgrounding and system entry points. The areas covered are the message socket
 * closing and reopening, push token binding and tapped pushes, crash reports from a worker thread,
 * package and resumed downloads, the agreement page, and the daily sign-in dialog shown on return.
 * The server is started once for the class, and before each test its variant is set back to normal
 * and the app is reset. A test that needs another variant therefore sets it and resets the app a
 * second time. Asynchronous results are polled with waitFor and a time limit instead of being
 * asserted at once.
 */
package background;

import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import app.api.ApiProvider;
import app.download.DownloadTask;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.WebActivity;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.util.FileUtil;
import com.app.webwidget.WebWidget;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.SignInDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import event.AppStateManager;
import event.MessageSocket;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Runs once for the class, so every test below talks to the one server started here.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    /**
     * The variant is set before resetApp so that each reset starts from the normal variant,
     * whatever the previous test switched to.
     */
    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
    }

    @Test
    public void pushStreamClosesInBackgroundAndOpensOnReturn() {
        JSONObject partner = AppRunner.otherUser("13800005550");
        AppRunner.signIn("13800005551");
        // RuntimeData holds the signed-in user's id as a string; it is parsed because the server's
        // per-user queries take an int.
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // Waiting for a connected socket first gives toBackground something to close; without it
        // the disconnected check below could pass with no close ever happening.
        waitFor(() -> AppStateManager.getInstance().getSocketState() == MessageSocket.STATE_CONNECTED, 10000);

        AppRunner.toBackground();
        // Asserted with no wait, so the socket state must already be disconnected by the time
        // toBackground returns.
        assertEquals(MessageSocket.STATE_DISCONNECTED, AppStateManager.getInstance().getSocketState());
        // The message is posted only after the server-side client status for this user also reads
        // "0", so it is created while the app is in the background.
        waitFor(() -> "0".equals(server.getClientStatus(me)), 5000);
        // The partner, using its own session id, creates a text chat addressed to the signed-in
        // user.
        AppRunner.post("/api/chats/create", "sid=" + partner.getString("sid") + "&user_id=" + me
                + "&content_type=text/normal&content=回来了");
        int partnerId = partner.getIntValue("id");

        AppRunner.toForeground();
        waitFor(() -> AppStateManager.getInstance().getSocketState() == MessageSocket.STATE_CONNECTED, 10000);
        // The lookup is repeated inside the condition because the partner's row may not exist yet;
        // checking for null first keeps getContent from throwing while polling.
        waitFor(() -> ChatListDM.findByUserId(partnerId) != null
                && "回来了".equals(ChatListDM.findByUserId(partnerId).getContent()), 5000);
    }

    @Test
    public void pushTokenIsBoundAndATappedPushOpensItsUrl() {
        MainActivity main = AppRunner.signIn("13800005552");
        Context context = ApplicationProvider.getApplicationContext();
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // The token is bound to the account some time after sign-in, so it is polled; the server's
        // copy must then equal the id the push client reports locally.
        waitFor(() -> server.getPushToken(me) != null, 5000);
        assertEquals(MiPushClient.getRegId(context), server.getPushToken(me));

        Bundle extra = new Bundle();
        extra.putString("url", server.getBaseUrl() + "/m/notice");
        // Simulates an arriving push: the broadcast is limited to this package and carries a text
        // plus an extras bundle whose url points at a server page.
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .putExtra("content", "新消息").putExtra("extra", extra));
        // Idling the main looper delivers the broadcast and runs whatever the receiver posts,
        // before the started activities are followed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The main screen is opened with the push's link and follows it.
        MainActivity linked = AppRunner.follow(main, MainActivity.class);
        WebActivity web = AppRunner.follow(linked, WebActivity.class);
        WebWidget widget = web.findViewById(com.bravatro.assemble.R.id.widget);
        // The title callback is invoked directly on the chrome client, to check that the web
        // screen copies the page title into its top bar text view.
        shadowOf(widget.webView).getWebChromeClient().onReceivedTitle(widget.webView, "系统通知");
        assertEquals("系统通知", ((android.widget.TextView) web.findViewById(com.bravatro.assemble.R.id.txt_top_center)).getText().toString());
    }

    @Test
    public void crashOnAWorkerThreadIsReported() throws Exception {
        AppRunner.signIn("13800005553");
        // The report list may already hold entries, so the count is taken first and the new report
        // is the one at that index.
        int before = server.getCrashReports().size();
        // An exception thrown here is uncaught, so it goes to the thread's default
        // uncaught-exception handler, which is where the app's crash reporting has to pick it up.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("broken worker");
        }, "worker");
        worker.start();
        // join returns only after the thread has died, which is after its uncaught-exception
        // handler has run, so the report count is checked without polling.
        worker.join();
        assertEquals(before + 1, server.getCrashReports().size());
        java.util.Map<String, String> report = server.getCrashReports().get(before);
        // A report is a map of string fields; its stack trace field must contain the exception
        // message thrown above.
        assertTrue(report.get("java_stacktrace").contains("broken worker"));
        // No tombstone files may remain once this Java crash has been reported.
        assertEquals(0, xcrash.TombstoneManager.getAllTombstones().length);
    }

    @Test
    public void packageLinkedFromAWebPageIsDownloadedAndInstalled() {
        MainActivity main = AppRunner.signIn("13800005554");
        // 300 × 1024 = 307200 random bytes with a fixed seed; the cached file's length is compared
        // against this size at the end.
        byte[] apk = new byte[300 * 1024];
        new java.util.Random(7).nextBytes(apk);
        String apkUrl = server.publishFile(apk);
        // The download page is opened through the session API, which starts a WebActivity from the
        // main screen.
        ApiProvider.getSessionApi().openUrl(server.getBaseUrl() + "/m/download");
        WebActivity web = AppRunner.follow(main, WebActivity.class);
        WebWidget widget = web.findViewById(com.bravatro.assemble.R.id.widget);
        // The download listener is called directly, as if the page had offered the package, with
        // an empty user agent and content disposition and the package mime type and full length.
        shadowOf(widget.webView).getDownloadListener().onDownloadStart(apkUrl, "", "", "application/vnd.android.package-archive", apk.length);

        // A one-element array lets the lambda keep the intent it found, since locals captured by a
        // lambda must be effectively final.
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so polling walks past any earlier
        // non-install intents until a VIEW intent appears.
        waitFor(() -> (install[0] = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()), 10000);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The cached file's path is derived from the download url; a complete download leaves it
        // exactly 307200 bytes long.
        assertEquals(apk.length, new java.io.File(FileUtil.getCacheFilePath(apkUrl)).length());
    }

    @Test
    public void resumedDownloadFetchesOnlyTheRest() throws Exception {
        AppRunner.signIn("13800005555");
        byte[] data = new byte[250 * 1024];
        new java.util.Random(8).nextBytes(data);
        String url = server.publishFile(data);
        // The first 100 KiB (102400 bytes) are written beforehand to the path the task will use,
        // as a partial earlier download.
        java.io.File file = new java.io.File(FileUtil.getCacheFilePath(url));
        java.nio.file.Files.write(file.toPath(), java.util.Arrays.copyOf(data, 100 * 1024));
        DownloadTask task = DownloadTask.create().setUrl(url);
        // With resumable set, localPath on the partial file and fileSize at the full 256000 bytes,
        // the task has to fetch only bytes 102400 to 256000, that is 153600 bytes, and append
        // them.
        task.resumable = true;
        task.localPath = file.getPath();
        task.fileSize = data.length;
        task.download(false);
        waitFor(task::isSuccess, 10000);
        // A byte-for-byte match fails both if the whole file is appended after the prefix (the
        // length grows to 358400) and if the prefix is replaced with other data.
        assertTrue(java.util.Arrays.equals(data, java.nio.file.Files.readAllBytes(file.toPath())));
    }

    @Test
    public void agreementLinkOpensTheServersPage() throws Exception {
        // This test needs the auth variant, so it overrides the per-test setting and resets the
        // app again under it.
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        // The page is published before sign-in; its body text is what the final check looks for.
        server.publishPage("/m/product_channels/agree", "<html><head><title>用户协议</title></head><body>条款</body></html>");
        MainActivity main = AppRunner.signIn("13800005556");
        ApiProvider.getSessionApi().openAboutUs();
        Activity about = AppRunner.follow(main, com.peltelor.at.activity.AboutUsActivityAuthT.class);
        android.widget.TextView protocol = about.findViewById(com.peltelor.main.at.R.id.tv_protocol);
        // The protocol text is a Spanned with a clickable span covering its first character;
        // calling that span's onClick is what a tap on the link does.
        android.text.Spanned text = (android.text.Spanned) protocol.getText();
        text.getSpans(0, 1, android.text.style.ClickableSpan.class)[0].onClick(protocol);

        WebActivity web = AppRunner.follow(about, WebActivity.class);
        WebWidget widget = web.findViewById(com.bravatro.assemble.R.id.widget);
        String pageUrl = shadowOf(widget.webView).getLastLoadedUrl();
        // The loaded url carries a query after the path, so only the prefix up to the question
        // mark is compared.
        assertTrue(pageUrl.startsWith(server.getBaseUrl() + "/m/product_channels/agree?"));
        // The web view client is asked for the page through shouldInterceptRequest with a
        // hand-built GET request, so a non-null 200 response means the client itself produced the
        // page.
        android.webkit.WebResourceResponse page = shadowOf(widget.webView).getWebViewClient()
                .shouldInterceptRequest(widget.webView, new GetRequest(pageUrl));
        assertEquals(200, page.getStatusCode());
        // The body is decoded as UTF-8 before looking for the page's body text.
        assertTrue(new String(page.getData().readAllBytes(), "UTF-8").contains("条款"));
    }

    @Test
    public void signInRefusedByTheServerSaysWhy() {
        AppRunner.signIn("13800055591");
        waitFor(() -> AppStateManager.getInstance().getSocketState() == MessageSocket.STATE_CONNECTED, 10000);
        // A background and foreground round trip after the socket connects is what brings up the
        // daily sign-in dialog in these tests.
        AppRunner.toBackground();
        AppRunner.toForeground();
        waitFor(() -> AppRunner.showing(SignInDialog.class) != null, 10000);
        SignInDialog bonus = AppRunner.showing(SignInDialog.class);
        // The same account took today's bonus on another device meanwhile.
        AppRunner.post("/api/daily_bonus/create", "sid=" + RuntimeData.getInstance().getSid());
        // Confirming now asks for a bonus the server already recorded, so the dialog must show the
        // refusal text in its content view instead of the success text.
        AppRunner.click(bonus.findViewById(com.bravatro.assemble.R.id.tv_dialog_confirm));
        android.widget.TextView content = bonus.findViewById(com.bravatro.assemble.R.id.tv_dialog_content);
        waitFor(() -> "今天已签到".equals(content.getText().toString()), 5000);
    }

    /** A page request as the web view makes it. */
    private static final class GetRequest implements android.webkit.WebResourceRequest {
        /**
         * Parsed once in the constructor; getUrl returns this same Uri every time.
         */
        private final android.net.Uri url;

        GetRequest(String url) {
            this.url = android.net.Uri.parse(url);
        }

        @Override
        public android.net.Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            // Main frame, with a gesture and no redirect, as a top-level load of a tapped link is
            // described.
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return true;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public java.util.Map<String, String> getRequestHeaders() {
            // A new empty map on each call, so the intercepting code sees no request headers.
            return new java.util.HashMap<>();
        }
    }

    @Test
    public void serverPushesShowTheSignInBonusAndTheChatBanner() {
        JSONObject partner = AppRunner.otherUser("13800005557");
        MainActivity main = AppRunner.signIn("13800005558");
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        waitFor(() -> AppStateManager.getInstance().getSocketState() == MessageSocket.STATE_CONNECTED, 10000);
        // The same background and foreground round trip as in the refusal test, here followed by a
        // confirm the server accepts.
        AppRunner.toBackground();
        AppRunner.toForeground();
        waitFor(() -> AppRunner.showing(SignInDialog.class) != null, 10000);
        SignInDialog bonus = AppRunner.showing(SignInDialog.class);
        AppRunner.click(bonus.findViewById(com.bravatro.assemble.R.id.tv_dialog_confirm));
        // The server records the day's sign-in, and then the dialog's content view changes to the
        // success text.
        waitFor(() -> server.hasSignedInToday(me), 5000);
        waitFor(() -> "签到成功".equals(((android.widget.TextView) bonus.findViewById(com.bravatro.assemble.R.id.tv_dialog_content)).getText().toString()), 5000);

        // A partner message arriving while the main screen is shown must appear as an in-app
        // banner with the message text.
        AppRunner.post("/api/chats/create", "sid=" + partner.getString("sid") + "&user_id=" + me
                + "&content_type=text/normal&content=看横幅");
        // The banner's content view is absent from the hierarchy until the message arrives, so the
        // wait is for the view to exist.
        waitFor(() -> main.findViewById(com.bravatro.assemble.R.id.tv_tip_content) != null, 10000);
        assertEquals("看横幅", ((android.widget.TextView) main.findViewById(com.bravatro.assemble.R.id.tv_tip_content)).getText().toString());
    }
}
