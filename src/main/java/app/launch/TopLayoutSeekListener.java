package app.launch;

import android.widget.SeekBar;

import com.pririra.launcher.visualars.VARSTopLayout;

public class TopLayoutSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final VARSTopLayout layout;

    public TopLayoutSeekListener(VARSTopLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VARSTopLayout.postMessageTo(this.layout, VARSTopLayout.MSG_SEEK, progress / 100.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
