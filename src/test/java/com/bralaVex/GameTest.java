package com.bralaVex;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the started program: the game thread of its host is stopped after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected GameHost host_m;

    @After
    public void stopGame() {
        if (host_m != null) {
            host_m.stop();
        }
    }
}
