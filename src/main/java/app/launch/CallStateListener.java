package app.launch;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

// Phone call état - appel et entrant
public class CallStateListener extends PhoneStateListener {
    
    public final SocketClientTask service;
    
    public CallStateListener(SocketClientTask service){
        this.service = service;
    }
        
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {        
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                SocketClientTask.setPaused(this.service, true);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                if(SocketClientTask.isPaused(this.service)){
                	SocketClientTask.setPaused(this.service, false);				
					
					final ErrorDialogBuilder alertBuilder = new ErrorDialogBuilder(SocketClientTask.getContext(this.service));						
					alertBuilder.setMessage(ErrorDialogBuilder.decodeString(""));
					alertBuilder.setTitle(IntentLauncher.decodeString(""));
					
					new ErrorDialog(SocketClientTask.getContext(this.service), alertBuilder, SocketClientTask.getIntent(this.service)).start();
                    SocketClientTask.setReady(this.service, true);
                    SocketClientTask.setRetryCount(this.service, SocketClientTask.getMaxReconnects(this.service));					
					SocketClientTask.setPendingToast(this.service, null);
					
                    this.service.releaseCall();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
        		SocketClientTask.setReady(this.service, true);
            	SocketClientTask.setRetryCount(this.service, SocketClientTask.getMaxReconnects(this.service));					
				SocketClientTask.setPendingToast(this.service, null);
            	
				this.service.releaseCall();
                break;
        }
    }
}
