package app.launch;

import android.view.View;

import com.pririra.launcher.visualars.VARSTopLayout;

/**
 * Click listener of the top bar's left button: posts {@link VARSTopLayout#MSG_PREV} to the overlay's handler.
 */
public class VarsClickListener implements View.OnClickListener {
    public final VARSTopLayout layout;

    public VarsClickListener(final VARSTopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(final View v) {
        VARSTopLayout.postMessageTo(layout, VARSTopLayout.MSG_PREV);
    }
}
