package com.alnotro.edu;

import com.alnotro.edu.constants.Constant;

import org.junit.After;
import org.junit.BeforeClass;

/** What every test class of the app shares: the server stand-in, and at each test's end all answers in and the statics reset. */
public abstract class AppCase {

    /**
     * Runs once per class. AppRun starts the server only once, so all classes share it.
     */
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** Puts the device at that place (read when the app starts). */
    protected static void near(String longitude, String latitude) {
        // Must be set before the app starts, because the app reads these values at start-up.
        System.setProperty("edu.longitude", longitude);
        System.setProperty("edu.latitude", latitude);
    }

    @After
    public void reset() throws Exception {
        // Settling first stops callbacks from the finished test from setting these fields after
        // they are cleared.
        AppRun.settle();
        // These statics outlive a test within the same JVM.
        Constant.memberShipId = null;
        Constant.mStuNumber = null;
        Constant.groupId = null;
    }
}
