package stubs;

import android.app.Activity;

import com.gardatra.mobile9yin.app.LoginActivity;
import com.gardatra.mobile9yin.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the stand-in servers, boots the app under Robolectric
 * as Android starts it (NYApp from the manifest, then the launcher SplashActivity), and prints
 * what each screen it reaches shows, ending on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        World world = new World();
        CentralServer central = new CentralServer(world).start();
        GameServer game = new GameServer(world).start();
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            while (screen != null) {
                print(screen);
                if (screen instanceof LoginActivity) {
                    break;
                }
                screen = AppDriver.nextScreen(screen);
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            game.stop();
            central.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("   " + text);
        }
    }
}
