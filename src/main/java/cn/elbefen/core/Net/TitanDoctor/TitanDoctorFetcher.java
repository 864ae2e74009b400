/*
 * Exposes the calls of TitanDoctorService as RxJava Observables of FetcherResponse, aimed at the
 * address from NetConst.getBaseIHApiUrl() through the getBaseUrl() override. Every method casts
 * the result of createService() and passes its arguments to the matching service method, unchanged
 * except in getPreConsultationList, which adds a fixed "2". Each then applies the same chain:
 * subscribe on the io scheduler, observe on the Android main thread, and resume errors with
 * HttpResponseFunc. Requests go out only on subscription.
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
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;

public class TitanDoctorFetcher extends FetcherBase {

    private static final String TAG = TitanDoctorFetcher.class.getSimpleName();

    public TitanDoctorFetcher() {
        // Binds the fetcher to TitanDoctorService; every cast below depends on createService()
        // producing that type.
        super(TitanDoctorService.class);
    }

    @Override
    protected String getBaseUrl() {
        // Overrides the base-URL hook, so this fetcher supplies NetConst.getBaseIHApiUrl() for the
        // service's relative paths.
        return NetConst.getBaseIHApiUrl();
    }

    //创建视频会话
    public Observable<FetcherResponse<CreateLiveSessionResult>> createLiveSession(RequestBody body) {
        // The order matters: subscribeOn puts the request on Schedulers.io(), observeOn switches
        // delivery to the main thread, and onErrorResumeNext comes last so it sees errors from
        // both steps.
        return ((TitanDoctorService) createService())
                .createLiveSession(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //查询未就诊患者列表
    public Observable<FetcherResponse<PageCardList>> getUnVisitPatientList(RequestBody body) {
        // The body is forwarded as given; this layer neither builds nor checks it. A failed
        // request goes to HttpResponseFunc, whose returned source replaces the failed one.
        return ((TitanDoctorService) createService())
                .getUnVisitPatientList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }


    //查询未接诊列表
    public Observable<FetcherResponse<UpdateCardList>> getUnVisitByVisitNumbers(RequestBody body) {
        return ((TitanDoctorService) createService())
                .getUnVisitByVisitNumbers(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //查询已接诊列表
    public Observable<FetcherResponse<VisitRecordCardList>> getVisitRecordByVisitNumbers(RequestBody body) {
        // Pairs with getUnVisitByVisitNumbers: same body-in pattern, but the payload is a
        // VisitRecordCardList rather than an UpdateCardList.
        return ((TitanDoctorService) createService())
                .getVisitRecordByVisitNumbers(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //门诊就诊人列表
    public Observable<FetcherResponse<HospitalRegistrationDataList>> getPatientListPerDayByDoctor(RequestBody body) {
        return ((TitanDoctorService) createService())
                .getPatientListPerDayByDoctor(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //搜索病历
    public Observable<FetcherResponse<SearchDataList>> searchData(RequestBody body) {
        return ((TitanDoctorService) createService())
                .searchData(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //查询搭会话是否存在
    public Observable<FetcherResponse<String>> hitchDiagnosisSession(RequestBody body) {
        // The payload is a bare String, so any structure inside it is left for the caller to
        // parse.
        return ((TitanDoctorService) createService())
                .hitchDiagnosisSession(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    //查询关闭会话时间
    public Observable<FetcherResponse<CloseSessionDate>> getCloseSessionInfo() {
        // Takes no arguments, so the request is fixed entirely by the service declaration.
        return ((TitanDoctorService) createService())
                .getCloseSessionInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }

    /**
     * 查询详情
     */
    public Observable<FetcherResponse<PatientBrieflyInfo>> getLessById(String visitNumberId) {
        // visitNumberId is passed through as a plain String; this layer does not check it for null
        // or empty.
        return ((TitanDoctorService) createService())
                .getLessById(visitNumberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    /**
     * 向成员发送IM消息
     **/
    public Observable<FetcherResponse<String>> imSendToMember(@Body RequestBody identity) {
        // Retrofit reads annotations only on the service interface, so @Body here just marks the
        // parameter; the value is forwarded to the service method unchanged.
        return ((TitanDoctorService) createService())
                .imSendToMember(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }


    /**
     * 医生搜索知识平台 修改专业
     **/
    public Observable<FetcherResponse<DocAccountTenantsInfo>> searchDocAccountTenants(@Body RequestBody body) {
        return ((TitanDoctorService) createService())
                .searchDocAccountTenants(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    /**
     * 获取医生详情
     **/
    public Observable<FetcherResponse<RespDoctorInfoList>> getStaffRecordVoInfoForService(@Body RequestBody identity) {
        return ((TitanDoctorService) createService())
                .getStaffRecordVoInfoForService(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }


    /***
     * 查询在线最新就诊人
     *
     * */
    public Observable<FetcherResponse<LatestOnlinePatientsInfoList>> getLatestOnlinePatients() {
        return ((TitanDoctorService) createService())
                .getLatestOnlinePatients()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }


    /**
     * 查询医生邀请绑定列表
     **/
    public Observable<FetcherResponse<DocInvitationDocHisInfoList>> getDocInvitationDocHis(@Body RequestBody identity) {
        // Mirrors getDocInvitationPatientHis; the two differ only in the service method called and
        // the payload type.
        return ((TitanDoctorService) createService())
                .getDocInvitationDocHis(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    /**
     * 查询患者邀请绑定列表
     **/
    public Observable<FetcherResponse<DocInvitationPatientHisInfoList>> getDocInvitationPatientHis(@Body RequestBody identity) {
        return ((TitanDoctorService) createService())
                .getDocInvitationPatientHis(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }


    /**
     * 查询邀请医生信息
     **/
    public Observable<FetcherResponse<DocInvitationInfo>> getDocInvitationDoc(@Body RequestBody identity) {
        return ((TitanDoctorService) createService())
                .getDocInvitationDoc(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }


    /**
     * 查询公共二维码地址
     **/
    public Observable<FetcherResponse<String>> getPublicQrCodeUrl() {
        return ((TitanDoctorService) createService())
                .getPublicQrCodeUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }


    /**
     * 查询患者就诊记录、问诊订单、处方笺
     **/
    public Observable<FetcherResponse<PatientVisitRecordInfoList>> getPatientVisitRecord(@Body RequestBody identity) {
        return ((TitanDoctorService) createService())
                .getPatientVisitRecord(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //查看医生或患者是否设置了金额
    public Observable<FetcherResponse<RespDoctorCustomPrice>> getCustomPriceList(String doctorId,String patientId) {
        // The two String ids are forwarded in order, doctorId then patientId; since both share a
        // type, a swap at a call site is not caught here.
        return ((TitanDoctorService) createService())
                .getCustomPriceList(doctorId,patientId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //医生设置统一价
    public Observable<FetcherResponse<RespSetDoctorPrice>> setDoctorPrice(@Body RequestBody identity) {
        return ((TitanDoctorService) createService())
                .setDoctorPrice(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //医生设置单独价格
    public Observable<FetcherResponse<RespSetDoctorPrice>> setPatientPrice(@Body RequestBody identity) {
        // setDoctorPrice and setPatientPrice share the RespSetDoctorPrice result, so one handler
        // can process the reply of either.
        return ((TitanDoctorService) createService())
                .setPatientPrice(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //点击会话前 查询是否有会话
    public Observable<FetcherResponse<CheckTalkInfo>> checkTalk(@Body RequestBody identity) {
        return ((TitanDoctorService) createService())
                .checkTalk(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //查询金额的数据项
    public Observable<FetcherResponse<String>> getGoodsAllow() {
        // Like getPublicQrCodeUrl, the payload is a String that the caller must interpret.
        return ((TitanDoctorService) createService())
                .getGoodsAllow()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //获取常用设置
    public Observable<FetcherResponse<DoctorMySetInfo>> queryDoctorMySet() {
        return ((TitanDoctorService) createService())
                .queryDoctorMySet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }


    //推荐商品资质接口
    public Observable<FetcherResponse<Object>> recommendedProducts(@Body RequestBody identity) {
        // The payload type is Object, so callers must cast or inspect whatever the converter
        // produced.
        return ((TitanDoctorService) createService())
                .recommendedProducts(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }


    //获取是否允许预问诊
    public Observable<FetcherResponse<Object>> getPreConsultationAllow(String deptId) {
        // deptId is the only input, and the payload is again an untyped Object.
        return ((TitanDoctorService) createService())
                .getPreConsultationAllow(deptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }


    //获取预问诊列表
    public Observable<FetcherResponse<List<PreConsultationInfo>>> getPreConsultationList(String category, int currentPage, int pageSize, String deptId) {
        // The literal "2" goes in the fourth position, between pageSize and deptId, so callers
        // cannot vary it; currentPage and pageSize are passed through with no range check.
        return ((TitanDoctorService) createService())
                .getPreConsultationList(category,currentPage,pageSize, "2",deptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }


    //获取回答数量
    public Observable<FetcherResponse<Object>> getAnswerNumBySurveyId(@Body RequestBody identity) {
        return ((TitanDoctorService) createService())
                .getAnswerNumBySurveyId(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //调其他接口前 需要获取令牌
    public Observable<FetcherResponse<Map<String,String>>> getThcToken() {
        // The payload is a Map<String,String> whose keys come from the server. Nothing in this
        // class waits for or attaches this token, so any ordering against other calls is up to the
        // caller.
        return ((TitanDoctorService) createService())
                .getThcToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //保存常用设置
    public Observable<FetcherResponse<String>> saveDoctorMySet(@Body RequestBody identity) {
        // queryDoctorMySet reads a DoctorMySetInfo, while this call writes with a body and gets
        // back only a String.
        return ((TitanDoctorService) createService())
                .saveDoctorMySet(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());

    }

    //获取预问诊详情
    public Observable<FetcherResponse<PreConsultationInfo>> getPreConsultationDetail(String id) {
        // Returns a single PreConsultationInfo, the element type that getPreConsultationList emits
        // in a list.
        return ((TitanDoctorService) createService())
                .getPreConsultationDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }


    //提醒患者补充预问诊
    public Observable<FetcherResponse<Object>> sendRemindPatientMsg(@Body RequestBody identity) {
        return ((TitanDoctorService) createService())
                .sendRemindPatientMsg(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }


    //完成预问诊
    public Observable<FetcherResponse<Object>> getComplete(@Body RequestBody identity) {
        // Body in, untyped Object out, as with sendRemindPatientMsg.
        return ((TitanDoctorService) createService())
                .getComplete(identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }




    //群id 获取 团队id
    public Observable<FetcherResponse<TeamZT>> getTeamIdByGroupId(String yxGroupId ) {
        // yxGroupId goes through unchanged; a null or empty id is not screened here.
        return ((TitanDoctorService) createService())
                .getTeamIdByGroupId(yxGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }


    //获取团队信息
    public Observable<FetcherResponse<Map<String, UserMessage>>> getGroupMember2(String id) {
        // The payload is a Map from String keys to UserMessage values; its key scheme comes from
        // the server response.
        return ((TitanDoctorService) createService())
                .getGroupMember2(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new HttpResponseFunc<>());
    }
    

}
