/*
 * Retrofit interface that declares the client's HTTP endpoints, each replying with a NetResponse
 * envelope. NetManager turns it into an implementation bound to one host, and every call passes
 * through that manager's interceptor, which adds the Authorization token. Methods return either an
 * RxJava Observable or, for the Async variants, a Retrofit Call that the caller runs itself. Every
 * path starts with a slash, so Retrofit resolves it against the host root and drops any path
 * segment in the base URL.
 */
package com.sybetec.paiqian.client.net;

import com.sybetec.paiqian.client.bean.AppVersion;
import com.sybetec.paiqian.client.bean.BindPersonnelPreviewVo;
import com.sybetec.paiqian.client.bean.NewsVo;
import com.sybetec.paiqian.client.bean.NotifyVo;
import com.sybetec.paiqian.client.bean.PageResponse;
import com.sybetec.paiqian.client.bean.ServiceVo;
import com.sybetec.paiqian.client.bean.UserVo;
import com.sybetec.paiqian.client.net.request.BindDeviceTokenVo;
import com.sybetec.paiqian.client.net.request.BindMobileVo;
import com.sybetec.paiqian.client.net.request.BindPersonnelRequestVo;
import com.sybetec.paiqian.client.net.request.LoginRequest;
import com.sybetec.paiqian.client.net.request.NewsRequestVo;
import com.sybetec.paiqian.client.net.request.NotifyRequestVo;
import com.sybetec.paiqian.client.net.request.RegisterVo;
import com.sybetec.paiqian.client.net.request.SendCodeVo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface NetApi {


    //auth
    @POST("/client/auth/login")
    Observable<NetResponse<String>> authLogin(@Body LoginRequest body);

    @POST("/client/auth/send_code")
    Observable<NetResponse<Boolean>> authSendCode(@Body SendCodeVo body);

    @POST("/client/auth/register")
    Observable<NetResponse<Boolean>> authRegister(@Body RegisterVo body);

    @POST("/client/auth/bind_mobile")
    Observable<NetResponse<Boolean>> authBindMobile(@Body BindMobileVo body);


    //公用接口
    @POST("/client/app/user/info")
    Observable<NetResponse<UserVo>> userInfo();

    /**
     * Multipart upload of a single part; the reply's data is a plain string.
     */
    @Multipart
    @POST("/client/app/upload")
    Observable<NetResponse<String>> uploadImage(@Part MultipartBody.Part file);

    @POST("/client/app/user/bind_device")
    Observable<NetResponse<Boolean>> userBindDevice(@Body BindDeviceTokenVo body);

    @POST("/client/app/user/bind_personnel_preview")
    Observable<NetResponse<BindPersonnelPreviewVo>> bindPersonnelPreview(@Body BindPersonnelRequestVo body);

    /**
     * The envelope's data is Void and so always null; only code and msg tell the outcome.
     */
    @POST("/client/app/user/bind_personnel")
    Observable<NetResponse<Void>> bindPersonnel(@Body BindPersonnelRequestVo body);

    /**
     * The platform number is appended to the URL as a query parameter.
     */
    @GET("/client/app/ver/get_last")
    Observable<NetResponse<AppVersion>> getLastVersion(@Query("platform") int platform);

    @GET("/client/app/news/list/banner")
    Observable<NetResponse<List<NewsVo>>> bannerList();

    /**
     * Same path as bannerList, but it returns a Call run by execute() or enqueue() instead of an
     * Observable; the other Async methods work the same way.
     */
    @GET("/client/app/news/list/banner")
    Call<NetResponse<List<NewsVo>>> bannerListAsync();

    @GET("/client/app/news/list/top")
    Observable<NetResponse<List<NewsVo>>> newsListTop();

    @GET("/client/app/news/list/top")
    Call<NetResponse<List<NewsVo>>> newsListTopAsync();

    /**
     * The body carries page and limit from PageRequestVo, which default to 1 and 10, plus the news
     * type.
     */
    @POST("/client/app/news/list")
    Observable<NetResponse<PageResponse<NewsVo>>> newsList(@Body NewsRequestVo requestBO);

    /**
     * POST with no body parameter; Retrofit sends an empty request body.
     */
    @POST("/client/app/service/list")
    Observable<NetResponse<List<ServiceVo>>> serviceList();

    @POST("/client/app/service/list")
    Call<NetResponse<List<ServiceVo>>> serviceListAsync();

    @POST("/client/app/notify/list")
    Observable<NetResponse<PageResponse<NotifyVo>>> notifyList(@Body NotifyRequestVo requestBO);
}
