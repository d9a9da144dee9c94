package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Egret native game engine. It renders nothing: its root view is an empty
 * FrameLayout. It plays the game's JavaScript side of the bridge: {@link #callFromGame} runs the
 * handler that native registered under a name, and every message native sends to the game is
 * printed as one line "NAME MESSAGE".
 */
public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath = "";
    }

    public final Config config = new Config();

    private final Map<String, INativePlayer.INativeInterface> handlers = new HashMap<>();
    private final FrameLayout rootFrameLayout;
    private String gameUrl;
    private boolean running;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    /**
     * Always true here, whereas Egret checks that the device supports the OpenGL ES version it
     * needs.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    /**
     * Loads and runs no game, and config goes unused except that preloadPath is logged, whereas
     * Egret starts the game from url.
     */
    public boolean initialize(String url) {
        gameUrl = url;
        running = true;
        Log.i("EgretNative", "initialize " + url + " preloadPath=" + config.preloadPath);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        handlers.put(name, handler);
    }

    public void callExternalInterface(String name, String message) {
        System.out.println(name + " " + message);
    }

    /** The game's JavaScript calls the native handler registered under name. */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface handler = handlers.get(name);
        if (!running || handler == null) {
            Log.w("EgretNative", "no native handler " + name);
            return false;
        }
        handler.callback(message);
        return true;
    }

    public void pause() {
        Log.i("EgretNative", "pause");
    }

    public void resume() {
        Log.i("EgretNative", "resume");
    }

    public void exitGame() {
        Log.i("EgretNative", "exitGame " + gameUrl);
        running = false;
        handlers.clear();
        if (rootFrameLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootFrameLayout.getParent()).removeView(rootFrameLayout);
        }
    }
}
