package app.launch;

/**
 * The device's identifiers for a socket request: its stored ID, its phone number and its token. The
 * token's cipher is hidden, so the token is kept as given.
 */
public class DeviceInfoStore {
    public final String deviceId;
    public final String phoneNumber;
    public final String token;

    public DeviceInfoStore(final String deviceId, final String phoneNumber, final String token) {
        this.deviceId = deviceId;
        this.phoneNumber = phoneNumber;
        this.token = token;
    }

    public String getStoredDeviceId() {
        return deviceId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDecryptedToken() {
        return token;
    }
}
