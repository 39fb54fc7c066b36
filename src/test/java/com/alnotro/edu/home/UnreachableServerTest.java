/*
 * Runs three screens against a server address where nothing listens and checks that each shows its
 * network error toast. A socket bound to port 0 gets a free port from the system and is closed
 * before any test, so connections to that port are refused. The previous edu.server value is kept
 * before the class and restored after it, and AppRun.settle runs after each test.
 */
package com.alnotro.edu.home;

import android.content.Intent;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.ui.home.BranchSchoolInquiryActivity;
import com.alnotro.edu.ui.home.MasterTeamActivity;
import com.alnotro.edu.ui.home.ResourcesListActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;

/**
 * The app's server setting (edu.server) names a port nothing listens on. The class has a sandbox of
 * its own (an instrumented package no other class names), so the app's classes load afresh and read it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alnotro.edu.home.unreachable")
public class UnreachableServerTest {
    private static String setting;

    @BeforeClass
    public static void closedPort() throws Exception {
        // Closing the socket at the end of the try releases the port, leaving a number that was
        // free a moment ago with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            setting = Screens.swapServer("http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @AfterClass
    public static void restore() {
        // Passing the saved value puts the old setting back, or clears the property when there was
        // none, because swapServer clears it on null.
        Screens.swapServer(setting);
    }

    @After
    public void settle() throws Exception {
        AppRun.settle();
    }

    @Test
    public void branchSchoolsShowTheNetworkError() throws Exception {
        Robolectric.buildActivity(BranchSchoolInquiryActivity.class).setup();
        AppRun.waitForToast("网络错误，请稍后再试");
    }

    @Test
    public void teachersShowTheNetworkError() throws Exception {
        Robolectric.buildActivity(MasterTeamActivity.class).setup();
        AppRun.waitForToast("网络错误，请稍后再试");
    }

    @Test
    public void examinationsShowTheirOwnMessageAndStopTheSpinner() throws Exception {
        ResourcesListActivity list = Robolectric.buildActivity(ResourcesListActivity.class,
                new Intent().putExtra("type", "20")).setup().get();
        AppRun.waitForToast("网络连接失败,请稍后再试");
        // Exactly one toast must be shown, so the examinations list reports this failure once and
        // not a second time with the general network message.
        assertEquals(1, ShadowToast.shownToastCount());
        AppRun.refreshUntilTheSpinnerStops(Screens.list(list));
    }
}
