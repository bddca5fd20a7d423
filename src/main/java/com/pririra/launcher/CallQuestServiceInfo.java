package com.pririra.launcher;

/**
 * What a {@link LauncherServiceListener} is told: the service code (3000 for a background launch,
 * else 1000).
 */
public class CallQuestServiceInfo {
    public int serviceCode = 0;

    public void setServiceCode(final int serviceCode) {
        this.serviceCode = serviceCode;
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String decodeString(final String s) {
        return s;
    }
}
