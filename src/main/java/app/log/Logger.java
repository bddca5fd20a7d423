/*
 * Logs info and error messages to Android's Log only when a flag allows it, and keeps a
 * synchronized text buffer of appended debug messages. The two-argument log methods pass the
 * global debugEnabled flag to the three-argument forms, which take the flag from the caller. The
 * buffer is created on the first append and dropped by clearDebugMessage, so getDebugMessage
 * returns null until something is appended. setForcedEnable should run before debugOn, because
 * debugOn reads forcedEnable only at the moment it is called.
 */
package app.log;

import android.util.Log;

import app.text.Strings;

import app.launch.ReferenceHolder;
import app.launch.TextStyle;

/**
 * 로그 클래스
 */
public final class Logger {

    /**
     * Read by the two-argument log methods, logCaller and printStackTrace; it is public, so code
     * can also set it without going through debugOn.
     */
    public static boolean debugEnabled = false;

    /** 디버그 메시지 버퍼 **/
    public static StringBuffer debugBuffer = null;

    static {
        TextStyle.unscramble("");
    }

    /**
     * info 로그 출력
     */
    public static void i(String className, String strMessage) {
        // Passes the current global flag, so the message is dropped while logging is off.
        i(debugEnabled, className, strMessage);
    }


    /**
     * error 로그 출력
     */
    public static void e(String className, String strMessage) {
        e(debugEnabled, className, strMessage);
    }


    /**
     * debug 로그 출력
     */
    public static void d(String className, String msg) {
        d(debugEnabled, className, msg);
    }

    /**
     * debug 로그 출력 (d와 같음)
     */
    public static void debug(String className, String msg) {
        d(className, msg);
    }


    /**
     * A caller-supplied true logs the message even while the global flag is off.
     */
    public static void i(boolean bDebug, String className, String strMessage) {

        if (!bDebug) {
            return;
        }
        Log.i(className, strMessage);
    }


    public static void e(boolean bDebug, String className, String strMessage) {

        if (!bDebug) {
            return;
        }

        Log.e(className, strMessage);
    }

    public static void d(boolean bDebug, String className, String msg) {


    }



    /**
     * 디버그 메시지 초기화
     */
    public synchronized static void clearDebugMessage() {
        // Dropping the buffer instead of emptying it makes getDebugMessage return null until the
        // next append.
        debugBuffer = null;
    }

    /**
     * 디버그 메시지 받기
     * @return 디버그 메시지
     */
    public synchronized static String getDebugMessage() {

        // Null, not an empty string, means nothing was appended since startup or the last clear.
        if (debugBuffer == null) {
            return null;
        }

        return debugBuffer.toString();
    }

    /**
     * 디버그 메시지 추가
     */
    public synchronized static void setDebuMessage(String strDebugMsg) {

        // Created lazily on the first append, so a clear followed by an append starts a new
        // buffer.
        if (debugBuffer == null) {
            debugBuffer = new StringBuffer(ReferenceHolder.xorChars(""));
        }

        debugBuffer.append(strDebugMsg);
    }

    /**
     * 디버깅 사용 여부 설정
     * @param enabled    true(사용)/false(사용안함)
     */
    public  synchronized  static void debugOn(boolean enabled) {

        // With forcedEnable true, debugOn(false) still turns logging on; a later change to
        // forcedEnable has no effect until debugOn runs again.
        if(forcedEnable) {
            debugEnabled = true;
        } else {
            debugEnabled = enabled;
        }

    }

    public static boolean forcedEnable = false;// 강제 로그 출력

    /**
     * 강제 로그 출력 설정
     * @param forced    강제출력 true/false
     */
    public synchronized static void setForcedEnable(boolean forced) {
        forcedEnable = forced;
    }

    /**
     * 현재 호출하는 메소드가 있는 클래스와 함수명으로 로그 문자열 생성.
     */
    public static void logCaller(String strMsg) {
        if( !debugEnabled )
            return;

        ReferenceHolder.xorChars("");
        StringBuilder sb = new StringBuilder().insert(0, TextStyle.unscramble(""));

        // Frame 0 is logCaller itself, so index 2 is two calls above it; a shorter stack throws
        // ArrayIndexOutOfBoundsException.
        int depth = 2;
        StackTraceElement [] stack = (new Throwable()).fillInStackTrace().getStackTrace();

        StackTraceElement frame = stack[depth];

        String fullClass = frame.getClassName();
        // Keeps the simple class name: "a.b.Foo" has its last dot at 3 and gives "Foo"; a name
        // with no dot gives -1 + 1 = 0 and is kept whole.
        String cls = Strings.insertAt(0, fullClass.substring(fullClass.lastIndexOf('.') + 1))
                .append(TextStyle.unscramble(""))
                .append(frame.getMethodName())
                .append(ReferenceHolder.xorChars(""))
                .append(frame.getLineNumber())
                .toString();
        sb.append(cls)
                .append(ReferenceHolder.xorChars(""))
                .append(strMsg);
        String str = sb.toString();
    }

    public static void printStackTrace(Exception e) {

        if (!debugEnabled) {
            return;
        }

        e.printStackTrace();
    }
}
