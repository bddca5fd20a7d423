package app.launch;

import app.log.Logger;
import app.text.Strings;
import com.pririra.launcher.CallQuestServiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequest {

    public static final int LENGTH_FIELD = 9;
    public static final String KEY_ACTION = CallQuestServiceInfo.decodeString("");
    public static final String KEY_PAYLOAD = CountryCodeHelper.xorDecode("");
    public static final String KEY_PROTOCOL = CallQuestServiceInfo.decodeString("");
    public static final String KEY_VERSION = CountryCodeHelper.xorDecode("");
    public static final String KEY_SEQ = CallQuestServiceInfo.decodeString("");
    public static final String KEY_FLAGS = CountryCodeHelper.xorDecode("");
    public String callType;
    public String serviceCode;
    public String deviceId;
    public String phoneNumber;
    public String sessionKey;
    public String appKey;
    public String serverToken = null;
    public String token = null;

    public ServiceRequest(DeviceInfoStore info, String type) {
        this(info.getStoredDeviceId(), info.getPhoneNumber(), info.getDecryptedToken(), type);
    }

    public ServiceRequest(String deviceId, String phoneNumber, String serviceCode, String callType) {
        this.deviceId = deviceId;
        this.phoneNumber = phoneNumber;
        this.serviceCode = serviceCode;
        this.callType = callType;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String buildPayload(MessageType type, boolean compact) {
        return buildPayload(type, compact, CountryCodeHelper.xorDecode(""));
    }

    public String buildPayload(MessageType type) {
        return buildPayload(type, true);
    }

    public String buildPayload(MessageType type, boolean compact, String query) {
        if (sessionKey == null) {
            Logger.debug(CallQuestServiceInfo.decodeString(""), CountryCodeHelper.xorDecode(""));
            return null;
        }

        String payload = selectPayload(type, compact, query);
        if (payload == null) {
            Logger.debug(CallQuestServiceInfo.decodeString(""), CountryCodeHelper.xorDecode(""));
            return null;
        }

        String request = null;
        String length = padLength(payload);
        if (length == null) {
            Logger.debug(CallQuestServiceInfo.decodeString(""), CountryCodeHelper.xorDecode(""));
            return null;
        } else {
            request = new StringBuilder().insert(0, length).append(payload).toString();
            Logger.debug(CallQuestServiceInfo.decodeString(""), new StringBuilder().insert(0, CountryCodeHelper.xorDecode("")).append(request).toString());
            return request;
        }

    }
    private String selectPayload(MessageType type, boolean compact, String query) {
        String payload = null;
        if (!compact) {
            payload = buildJsonPayload(type, query);
        } else {
            switch (type) {
                case l:
                    payload = buildStatePayload(true);
                    break;
                case G:
                    payload = buildDefaultPayload();
                    break;
                case B:
                    payload = buildSimplePayload();
                    break;
                case D:
                    payload = buildStatePayload(false);
                    break;
            }
        }
        return payload;
    }
    private String padLength(String payload) {
        // The length counts the payload plus the length field itself
        String length = Long.toString(payload.length() + LENGTH_FIELD);
        int digits = length.length();
        if (digits > LENGTH_FIELD) {
            return null;
        } else {
            int padCount = LENGTH_FIELD - digits;
            if (padCount > 0) {
                for (int i = 0; i < padCount; i++) {
                    length = Strings.insertAt(0, CountryCodeHelper.xorDecode("")).append(length).toString();
                }
            }
            return length;
        }
    }

    private String buildJsonPayload(MessageType type, String query) {
        String ret = null;
        try {
            JSONObject payload = new JSONObject();

            payload.put(CountryCodeHelper.xorDecode(""), CallQuestServiceInfo.decodeString(""));
            if (type != MessageType.j && type != MessageType.f) {
                payload.put(CountryCodeHelper.xorDecode(""), CallQuestServiceInfo.decodeString(""));
            } else {
                payload.put(CountryCodeHelper.xorDecode(""), CallQuestServiceInfo.decodeString(""));
            }
            payload.put(CountryCodeHelper.xorDecode(""), type.name());
            payload.put(CallQuestServiceInfo.decodeString(""), CountryCodeHelper.xorDecode(""));
            payload.put(CallQuestServiceInfo.decodeString(""), query);
            payload.put(CountryCodeHelper.xorDecode(""), sessionKey);

            if (!StringUtils.isBlank(serverToken)) {
                payload.put(CallQuestServiceInfo.decodeString(""), serverToken);
            }
            ret = payload.toString();
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }
        return ret;
    }

    private String buildSimplePayload() {
        String ret = null;
        try {
            JSONObject payload = new JSONObject();
            payload.put(CallQuestServiceInfo.decodeString(""), CountryCodeHelper.xorDecode(""));
            payload.put(CallQuestServiceInfo.decodeString(""), CountryCodeHelper.xorDecode(""));
            payload.put(CallQuestServiceInfo.decodeString(""), MessageType.B);
            payload.put(CountryCodeHelper.xorDecode(""), CallQuestServiceInfo.decodeString(""));
            payload.put(CountryCodeHelper.xorDecode(""), serviceCode);
            payload.put(CallQuestServiceInfo.decodeString(""), sessionKey);
            ret = payload.toString();
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }
        return ret;
    }

    private String buildDefaultPayload() {
        String ret = null;
        try {
            JSONObject payload = new JSONObject();
            payload.put(CallQuestServiceInfo.decodeString(""), CountryCodeHelper.xorDecode(""));
            payload.put(CallQuestServiceInfo.decodeString(""), CountryCodeHelper.xorDecode(""));
            payload.put(CallQuestServiceInfo.decodeString(""), MessageType.G);
            payload.put(CountryCodeHelper.xorDecode(""), CallQuestServiceInfo.decodeString(""));
            payload.put(CountryCodeHelper.xorDecode(""), serviceCode);
            payload.put(CallQuestServiceInfo.decodeString(""), sessionKey);

            ret = payload.toString();
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }
        return ret;
    }

    private String buildStatePayload(boolean compact) {
        String ret = null;
        try {
            JSONObject payload = new JSONObject();

            payload.put(CountryCodeHelper.xorDecode(""), CallQuestServiceInfo.decodeString(""));
            payload.put(CountryCodeHelper.xorDecode(""), CallQuestServiceInfo.decodeString(""));
            if (compact) {
                payload.put(CountryCodeHelper.xorDecode(""), MessageType.l);
            } else {
                payload.put(CallQuestServiceInfo.decodeString(""), MessageType.D);
                if (!StringUtils.isBlank(serverToken)) {
                    payload.put(CountryCodeHelper.xorDecode(""), serverToken);
                }
                if (!StringUtils.isBlank(token)) {
                    payload.put(CallQuestServiceInfo.decodeString(""), token);
                }
            }
            payload.put(CountryCodeHelper.xorDecode(""), CallQuestServiceInfo.decodeString(""));
            payload.put(CountryCodeHelper.xorDecode(""), serviceCode);
            payload.put(CallQuestServiceInfo.decodeString(""), callType);
            payload.put(CountryCodeHelper.xorDecode(""), deviceId);
            payload.put(CallQuestServiceInfo.decodeString(""), phoneNumber);
            payload.put(CountryCodeHelper.xorDecode(""), appKey);
            payload.put(CallQuestServiceInfo.decodeString(""), sessionKey);
            ret = payload.toString();
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }
        return ret;
    }
}
