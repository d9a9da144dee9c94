package com.lanrenia.minigame.oaid;

import java.util.UUID;

/**
 * Stand-in for the SDK's OAID helper, which asks the device's id provider for the advertising id.
 * Here the device is this process: it hands out one random id for the process's lifetime.
 */
public class MiitHelper {
    private static final String OAID = UUID.randomUUID().toString();

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    public MiitHelper(AppIdsUpdater updater) {
        updater.OnIdsAvalid(OAID);
    }
}
