package app.launch;

import android.os.CountDownTimer;

/**
 * Timeout of a page shown by {@link PopupOverlay#showPageWithTimeout(String, int)}: when it ends, the overlay
 * is dismissed.
 */
public class PageTimer extends CountDownTimer {

    public PageTimer(final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(final long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        PopupOverlay.dismiss();
    }
}
