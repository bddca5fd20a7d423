package app.launch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.launcher.visualars.VARSHelpLayout;
import com.pririra.launcher.visualars.VARSTopLayout;

/**
 * Handler of the overlay's controls: the top bar's left button shows or hides the controls, its seek bar sets
 * the overlay's opacity, its right button opens the help, and a click on the help closes it.
 */
public class MessageHandler extends Handler {

    public MessageHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case VARSTopLayout.MSG_PREV:
                final boolean shown = PopupOverlay.setControlsShown(!PopupOverlay.isControlsShown());
                final VARSTopLayout topLayout = PopupOverlay.getTopLayout();
                if (topLayout != null) {
                    topLayout.setControlsVisible(shown);
                }
                break;
            case VARSTopLayout.MSG_SEEK:
                PopupOverlay.setAlpha((Float) msg.obj);
                break;
            case VARSTopLayout.MSG_NEXT:
                PopupOverlay.showHelp(true);
                break;
            case VARSHelpLayout.MSG_HELP_CLICK:
                PopupOverlay.showHelp(false);
                break;
            default:
                break;
        }
    }
}
