/*
 * Wraps the two staff-lookup POST calls of MineRetroService as RxJava Observables. Each method
 * gets a service from the base class's createService, casts it to MineRetroService and applies the
 * same pipeline. The call runs on the IO scheduler, results arrive on the Android main thread, and
 * any error goes to an HttpResponseFunc, whose returned Observable replaces the failed stream.
 */
package cn.elbefen.core.Net.Mine;

import cn.elbefen.core.Module.meeting.DoctorInfo;
import cn.elbefen.core.Module.mine.RespDoctorInfoList;
import cn.elbefen.declare.data.FetcherResponse;
import cn.elbefen.declare.net.FetcherBase;
import cn.elbefen.declare.net.HttpResponseFunc;
import cn.elbefen.declare.net.NetConst;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class MineRetroFetcher extends FetcherBase {

	@Override
	protected String getBaseUrl() {
		return NetConst.getBaseIHApiMeetingUrl();
	}

	private static final String TAG = "MineRetroFetcher";

	/**
	 * Passing MineRetroService.class to the base constructor is what makes the cast in each method
	 * below hold.
	 */
	public MineRetroFetcher() {
		super(MineRetroService.class);
	}

	public Observable<FetcherResponse<RespDoctorInfoList>> getStaffListByCondition(RequestBody body) {
		return ((MineRetroService) createService()).getStaffListByCondition(body).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new HttpResponseFunc<RespDoctorInfoList>());
	}

	public Observable<FetcherResponse<List<DoctorInfo>>> findStaffListAndAccountByIds(RequestBody body) {
		return ((MineRetroService) createService()).findStaffListAndAccountByIds(body).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new HttpResponseFunc<List<DoctorInfo>>());
	}

}
