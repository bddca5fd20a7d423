package com.pririra.launcher;

/**
 * Told once when the SDK's web activity has loaded its first page.
 */
public interface LauncherServiceListener {
    void onService(CallQuestServiceInfo info);
}
