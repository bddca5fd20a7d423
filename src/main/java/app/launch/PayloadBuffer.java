package app.launch;

import com.pririra.launcher.LauncherLinker;
import com.pririra.launcher.jsg.ImagePath;

import app.log.Logger;

public class PayloadBuffer {

    public byte[] rawBytes = null;
    public byte[] body = null;
    public int totalSize;
    public int contentLength;
    public int remaining;

    public static final String MARKER = ImagePath.decodeString("");

    // Reads the number held in the raw bytes and takes the length field off it
    public int parseContentLength() {
        String lengthText = new String(this.rawBytes);
        lengthText = lengthText.replaceAll(ImagePath.decodeString(""), "");
        int value = Integer.valueOf(lengthText);
        int length = value - ServiceRequest.LENGTH_FIELD;
        Logger.d(LauncherLinker.decodeString(""),
                        new StringBuilder()
                                .insert(0, ImagePath.decodeString(""))
                                .append(value)
                                .append(LauncherLinker.decodeString(""))
                                .append(length).toString());
        
        return length;
    }

    public void loadBody(byte[] chunk) {
        this.body = chunk;
        this.contentLength = parseContentLength();
        this.remaining = this.contentLength - chunk.length;
        Logger.d(LauncherLinker.decodeString(""),
                        new StringBuilder()
                                .insert(0, ImagePath.decodeString(""))
                                .append(this.contentLength)
                                .append(LauncherLinker.decodeString(""))
                                .append(chunk.length)
                                .append(ImagePath.decodeString(""))
                                .append(this.remaining).toString());
    }

    public int getRemaining() {
        return this.remaining;
    }

    public void setRawBytes(byte[] headerBytes) {
        this.rawBytes = headerBytes;
        this.totalSize = this.rawBytes.length;
    }

    public void setContentLength(int length) {
        this.contentLength = length;
    }

    public byte[] getRawBytes() {
        return this.rawBytes;
    }

    public byte[] getBody() {
        return this.body;
    }

    public int getTotalSize() {
        return this.totalSize;
    }
}
