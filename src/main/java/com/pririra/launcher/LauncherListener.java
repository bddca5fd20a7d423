package com.pririra.launcher;

/**
 * Receives the SDK's results, with one of the PririraConstants.PRIRIRA_RESULT_CODE_* codes.
 */
public interface LauncherListener {
    void recvLauncherResult(int resultCode, String msg);
}
