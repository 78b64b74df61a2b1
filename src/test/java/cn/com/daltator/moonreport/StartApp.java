package cn.com.daltator.moonreport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the backend stand-in, runs the app from its launcher
 * AppStartActivity under AppContext, lets the splash pass and prints the screen it reached.
 * Not a test (surefire only picks it when named with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.freshBackend();
        System.out.println("Screen reached: " + AppRunner.describe(AppRunner.startApp()));
    }
}
