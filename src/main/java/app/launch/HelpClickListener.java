package app.launch;

import android.view.View;

import com.pririra.launcher.visualars.VARSHelpLayout;

/**
 * Click listener of the help image: posts {@link VARSHelpLayout#MSG_HELP_CLICK} to the overlay's handler.
 */
public class HelpClickListener implements View.OnClickListener {
    public final VARSHelpLayout layout;

    public HelpClickListener(final VARSHelpLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(final View v) {
        VARSHelpLayout.postHelpMessage(layout, VARSHelpLayout.MSG_HELP_CLICK);
    }
}
