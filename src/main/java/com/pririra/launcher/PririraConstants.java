package com.pririra.launcher;

import app.launch.CryptoUtil;
import app.launch.ResponseParser;

/**
 * Pririra 런처 사용 시 필요한 상수값 정의
 */
public final class PririraConstants {

	/** IntentFilter 액션 : GCM 등록 토큰 */
	public static final String PRIRIRA_ACTION_BROADCAST_TOKEN = CryptoUtil.xorDecode("");
	/** IntentFilter 액션 : GCM 등록 */
	public static final String PRIRIRA_ACTION_PUSH_REGISTRATION = ResponseParser.reverseXor("");
	/** IntentFilter 액션 : GCM 수신 */
	public static final String PRIRIRA_ACTION_PUSH_UPDATE = CryptoUtil.xorDecode("");
	
	/** 개발 서버 */
	public static final String PRIRIRA_DEVELOPMENT_SERVER = CryptoUtil.xorDecode("");
	/** 운영 서버 */
	public static final String PRIRIRA_PRODUCTION_SERVER = ResponseParser.reverseXor("");
	
	public static final int PRIRIRA_RESULT_CODE_NONE = 0;
	/** 결과코드 : 기타 */
	public static final int PRIRIRA_RESULT_CODE_OTHER_PAYLOAD = 1;
	
	/** 결과코드 : 서비스 실패 */
	public static final int PRIRIRA_RESULT_CODE_SERVICE_FAIL = -101;
	/** 결과코드 : 등록 실패 */
	public static final int PRIRIRA_RESULT_CODE_REGISTRATION_FAIL = -102;
	/** 결과코드 : 사용자 없음 */
	public static final int PRIRIRA_RESULT_CODE_NOT_FOUND_USER = -104;
	/** 결과코드 : 서비스 중지 */
	public static final int PRIRIRA_RESULT_CODE_STOP_SERVICE = -105;
	/** 결과코드 : 런처데이터 삭제 */
	public static final int PRIRIRA_RESULT_CODE_RESET_LAUNCHER_DATA = -106;
	/** 결과코드 : 런처등록 실패 */
	public static final int PRIRIRA_RESULT_CODE_CANNOT_REGISTRATION = -107;
	/** 결과코드 : 네트워크에러 */
	public static final int PRIRIRA_RESULT_CODE_NETWORK = -201;
	/** 결과코드 : 런처아이디 없음 */
	public static final int PRIRIRA_RESULT_CODE_BAD_PARAM_LAUNCHER_ID = -231;
	/** 결과코드 : 잘못된 발신자 ID */
	public static final int PRIRIRA_RESULT_CODE_BAD_PARAM_SENDER_ID = -232;
	/** 결과코드 : ACK 실패 */
	public static final int PRIRIRA_RESULT_CODE_ACK_FAIL = -213;
	/** 결과코드 : 파일 초기화 실패 */
	public static final int PRIRIRA_RESULT_CODE_CANNOT_FILE_INIT = -211;
	/** 결과코드 : 페이로드 데스트 잘못됨 */
	public static final int PRIRIRA_RESULT_CODE_INVALID_PAYLOAD_DEST = -212;
	/** 결과코드 : 잘못된 파라메터 */
	public static final int PRIRIRA_RESULT_CODE_BAD_PARAM = -214;
	/** 결과코드 : validCheckCallApp 오류 */
	public static final int PRIRIRA_RESULT_CODE_VALID_CHECK_FAIL = -215;
	/** 결과코드 : 페이로드 버전 오류 */
	public static final int PRIRIRA_RESULT_CODE_INVALID_PAYLOAD_VERSION = -216;
	/** 결과코드 : 페이로드 데이타 오류 */
	public static final int PRIRIRA_RESULT_CODE_INVALID_PAYLOAD_DATA = -217;
	/** 결과코드 : Google 등록 해제됨 */
	public static final int PRIRIRA_RESULT_CODE_GOOGLE_UNREGISTERED = -218;
	/** 결과코드 : Google 등록 오류 */
	public static final int PRIRIRA_RESULT_CODE_GOOGLE_REGISTRATION_ERROR = -219;
	/** 결과코드 : 기타 오류 */
	public static final int PRIRIRA_RESULT_CODE_UNKNOWN = -220;
	/** 결과코드 : 잘못된 전화번호 */
	public static final int PRIRIRA_RESULT_CODE_INVALID_MDN = -208;
	/** 결과코드 : Android OS 버전 오류 */
	public static final int PRIRIRA_RESULT_CODE_INVALID_OS = -209;
	/** 결과코드 : 전화번호 없음 */
	public static final int PRIRIRA_RESULT_CODE_NO_MDN = -207;
	/** 결과코드 : 런처아이디 오류 */
	public static final int PRIRIRA_RESULT_CODE_INVALID_LAUNCHERID = -206;
	/** 결과코드 : 디바이스 오류 */
	public static final int PRIRIRA_RESULT_CODE_INVALID_DEVICE_INFO = -241;
	/** 결과코드 : Push 업데이트 */
	public static final int PRIRIRA_RESULT_CODE_PUSH_UPDATE = -240;
	/** 결과코드 : ROOTING 단말 */
	public static final int PRIRIRA_RESULT_CODE_ROOTING_DEVICE = -230;
	/** 결과코드 : HardWare 자판 */
	public static final int PRIRIRA_RESULT_CODE_DEVICE_HAS_HARDWARE_KEYBOARD = -242;
	/** 결과코드 : 지원되지 않는 OS 버전 */
	public static final int PRIRIRA_RESULT_CODE_NO_SUPPORT_OS_VERSION = -243;
	/** 디바이스 정보 : 전화 읽기 권한 거부 */
	public static final int PRIRIRA_RESULT_CODE_DENIED_READ_PHONE_STATE = -300;
	
	/** GCM 발신자 ID */
	public static final String PRIRIRA_SENDER_ID = ResponseParser.reverseXor("");
}
