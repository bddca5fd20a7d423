package app.launch;

import android.os.SystemClock;

/**
 * Count-down timer driven by {@link TimerHandler} on the looper of the thread that creates it:
 * onTick every interval until the time is up, then onFinish.
 */
public abstract class TickTimer {
    public final long millisInFuture;
    public final long countDownInterval;
    public long deadline;
    public boolean cancelled = false;
    public final TimerHandler handler = new TimerHandler(this);

    public TickTimer(final long millisInFuture, final long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public synchronized final TickTimer start() {
        cancelled = false;
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        deadline = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public static long getDeadline(final TickTimer timer) {
        return timer.deadline;
    }

    public static long getCountDownInterval(final TickTimer timer) {
        return timer.countDownInterval;
    }

    public static boolean isCancelled(final TickTimer timer) {
        return timer.cancelled;
    }

    /** Decoder of the SDK's hidden strings; it hands its argument back unchanged. */
    public static String decodeString(final String s) {
        return s;
    }
}
