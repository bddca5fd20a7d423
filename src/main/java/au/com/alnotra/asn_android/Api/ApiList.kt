package au.com.alnotra.asn_android.Api

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit endpoints. Paths begin with "/", so they resolve against the host root and ignore any
 * path in the base URL.
 */
interface ApiList{

    @GET
    @Streaming
    fun getSplashImage(@Url url: String): Call<ResponseBody>

    // deviceType : 디바이스 타입
    // imageType : 이미지 타입
    @GET("/app/{deviceType}/splash/{imageType}")
    fun getSplashImagePath(@Path("deviceType") deviceType: String, @Path("imageType") imageType: String): Call<ApiResponseSplashImage>

    // deviceType : 디바이스 타입
    @GET("/app/{deviceType}/splash")
    fun getDeSplashImagePath(@Path("deviceType") deviceType: String): Call<ApiResponseDeSplashImage>

    // deviceType : 디바이스 타입
    @POST("/app/{deviceType}/version")
    fun gLatestVersion(@Path("deviceType") deviceType: String): Call<ApiResponseVersion>

    // deviceType : 디바이스 타입
    @POST("/app/{deviceType}/version")
    fun latestVersion(@Path("deviceType") deviceType: String): Call<ApiResponseVersion>

    // deviceToken : 디바이스 토큰
    // pushYn : 푸시 허용 동의 여부(1:동의, 0:거부)
    @FormUrlEncoded
    @POST("/app/push/agree-push")
    fun agreePush(@Field("deviceToken") deviceToken: String, @Field("pushYn") pushYn: String): Call<ApiResponseAgreePush>

    /**
     * Sends no body. The server decides from the request itself.
     */
    @POST("/app/loginCheck") // 접속자 인증상태 확인
    fun gLoginStatus(): Call<ApiResponseLoginStatus>

    @POST("/app/logout") // 로그아웃
    fun gLogoutStatus(): Call<ApiResponseLoginStatus>

    // deviceToken : 디바이스 토큰
    // deviceType : 디바이스타입
    // deviceOs : 디바이스OS
    // deviceModel : 디바이스 모델명
    // appName : 앱 이름
    // uuid : uuid
    // pushYn : 푸시여부
    // svcGubun : 서비스 구분
    @FormUrlEncoded
    @POST("/app/push/register")
    fun initDevice(@Field("deviceToken") deviceToken: String, @Field("deviceType") deviceType: String, @Field("deviceOs") deviceOs: String,
                   @Field("deviceModel") deviceModel: String, @Field("appName") appName: String, @Field("uuid") uuid: String,
                   @Field("pushYn") pushYn: String, @Field("svcGubun") svcGubun: String): Call<ApiResponseInitDevice>

    // deviceToken : 디바이스 토큰
    // custNo : 회원번호
    // uuid : uuid
    @FormUrlEncoded
    @POST("/app/push/loginDevice")
    fun loginPush(@Field("deviceToken") deviceToken: String, @Field("uuid") uuid: String, @Field("custNo") custNo: String): Call<ApiResponseLoginPush>

    // deviceToken : 디바이스 토큰
    // custNo : 회원번호
    // uuid : uuid
    @FormUrlEncoded
    @POST("/app/push/logoutDevice")
    fun logoutPush(@Field("deviceToken") deviceToken: String, @Field("uuid") uuid: String, @Field("custNo") custNo: String): Call<ApiResponseLogoutPush>

    // deviceToken : 디바이스 토큰
    // pushAction : 전달 목적을 구분
    // pushNo : 푸시번호
    // pushFlag : 푸시 수신여부
    @FormUrlEncoded
    @POST("/app/push/receive-push")
    fun receivePush(@Field("deviceToken") deviceToken: String, @Field("pushAction") pushAction: String, @Field("pushNo") pushNo: String, @Field("pushFlag") pushFlag: String): Call<ApiResponseReceivePush>

}
