/*
 * Declares the Retrofit endpoints of the Titan backend. Each method maps one HTTP GET or POST
 * path, relative to the Retrofit base URL, onto an RxJava Observable of a FetcherResponse wrapper.
 * POST methods that take a RequestBody expect the caller to have serialized the payload already,
 * and most of them declare a UTF-8 JSON Content-Type header. GET methods pass their inputs as
 * query or path parameters. The interface holds no state, so calls can be made in any order, and a
 * request goes out only when its returned Observable is subscribed.
 */
package cn.elbefen.core.Net.TitanDoctor;

import cn.elbefen.core.Module.CreateLiveSessionResult;
import cn.elbefen.core.Module.IM.CheckTalkInfo;
import cn.elbefen.core.Module.IM.TeamZT;
import cn.elbefen.core.Module.PageCardList;
import cn.elbefen.core.Module.Patient.PatientVisitRecordInfoList;
import cn.elbefen.core.Module.TitanDoctor.DocAccountTenantsInfo;
import cn.elbefen.core.Module.UpdateCardList;
import cn.elbefen.core.Module.UserMessage;
import cn.elbefen.core.Module.VisitRecordCardList;
import cn.elbefen.core.Module.home.HospitalRegistrationDataList;
import cn.elbefen.core.Module.home.LatestOnlinePatientsInfoList;
import cn.elbefen.core.Module.invitation.DocInvitationDocHisInfoList;
import cn.elbefen.core.Module.invitation.DocInvitationInfo;
import cn.elbefen.core.Module.invitation.DocInvitationPatientHisInfoList;
import cn.elbefen.core.Module.mine.CloseSessionDate;
import cn.elbefen.core.Module.mine.RespDoctorCustomPrice;
import cn.elbefen.core.Module.mine.RespDoctorInfoList;
import cn.elbefen.core.Module.mine.RespSetDoctorPrice;
import cn.elbefen.core.Module.preConsultation.PreConsultationInfo;
import cn.elbefen.core.Module.search.PatientBrieflyInfo;
import cn.elbefen.core.Module.search.SearchDataList;
import cn.elbefen.core.Module.setting.DoctorMySetInfo;
import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Description : 泰坦系统的接口
 * PackageName : cn.elbefen.core.Net.TitanDoctor
 */

public interface TitanDoctorService {

    /**
     * GET with no parameters; the payload comes back as a bare String rather than a model object.
     */
    @GET("doctorInvite/getPublicQrCodeUrl")
    Observable<FetcherResponse<String>> getPublicQrCodeUrl();

    /**
     * The caller must put JSON into requestBody; Retrofit forwards a RequestBody as is, and the
     * header declares it as UTF-8 JSON.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("docAccount/v1.1/getDocInvitationDoc")
    Observable<FetcherResponse<DocInvitationInfo> > getDocInvitationDoc(@Body RequestBody requestBody);

    /**
     * Uses the same versioned docAccount prefix as getDocInvitationDoc, but binds the history to a
     * list type.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("docAccount/v1.1/getDocInvitationDocHis")
    Observable<FetcherResponse<DocInvitationDocHisInfoList> > getDocInvitationDocHis(@Body RequestBody requestBody);

    /**
     * Unlike the two docAccount calls above, this path carries no version segment.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("doctorInvite/list")
    Observable<FetcherResponse<DocInvitationPatientHisInfoList> > getDocInvitationPatientHis(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("docAccount/v1.1/searchDocAccountTenants")
    Observable<FetcherResponse<DocAccountTenantsInfo>> searchDocAccountTenants(@Body RequestBody requestBody);

    /**
     * Takes no input; the result arrives as a bare String that the caller must interpret itself.
     */
    @GET("cms/v1.1/getGoodsAllow")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<String>> getGoodsAllow();

    /**
     * The method name differs from the path: it posts to queryListPerDayByDoctor and yields
     * HospitalRegistrationDataList.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("arrange/v1.0/appt/registration/queryListPerDayByDoctor")
    Observable<FetcherResponse<HospitalRegistrationDataList>> getPatientListPerDayByDoctor(@Body RequestBody requestBody);

    /**
     * The fuzzy search goes through the c-union prefix rather than the doctor or cms ones used
     * elsewhere.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("c-union/v1.0/union/doctor/member/searchFuzzyTitan")
    Observable<FetcherResponse<SearchDataList>> searchData(@Body RequestBody requestBody);

    /**
     * The data is a string-to-string map, so its keys are fixed by the server, not by a model
     * class.
     */
    @GET("followUp/v1.0/getThcToken")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<Map<String,String>>> getThcToken();

