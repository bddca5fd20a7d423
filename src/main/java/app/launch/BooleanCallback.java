package app.launch;

/**
 * Receives a success or failure.
 */
public interface BooleanCallback {
    void onResult(boolean success);
}
