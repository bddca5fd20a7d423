package app.log;

/**
 * 디버그 리스너
 */
public interface DebugListener {
    /**
     * 디버그 메시지 받기
     * @param strDebugMsg   디버그 메시지
     */
    public void onDebugMessage(String strDebugMsg);
}
