package app.launch;

import android.graphics.Typeface;

/**
 * Style of an overlay message: its title text, colour, typeface, text size, window opacity and the
 * page-roll interval in seconds that the overlay hands to PririraTextView.
 */
public class TextStyle {
    public final String text;
    public final int color;
    public final Typeface typeface;
    public final float textSize;
    public final float opacity;
    public final int pageSeconds;

    public TextStyle(final String text, final int color, final Typeface typeface, final float textSize,
            final float opacity, final int pageSeconds) {
        this.text = text;
        this.color = color;
        this.typeface = typeface;
        this.textSize = textSize;
        this.opacity = opacity;
        this.pageSeconds = pageSeconds;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getPageSeconds() {
        return pageSeconds;
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String xorChars(final String s) {
        return s;
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String unscramble(final String s) {
        return s;
    }
}
