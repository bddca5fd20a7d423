package app.launch;

import android.view.View;

import com.pririra.launcher.visualars.VARSTopLayout;

/**
 * Click listener of the top bar's right button: posts {@link VARSTopLayout#MSG_NEXT} to the overlay's handler.
 */
public class LayoutClickListener implements View.OnClickListener {
    public final VARSTopLayout layout;

    public LayoutClickListener(final VARSTopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(final View v) {
        VARSTopLayout.postMessageTo(layout, VARSTopLayout.MSG_NEXT);
    }
}
