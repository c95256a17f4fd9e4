/*
 * Checks that URLs are joined onto the configured server base and that the signed-in session is
 * read back by a new RuntimeData.
 */
package com.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.bravatro.assemble.AppRunner;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuntimeDataTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
        AppRunner.resetApp();
    }

    @Test
    public void urlsAreBuiltOnTheCurrentServer() {
        UrlManager urls = new UrlManager(new String[]{"http://h:1/"}, ApplicationProvider.getApplicationContext());
        assertEquals("http://h:1/api/a", urls.getURL("/api/a", false));
        assertEquals("http://h:1/api/a", urls.getURL("api/a", false));
        assertEquals("https://other/x", urls.getURL("https://other/x", false));
        urls.replaceDomain(Arrays.asList("http://g:2"));
        assertEquals("http://g:2/api/a", urls.getURL("/api/a", false));
    }

    @Test
    public void sessionOutlivesTheProcess() {
        RuntimeData.getInstance().setSid("s1");
        RuntimeData.getInstance().setUserId("7");
        RuntimeData.getInstance().setLoginStatus(true);
        // The test expects this empty sid not to replace the stored "s1".
        RuntimeData.getInstance().setSid("");

        // A new instance stands for a process restart and must read the stored sid, user id and
        // login flag.
        RuntimeData restarted = new RuntimeData();
        RuntimeData.setInstance(restarted);
        assertEquals("s1", restarted.getSid());
        assertEquals("7", restarted.getUserId());
        assertTrue(restarted.getLoginStatus());
    }
}
