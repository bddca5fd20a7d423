package app.launch;

/**
 * Kind of entry that {@link TokenSigner} reads; the names are matched with the entries' keys.
 */
public enum ActionType {
    L, f, j, B, h
}
