/*
 * Declares two Retrofit POST endpoints. Each takes a caller-built RequestBody and returns an
 * Observable of the response wrapped in FetcherResponse. The paths are relative, so they resolve
 * against whatever base URL the fetcher supplies.
 */
package cn.elbefen.core.Net.Mine;

import cn.elbefen.core.Module.meeting.DoctorInfo;
import cn.elbefen.core.Module.mine.RespDoctorInfoList;
import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MineRetroService {

	@POST("platformCore/v1.1/out/staff/getStaffListByCondition")
	Observable<FetcherResponse<RespDoctorInfoList>> getStaffListByCondition(@Body RequestBody requestBody);

	@POST("platformCore/staffRecord/findStaffListAndAccountByIds")
	Observable<FetcherResponse<List<DoctorInfo>>> findStaffListAndAccountByIds(@Body RequestBody requestBody);

}
