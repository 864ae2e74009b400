/*
 * Declares the hospital registration screen's view callbacks and presenter requests. The presenter
 * takes a per-day-by-doctor request or a visit-numbers request, and each result comes back through
 * the matching View method.
 */
package cn.elbefen.core.View.home.hospitalregistration;

import cn.elbefen.core.Module.VisitRecordCardList;
import cn.elbefen.core.Module.home.HospitalRegistrationDataList;
import cn.elbefen.core.Net.Request.PatientPerDayByDoctorRequest;
import cn.elbefen.core.Net.Request.VisitRecordNumbersRequest;
import cn.elbefen.framework.mvp.presenter.RxMvpPresenter;
import cn.elbefen.framework.mvp.view.IMvpView;

public class HospitalRegistrationContract {

    public interface View extends IMvpView{
        void onPatientListPerDayByDoctor(HospitalRegistrationDataList mMyPatientListDataList);
        void onUpdateVisitRecordNumbersList(VisitRecordCardList mVisitRecordCardList);
    }

    /**
     * Subclasses must hand each response to the attached View through the callback that matches
     * the request.
     */
    public static abstract class Presenter extends RxMvpPresenter<HospitalRegistrationContract.View> {
        public abstract void getPatientListPerDayByDoctor(PatientPerDayByDoctorRequest request);
        public abstract void getVisitRecordByVisitNumbers(VisitRecordNumbersRequest requst);
    }
}
