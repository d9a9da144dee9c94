/*
 * Checks, under Robolectric, what a fresh GameHost leaves behind once MainActivity is set up and
 * the main looper is idle: the application's channel and ad-module state, the containers and
 * engine view in the activity, the startup permission request, and the handlers the engine can
 * route. The second test drives the game's first bridge call and reads the replies back from the
 * lines GameHost captured, including their relative order.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrenia.minigame.module.ad.AdLoadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The start, and the game's first call. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReadsConfigSetsUpTheSdkAndTheEngine() {
        // Passing false keeps captured lines off the console; the constructor has already set up
        // MainActivity and settled the looper, so everything below is checked without further
        // input.
        GameHost host = new GameHost(false);
        MainActivity main = (MainActivity) host.top();
        AFApplication app = AFApplication.getInstance();

        assertEquals("yxcbcq", app.getChannelID());
        assertEquals(AdLoadState.READY, app.getmMiniGameSDKcq().getAdModuleLoadState());
        assertTrue(main.getmBannerContainer() instanceof FrameLayout);
        assertTrue(main.getmExpressContainer() instanceof FrameLayout);
        // The engine's root layout must have been added directly into mNativeContainer, not merely
        // created.
        assertSame(main.mNativeContainer, MainActivity.nativeAndroid.getRootFrameLayout().getParent());
        assertEquals(View.VISIBLE, GameHost.loginImage(main).getVisibility());
        assertNotNull(main.myNotification);
        // The shadow keeps only the last permission request, so this is the one made during
        // startup, with the permissions in exactly this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Handlers of MainActivity, wxCollection and MiniGameSDKcq are registered.
        for (String name : Arrays.asList("sendToNative", "wxShare", "adCallMode")) {
            // callFromGame returns true only when a handler is registered under that name, so each
            // name probes a different registrant.
            assertTrue(name, MainActivity.nativeAndroid.callFromGame(name, ""));
        }
    }

    @Test
    public void initGameSendsLanguageVersionChannelThenTheVerificationResult() {
        GameHost host = new GameHost(false);
        host.input("JS_initGame");

        // Only the shape of the reply is checked (locale tag, a bar, then digits), because the
        // number is not fixed.
        assertTrue(host.sent("sendSysLanToJS").get(0).matches("en-US\\|\\d+"));
        assertEquals(Collections.singletonList("100"), host.sent("sendAppVersion"));
        assertEquals(Collections.singletonList("yxcbcq"), host.sent("setChannelID"));
        assertEquals(Collections.singletonList("1"), host.sent("checkIndulgeResult"));
        // The verification result must come after the channel id in the captured lines.
        assertTrue(host.lines().indexOf("setChannelID yxcbcq") < host.lines().indexOf("checkIndulgeResult 1"));
    }
}
