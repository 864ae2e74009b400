/*
 * Retrofit endpoint declarations for patient, consultation, appointment, global setting and
 * scheduled task queries, each returning an RxJava Observable of FetcherResponse wrapping a model
 * type. Paths are relative and resolve against the base URL of the Retrofit instance that builds
 * this interface.
 */
package cn.elbefen.core.Net.patient;

import cn.elbefen.core.Module.Patient.GetByVisitNumberInfo;
import cn.elbefen.core.Module.Patient.PatientVisitIdInfo;
import cn.elbefen.core.Module.Patient.QueryMainDiagnosesInfoList;
import cn.elbefen.core.Module.meeting.HstSwitchInfo;
import cn.elbefen.core.Module.search.MarkSearchList;
import cn.elbefen.core.Module.teletext.TeletextCardInfoList;
import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PatientNetService {
    /**
     * Each POST sends the caller's RequestBody as built, and Retrofit does no serialization of it.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("medicalRecord/v1.0/doctor/medicalRecord/getByCodeAndVisitId")
    Observable<FetcherResponse<PatientVisitIdInfo>> getByCodeAndVisitId(@Body RequestBody requestBody);

    /**
     * Unlike its neighbours, this path has no service prefix before the version segment, so it
     * resolves directly under the base URL.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("v1.1/queryMainDiagnoses")
    Observable<FetcherResponse<QueryMainDiagnosesInfoList>> queryMainDiagnoses(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("counsel/v1.1/getPatientListByDoc")
    Observable<FetcherResponse<TeletextCardInfoList>> getPatientListByDoc(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("counsel/v1.1/getGraphicInquiriesList")
    Observable<FetcherResponse<TeletextCardInfoList>> getGraphicInquiriesList(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("arrange/v1.0/appointment/getByVisitNumber")
    Observable<FetcherResponse<GetByVisitNumberInfo>> getByVisitNumber(@Body RequestBody requestBody);

    /**
     * This is the only GET here, and its argument travels in the query string as key=value rather
     * than in a body.
     */
    @GET("getGlobalKeyValueInfo")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<HstSwitchInfo>> getGlobalKeyValueInfo(@Query("key") String key);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("market/v4.1/scheduledtask/instance/search")
    Observable<FetcherResponse<MarkSearchList>> markSearch(@Body RequestBody requestBody);
}
