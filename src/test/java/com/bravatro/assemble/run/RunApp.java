package com.bravatro.assemble.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the app under Robolectric from its launcher as a user would, against
 * the stand-in server, and writes a screenshot of each screen under target/screens/.
 */
public final class RunApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(StartRun.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app run: ok" : "app run: failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
