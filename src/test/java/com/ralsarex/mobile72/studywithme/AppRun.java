/*
 * Base for app tests. Before each test it starts the in-JVM server and a fresh host; after each it
 * closes the host and then stops the server, so every test begins from new state. The helpers
 * drive screens through the host by view id name or visible text. They read the picture code the
 * server drew last, so a log-in helper must run while the log-in screen shows its code.
 */
package com.ralsarex.mobile72.studywithme;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

import server.Host;
import server.Server;

/**
 * The app with the replacement server in the same JVM, run through the start's host: a test
 * starts screens as the app does and acts as a user.
 */
public abstract class AppRun {

    protected Server server;
    protected Host host;

    @Before
    public void startServer() throws Exception {
        server = Server.start();
        host = new Host();
    }

    @After
    public void stopServer() {
        // Closed in the reverse order of creation.
        host.close();
        server.stop();
    }

    /** Logs in on the log-in screen with the picture code the server drew, and skips the ad. */
    protected void logIn(String account, String password, String role) throws Exception {
        submitLogIn(account, password, role);
        // The skip button may be absent; without it no wait is needed.
        if (host.view("iv_skip") != null) {
            host.click("iv_skip");
            // The log-in screen, once left, warns 1 s later unless a log-in screen or the main
            // screen is on top (AlarmService): a test's next screen waits for that look.
            host.waitFor(1000);
        }
    }

    /** Fills in the log-in screen with the picture code the server drew and sends it. */
    protected void submitLogIn(String account, String password, String role) {
        host.click("text_teacher");
        host.click(role);
        host.type("ed_account", account);
        host.type("ed_password", password);
        host.type("picture_et", Server.lastCode());
        host.click("login");
    }

    /** Logs in on the school (XXT) log-in screen, in Hubei, with the picture code the server drew. */
    protected void schoolLogIn(String account, String role) {
        host.click("school_login_image");
        host.click("provincetext");
        host.click("湖北省");
        host.click("roletext");
        host.click(role);
        host.type("ed_account", account);
        // The school log-in always uses this fixed password, unlike the 123456 that launchAndLogIn
        // passes.
        host.type("ed_password", "654321");
        host.type("picture_et", Server.lastCode());
        host.click("login");
    }

    /** The launcher's start as a first start goes: the introduction, then the log-in screen. */
    protected void launchAndLogIn(String account, String role) throws Exception {
        host.launch();
        logIn(account, "123456", role);
    }

    protected String text(String idName) {
        // String.valueOf turns a null text into "null" instead of throwing. A missing view throws
        // NullPointerException, and a view that is not a TextView throws ClassCastException.
        return String.valueOf(((TextView) host.view(idName)).getText());
    }

    /** Scans a class's QR code on a scan screen: its button, then the picture the server draws of the code. */
    protected void scanClassCode(long classId) throws Exception {
        host.click("scan");
        assertScreen(com.ralsarex.mobile72.studywithme.activity.QRCodeCaptureActivity.class);
        host.click("qrcode_capture_pick");
        // Picks the picture at the log-in server's createQRCode path followed by the class id.
        host.step("pick " + Consts.LOGIN_SERVER + "/" + Consts.SERVER_createQRCode + classId);
    }

    protected void assertScreen(Class<?> type) {
        // Compares class names, so a missing top screen fails with a readable null instead of a
        // NullPointerException.
        assertEquals(type.getName(), host.top() == null ? null : host.top().getClass().getName());
    }
}
