package com.bralaVex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of either program (-Dapp=paid|free), with Robolectric as the Android host: not a test,
 * it asserts nothing. It runs the game a few seconds and writes the screen to target/[app].png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        String app = System.getProperty("app", "paid");
        GameHost host = GameHost.start("free".equals(app)
                ? com.ixmeTix.SplashScreenIxmeTix.class : SplashScreenBralaVex.class);
        host.run(4000);
        host.writeScreen("target/" + app + ".png");
        host.stop();
    }
}
