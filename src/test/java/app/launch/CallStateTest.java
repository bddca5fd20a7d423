package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The call state through SocketClientTask, and TickTimer run by TimerHandler. */
@RunWith(RobolectricTestRunner.class)
public class CallStateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void callStateDrivesTheSocketTaskAndEndsTheOverlay() {
        final SocketClientTask task = new SocketClientTask(app, null);
        final CallStateListener listener = new CallStateListener(task);
        task.retryCount = 0;
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
        assertTrue(task.paused);
        // A call that rings while another is held shows the notice and resets the task.
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(task.paused);
        assertTrue(task.ready);
        assertEquals(SocketClientTask.MAX_RECONNECTS, task.retryCount);

        // When the call ends the task is reset and the call-time overlay goes.
        final WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        PopupOverlay.overlayWindowManager = windowManager;
        PopupOverlay.overlayView = new LinearLayout(app);
        windowManager.addView(PopupOverlay.overlayView, new WindowManager.LayoutParams());
        task.ready = false;
        task.retryCount = 0;
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(task.ready);
        assertEquals(SocketClientTask.MAX_RECONNECTS, task.retryCount);
        assertNull(PopupOverlay.overlayView);
    }

    @Test
    public void aCallersOwnListenerGetsTheCallStatesUntilItStops() {
        final List<Integer> states = new ArrayList<>();
        final PhoneStateListener own = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(final int state, final String number) {
                states.add(state);
            }
        };
        final TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        PhoneStateManager.telephonyManager = telephony;
        PhoneStateManager.startListening(own);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        PhoneStateManager.stopListening();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        PhoneStateManager.telephonyManager = null;
        // The state at registration, then the ring; nothing after it stops.
        assertEquals(List.of(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_RINGING), states);
    }

    @Test
    public void tickTimerTicksEachIntervalSkipsMissedOnesAndFinishes() {
        final long begin = SystemClock.elapsedRealtime();
        final List<Long> events = new ArrayList<>();
        final TickTimer timer = new TickTimer(2000, 300) {
            @Override
            public void onTick(final long millisUntilFinished) {
                events.add(millisUntilFinished);
                if (events.size() == 1) {
                    // The first tick overruns two intervals
                    SystemClock.sleep(700);
                }
            }

            @Override
            public void onFinish() {
                events.add(-(SystemClock.elapsedRealtime() - begin));
            }
        };
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(List.of(2000L, 1100L, 800L, 500L, -2000L), events);

        events.clear();
        timer.start();
        shadowOf(Looper.getMainLooper()).idle();
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, events.size());
    }
}
