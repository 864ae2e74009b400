/*
 * Declares one Retrofit POST endpoint that queries registrations by patient list.
 */
package cn.elbefen.core.Net.PatientsPaiban;

import cn.elbefen.core.Module.Patient.GetByVisitNumberInfo;
import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GetByVisitNumberNetService {
    /**
     * This fixed header marks each call's body as UTF-8 JSON, so the RequestBody passed in is
     * expected to hold JSON text.
     */
    @Headers({ "Content-Type: application/json;charset=UTF-8" })
    @POST("titan-api/v1.0/appt/registration/queryByPatientsList")
    Observable<FetcherResponse<GetByVisitNumberInfo>> queryByPatientsList(@Body RequestBody body);
}