    /**
     * groupId is substituted into the URL path and URL-encoded by Retrofit; the result maps string
     * keys to UserMessage entries.
     */
    @GET("doctor/getGroupMember2/{groupId}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<Map<String, UserMessage>>> getGroupMember2(@Path("groupId") String groupId);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("platformCore/v1.1/staffRecord/getStaffRecordVoInfoForService")
    Observable<FetcherResponse<RespDoctorInfoList>> getStaffRecordVoInfoForService(@Body RequestBody requestBody);

    /**
     * POST with neither a body parameter nor a header, so Retrofit sends an empty request body.
     */
    @POST("home/v1.1/pendingPatients")
    Observable<FetcherResponse<LatestOnlinePatientsInfoList> > getLatestOnlinePatients();

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("doctor/checkTalk")
    Observable<FetcherResponse<CheckTalkInfo> > checkTalk(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("doctor/createLiveSession")
    Observable<FetcherResponse<CreateLiveSessionResult>> createLiveSession(@Body RequestBody requestBody);

    /**
     * Takes no arguments, so the declared JSON header goes with an empty POST body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("doctor/getCloseSession")
    Observable<FetcherResponse<CloseSessionDate> > getCloseSessionInfo();

    /**
     * Typed as Object: no model class binds the data, so callers receive it untyped.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("survey/v1.0/getAnswerNumBySurveyId")
    Observable<FetcherResponse<Object>> getAnswerNumBySurveyId(@Body RequestBody requestBody);

    /**
     * Named getComplete, but it posts to cms/assisted/finishIm; the result data is likewise
     * untyped.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("cms/assisted/finishIm")
    Observable<FetcherResponse<Object>> getComplete(@Body RequestBody requestBody);

    /**
     * First of three queue/v1.0 triage calls. This one returns a PageCardList, while the two below
     * look records up by visit numbers sent in the body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("queue/v1.0/doctor/triage/getUnVisitPatient")
    Observable<FetcherResponse<PageCardList> > getUnVisitPatientList(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("queue/v1.0/doctor/triage/getVisitRecordByVisitNumbers")
    Observable<FetcherResponse<VisitRecordCardList>> getVisitRecordByVisitNumbers(@Body RequestBody requestBody);

    /**
     * Same input style as getVisitRecordByVisitNumbers, but the response binds to UpdateCardList.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("queue/v1.0/doctor/triage/getUnVisitByVisitNumbers")
    Observable<FetcherResponse<UpdateCardList>> getUnVisitByVisitNumbers(@Body RequestBody requestBody);

    /**
     * Both ids travel as query parameters, and Retrofit leaves out any query parameter whose value
     * is null.
     */
    @GET("cms/v1.1/getServiceItem")
    Observable<FetcherResponse<RespDoctorCustomPrice> > getCustomPriceList(@Query("doctorId") String doctorId,@Query("patientId") String patientId);

    /**
     * Shares RespSetDoctorPrice with setPatientPrice; only the path, setDoctorByApp versus
     * setPatientByApp, differs.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("cms/v2.0/setDoctorByApp")
    Observable<FetcherResponse<RespSetDoctorPrice>> setDoctorPrice(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("cms/v2.0/setPatientByApp")
    Observable<FetcherResponse<RespSetDoctorPrice>> setPatientPrice(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("cms/v1.1/recommendedProducts")
    Observable<FetcherResponse<Object>> recommendedProducts(@Body RequestBody requestBody);

    /**
     * Named imSendToMember, but it posts to doctor/sendToMember; the result is a plain String.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("doctor/sendToMember")
    Observable<FetcherResponse<String> > imSendToMember(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("doctor/sendRemindPatientMsg")
    Observable<FetcherResponse<Object>> sendRemindPatientMsg(@Body RequestBody requestBody);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("queue/v1.0/doctor/triage/getPatientVisitRecord")
    Observable<FetcherResponse<PatientVisitRecordInfoList> > getPatientVisitRecord(@Body RequestBody requestBody);

    /**
     * deptId goes in the query string, no body is sent, and the result is untyped.
     */
    @GET("cms/v1.1/getPreConsultationAllow")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<Object>> getPreConsultationAllow(@Query("deptId") String deptId);

    /**
     * The two int paging arguments are always sent. Any null String argument is dropped from the
     * query string.
     */
    @GET("cms/v1.1/getPreConsultationList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<List<PreConsultationInfo>>> getPreConsultationList(@Query("category") String category, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize, @Query("status") String status, @Query("deptId") String deptId);

    /**
     * Although it is a POST, the id is carried as a query parameter and the body is empty.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("cms/v1.1/getPreConsultationDetail")
    Observable<FetcherResponse<PreConsultationInfo>> getPreConsultationDetail(@Query("id") String id);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("doctor/hitchDiagnosisSession")
    Observable<FetcherResponse<String> >  hitchDiagnosisSession(@Body RequestBody body);

    /**
     * Empty POST returning DoctorMySetInfo; saveDoctorMySet below is the body-carrying counterpart
     * on the same doctorMySet prefix.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("doctorMySet/queryDoctorMySet")
    Observable<FetcherResponse<DoctorMySetInfo>> queryDoctorMySet();

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("doctorMySet/saveDoctorMySet")
    Observable<FetcherResponse<String> >  saveDoctorMySet(@Body RequestBody body);

    /**
     * Looks up a TeamZT by the value passed as the id query parameter.
     */
    @GET("cms/team/getTeamIdByGroupId")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FetcherResponse<TeamZT>> getTeamIdByGroupId(@Query("id") String id);

    /**
     * Takes a single id query parameter, and the response binds to PatientBrieflyInfo.
     */
    @GET("c-union/v1.0/union/doctor/patient/getLessById")
    Observable<FetcherResponse<PatientBrieflyInfo> > getLessById(@Query("id") String id);

}
