package app.launch;

import android.content.Intent;

/**
 * Reads what the VDP panel's intent says about its page: the content type is the intent's type, and an
 * intent that has one is of the {@link Category#CONTENT} category.
 */
public class IntentUrlReader {
    public final Intent intent;

    public IntentUrlReader(final Intent intent) {
        this.intent = intent;
    }

    public Category getCategory() {
        return getContentType() == null ? Category.NONE : Category.CONTENT;
    }

    public String getContentType() {
        return intent == null ? null : intent.getType();
    }
}
