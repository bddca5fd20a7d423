package app.launch;

/**
 * Kind of socket request that {@link ServiceRequest} builds; the name is written into the payload.
 */
public enum MessageType {
    l, G, B, D, j, f
}
