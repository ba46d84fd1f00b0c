/*
 * Shared setup for the launcher tests: a fresh stub server and the Robolectric application for
 * each test, plus helpers to save auto-login credentials, launch HomeTabhostActivityNew, and read
 * back what happened. Subclasses observe the app through three records: requests recorded by the
 * stub, log items stored by LogReportMgr, and activity starts queued on the application shadow.
 * started() consumes that queue, so each call sees only starts made after the previous call.
 */
package cn.welravia.wisdom.city.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.welravia.testing.Host;
import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.simico.activity.home.HomeTabhostActivityNew;
import cn.welravia.wisdom.city.sqlite.model.LogItem;
import cn.welravia.wisdom.tools.MD5;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import stub.server.StubServer;

/** Stub server, the launcher and small looks at what it did (accounts in stub/server/data/account.json). */
abstract class HomeTestBase {
    /**
     * PASSWORD is the plain text; savedCredentials stores its MD5 hash, as a former login does.
     */
    static final String MOBILE = "18955100001", PASSWORD = "hf2024abc";
    StubServer stub;
    Application app;

    @Before
    public void startServer() throws Exception {
        // A new stub for each test, stopped in @After so it is stopped even when the test fails.
        stub = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        stub.stop();
    }

    /** What a former login left for auto-login. */
    void savedCredentials(String mobile, String password) {
        SharedPreferencesUtil.setValue(app, "k_login_mobile", mobile);
        // The hash is stored, so a test passing "wrong" saves the hash of "wrong" and auto-login
        // fails against the stub.
        SharedPreferencesUtil.setValue(app, "k_login_password", MD5.getMD5Str(password));
    }

    ActivityController<HomeTabhostActivityNew> launch(Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible; a
        // null intent gives Robolectric's default launch intent.
        return Robolectric.buildActivity(HomeTabhostActivityNew.class, intent).setup();
    }

    /** Without saved credentials auto-login fails four times, then stores the "open" log. */
    ActivityController<HomeTabhostActivityNew> launchSettled() {
        ActivityController<HomeTabhostActivityNew> c = launch(null);
        // Returns the controller so tests can still drive pause, resume and focus.
        Host.await(() -> actions().contains("index/open"), 10000);
        return c;
    }

    int requests(String path) {
        // Every path is prefixed with /icity/ and all recorded requests to it are counted,
        // including retries.
        return stub.requests("/icity/" + path).size();
    }

    String param(String path, String name) {
        List<StubServer.Request> r = stub.requests("/icity/" + path);
        // Reads the parameter from the most recent request only; with no request to that path,
        // get(-1) throws and the test fails.
        return r.get(r.size() - 1).param(name);
    }

    List<String> actions() {
        List<String> out = new ArrayList<>();
        for (LogItem l : LogReportMgr.getInstance().queryLogs(app)) {
            // For example, type index, action open and mobile 18955100001 give
            // "index/open/18955100001", while an empty mobile gives "index/open".
            out.add(l.getType() + "/" + l.getAction() + (l.getMobile().isEmpty() ? "" : "/" + l.getMobile()));
        }
        return out;
    }

    static String text(Object parent, int id) {
        // Accepts a View or an Activity as the parent; any other object fails the cast.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Component class names of the activities started from the app so far. */
    List<String> started() {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            out.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData());
        }
        return out;
    }
}
