package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret runtime's player interface: only the bridge callback type that the app
 * registers its handlers with.
 */
public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
