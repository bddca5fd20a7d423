package app.launch;

/**
 * Bits of {@link ServiceRecord#flags}; FLAG_BASE is no flag.
 */
public final class ServiceRecordFlags {
    public static final byte FLAG_BASE = 0x00;
    public static final byte FLAG_ONE = 0x01;
    public static final byte FLAG_TWO = 0x02;
    public static final byte FLAG_THREE = 0x04;
    public static final byte FLAG_FOUR = 0x08;
    public static final byte FLAG_FIVE = 0x10;
    public static final byte FLAG_SIX = 0x20;
}
