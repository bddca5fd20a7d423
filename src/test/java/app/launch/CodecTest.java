package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.log.Logger;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's request and response codec and its records; every key, pad and name is hidden (""). */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @Test
    public void requestIsLengthPrefixedAndReadBack() {
        final ServiceRequest request = new ServiceRequest("dev", "010", "svc", "call");
        assertNull(request.buildPayload(MessageType.D));
        request.setSessionKey("k");
        // Every key is "", so the last value put (the session key) stays; the pad is "", so the
        // length field (payload plus the 9 of the field) is as short as its number.
        assertEquals("17{\"\":\"k\"}", request.buildPayload(MessageType.D));
        assertEquals("17{\"\":\"k\"}", request.buildPayload(MessageType.G));
        request.setServerToken("t");
        assertEquals("17{\"\":\"t\"}", request.buildPayload(MessageType.j, false, "q"));
        // A request from the stored device info carries its ID and phone number in their own fields.
        final ServiceRequest stored = new ServiceRequest(new DeviceInfoStore("dev", "010", "tok"), "call");
        assertEquals("dev", stored.deviceId);
        assertEquals("010", stored.phoneNumber);

        final PayloadBuffer buffer = new PayloadBuffer();
        buffer.setRawBytes("17".getBytes(StandardCharsets.UTF_8));
        buffer.loadBody("{\"\":".getBytes(StandardCharsets.UTF_8));
        assertEquals(8, buffer.contentLength);
        assertEquals(4, buffer.getRemaining());
    }

    @Test
    public void parsersReadTheBodyAfterTheNineCharacterField() {
        final PayloadResponseParser response = new PayloadResponseParser("000000019{\"\":\"v\"}");
        assertEquals("v", response.getParsed().json.optString(""));
        final ConfigItem[] items = new TokenParser("000000031[{\"\":\"a\"},{\"\":\"b\"}]").getParsed().getItems();
        assertEquals("a", items[0].getValue());
        assertEquals("b", items[1].getValue());
        assertNull(new TokenParser("000000010x").getParsed().getItems());

        // Key, label, value and unit share the hidden key; a missing key falls back to the default key "".
        final TokenSigner named = new TokenSigner("[{\"\":\"L\"}]");
        assertEquals("L", named.getValue(ActionType.L));
        assertNull(named.getValue(ActionType.B));
        assertEquals("", new TokenSigner("[{\"\":\"\"}]").getValue(ActionType.B));

        final StringListParser list = new StringListParser(null, "[{\"\":\"a\"},{}]");
        assertEquals(2, list.size());
        assertEquals("a", list.getSecond(0));
        assertNull(list.getFirst(1));
        assertNull(list.getFirst(2));
        assertEquals(0, new StringListParser(null, " ").size());
    }

    @Test
    public void serviceRecordFlagsAndUrlPrefixStopAtTheHiddenNames() {
        final ServiceRecord record = new ServiceRecord();
        // The separator and the flag names are "": no text yields a flag.
        record.applyFlags("a,b");
        assertEquals(ServiceRecordFlags.FLAG_BASE, record.getFlags());
        // Every address starts with the hidden prefix "", so none is given one.
        record.setTargetUrl("shop.example/page");
        assertEquals("shop.example/page", record.getTargetUrl());
        record.setStatusFlag("Y");
        assertFalse(record.isActive());
        assertEquals(0, record.getRetryCountValue());
        record.setRetryCount("5");
        assertEquals(5, record.getRetryCountValue());
        assertEquals("", record.getDisplayName());

        Logger.setDebuMessage("a");
        Logger.setDebuMessage("b");
        assertEquals("ab", Logger.getDebugMessage());
        Logger.clearDebugMessage();
        assertNull(Logger.getDebugMessage());
    }
}
