package app.launch;

import android.os.Build;

/**
 * The device's identifiers for a socket request: its model, its stored ID and its token. The
 * token's cipher is hidden, so the token is kept as given.
 */
public class DeviceInfoStore {
    public final String deviceId;
    public final String token;

    public DeviceInfoStore(final String deviceId, final String token) {
        this.deviceId = deviceId;
        this.token = token;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getStoredDeviceId() {
        return deviceId;
    }

    public String getDecryptedToken() {
        return token;
    }
}
