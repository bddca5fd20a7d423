package com.pririra.launcher.jsg;

/**
 * Decoder of the SDK's hidden strings; both members hand their argument back unchanged.
 */
public final class ImagePath {

    public static String decode(final String s) {
        return s;
    }

    public static String decodeString(final String s) {
        return s;
    }
}
