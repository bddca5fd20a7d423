package app.launch;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class TimerHandler extends Handler {

    public final TickTimer owner;

    public TimerHandler(TickTimer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        synchronized (owner) {
            final long millisLeft = TickTimer.getDeadline(owner) - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                owner.onFinish();
            } else if (millisLeft < TickTimer.getCountDownInterval(owner)) {
                sendMessageDelayed(obtainMessage(1), millisLeft);
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                owner.onTick(millisLeft);
                long delay = lastTickStart + TickTimer.getCountDownInterval(owner) - SystemClock.elapsedRealtime();

                // Skip intervals already missed while onTick was running
                while (delay < 0) delay += TickTimer.getCountDownInterval(owner);

                if (!TickTimer.isCancelled(owner)) {
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    }
}
