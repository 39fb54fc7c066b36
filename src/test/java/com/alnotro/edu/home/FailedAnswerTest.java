package com.alnotro.edu.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.stub.ApiServer;
import com.alnotro.edu.ui.find.ActivityArticles;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The app's server setting (edu.server) names a place where the API server stand-in offers none of the
 * app's calls, so every answer is a failure (status 0) whose info names the missing call. The class has
 * a sandbox of its own (an instrumented package no other class names), so the app's classes read it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alnotro.edu.home.failed")
public class FailedAnswerTest {
    private static ApiServer server;
    private static String setting;

    @BeforeClass
    public static void serverWithoutTheCalls() {
        server = ApiServer.start();
        // swapServer returns the setting it replaced. The added "gone/" makes every call go to
        // /gone/api/, where the server has nothing.
        setting = Screens.swapServer(server.baseUrl() + "gone/");
    }

    @AfterClass
    public static void restore() {
        // The replaced setting goes back after all tests of the class, then the server stops.
        Screens.swapServer(setting);
        server.stop();
    }

    @After
    public void settle() throws Exception {
        // Lets each test's pending work end before the next test starts.
        AppRun.settle();
    }

    private static void waitForToast(String call) throws Exception {
        // The toast carries the server's info, e.g. "没有这个接口: /gone/api/School/GetAllSchool".
        AppRun.waitForToast("没有这个接口: /gone/api/" + call);
    }

    @Test
    public void branchSchoolsShowTheInfo() throws Exception {
        Robolectric.buildActivity(BranchSchoolInquiryActivity.class).setup();
        waitForToast("School/GetAllSchool");
    }

    @Test
    public void teachersAndArticlesShowTheInfo() throws Exception {
        Robolectric.buildActivity(MasterTeamActivity.class).setup();
        waitForToast("Teacher/GetTeacher");
        Robolectric.buildActivity(ActivityArticles.class, new Intent().putExtra("id", 1)).setup();
        waitForToast("Article/GetArticle");
    }

    @Test
    public void resourcesOnlyStopTheRefreshSpinner() throws Exception {
        ResourcesListActivity list = Robolectric.buildActivity(ResourcesListActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        RecyclerView recycler = Screens.list(list);
        // On a failed answer the resources list shows no toast. It only stops the spinner, so the
        // list stays empty.
        AppRun.refreshUntilTheSpinnerStops(recycler);
        assertEquals(0, AppRun.rows(recycler));
        assertNull(ShadowToast.getLatestToast());
    }
}
