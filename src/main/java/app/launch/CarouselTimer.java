package app.launch;

import android.os.CountDownTimer;

import com.pririra.util.PririraTextView;

/**
 * Auto roll of a {@link PririraTextView}: when the interval ends, the view turns to its next page,
 * back to the first after the last, and redraws (its onDraw starts this timer again).
 */
public class CarouselTimer extends CountDownTimer {
    public final PririraTextView pages;
    public final PririraTextView view;

    public CarouselTimer(final PririraTextView pages, final long millisInFuture, final long countDownInterval,
            final PririraTextView view) {
        super(millisInFuture, countDownInterval);
        this.pages = pages;
        this.view = view;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (PririraTextView.incrementPage(pages) + 1 >= PririraTextView.getLineTotal(pages).size()) {
            PririraTextView.setPage(pages, 0);
        }
        view.invalidate();
    }
}
