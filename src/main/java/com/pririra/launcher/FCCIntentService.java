/*
 * Routes each incoming intent by its action to one of two handlers. The registration handler turns
 * an error extra, an unregistered extra or an inactive launcher mode into a result code for the
 * launcher listener; otherwise it builds a LauncherLinker with the registration ID and asks it to
 * register. The message handler posts a BroadcastRunnable to the main looper. The linker field
 * keeps the last LauncherLinker built, and the wake lock and class lock are static, so every
 * instance shares them.
 */
package com.pririra.launcher;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import app.log.Logger;

import app.launch.BroadcastRunnable;
import app.launch.LauncherManager;
import app.launch.StringUtils;
import app.launch.TextStyle;

/**
 * GCM 서비스 클래스
 *
 */
public class FCCIntentService extends IntentService {
	public static final String senderIdExtraKey = StringUtils.xorTransform("");
	public static final String pushRegistrationAction = TextStyle.xorChars("");
	public static final String pushUpdateAction = TextStyle.xorChars("");
	public static final String broadcastTokenAction = TextStyle.xorChars("");
	public static final String launcherIdExtraKey = StringUtils.xorTransform("");
	public static final Object classLock = FCCIntentService.class;
	// WAKE LOCK
	public static PowerManager.WakeLock wakeLock = null;
	public LauncherLinker linker = null;

	/**
	 * The platform needs a no-argument constructor to create the service; the worker thread's name
	 * comes from the transformed string.
	 */
	public FCCIntentService() {
		super(StringUtils.xorTransform(""));
	}

	public FCCIntentService(String name) {
		super(name);
	}

	public static LauncherLinker getLinker(FCCIntentService service) {
		return service.linker;
	}

	/**
	 * Returns the linker it stored, so the call can be used inside an expression.
	 */
	public static LauncherLinker setLinker(FCCIntentService service, LauncherLinker linker) {
		service.linker = linker;
		return linker;
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (action.equals(TextStyle.xorChars(""))) {
			handleRegistrationIntent(context, intent);
		} else if (action.equals(StringUtils.xorTransform(""))) {
			handleBroadcastIntent(context, intent);
		}
	}

	/**
	 * GCM 앱 등록
	 * 인텐트에 오류가 있으면 결과리스너로 알리고, 없으면 등록 ID로 LauncherLinker에 FCC 등록을 요청한다.
	 * @param	context	컨텍스트
	 * @param	intent	GCM 등록 인텐트
	 * @see LauncherLinker#requestFCCRegistration(String)
	 */
	private void handleRegistrationIntent(Context context, Intent intent) {
		Logger.debug(TextStyle.xorChars(""), StringUtils.xorTransform(""));
		// Fetched once here; each failure branch checks it for null, so results are dropped when
		// no listener is set.
		LauncherListener ll = LauncherManager.getLauncherListener();
		if(intent.getStringExtra(TextStyle.xorChars("")) != null) {
			Logger.debug(StringUtils.xorTransform(""), TextStyle.xorChars(""));
			if(ll != null) {
				ll.recvLauncherResult(PririraConstants.PRIRIRA_RESULT_CODE_GOOGLE_REGISTRATION_ERROR, StringUtils.xorTransform(""));
			}
			return;
		} else if(intent.getStringExtra(TextStyle.xorChars("")) != null) {
			Logger.debug(StringUtils.xorTransform(""), TextStyle.xorChars(""));
			if(ll != null) {
				ll.recvLauncherResult(PririraConstants.PRIRIRA_RESULT_CODE_GOOGLE_UNREGISTERED, StringUtils.xorTransform(""));
			}
			return;
		}
		// Registration goes ahead only while launcher mode is active; otherwise it reports
		// REGISTRATION_FAIL (-102).
		if(!LauncherManager.isModeActive()) {
			Logger.debug(TextStyle.xorChars(""), StringUtils.xorTransform(""));
			if(ll != null) {
				ll.recvLauncherResult(PririraConstants.PRIRIRA_RESULT_CODE_REGISTRATION_FAIL, TextStyle.xorChars(""));
			}
			return;
		}
		String registrationId = intent.getStringExtra(StringUtils.xorTransform(""));
		// Each successful registration intent replaces any earlier linker.
		linker = new LauncherLinker(context, LauncherManager.getLauncherListener());
		linker.requestFCCRegistration(registrationId);
	}

	/**
	 * GCM 메시지 수신
	 * 메인 스레드에서 BroadcastRunnable을 실행한다.
	 * @param	context	컨텍스트
	 * @param	intent	Push 업데이트 인텐트
	 */
	private void handleBroadcastIntent(Context context, Intent intent) {
		Logger.debug(TextStyle.xorChars(""), StringUtils.xorTransform(""));
		// Moves the work to the main thread, where it runs after this method returns.
		new Handler(Looper.getMainLooper()).post(new BroadcastRunnable(this, context, intent) );
	}
}
