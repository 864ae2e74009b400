/*
 * Retrofit interface declaring one JSON POST for the meeting endpoint.
 */
package cn.elbefen.core.Net.Metting;

import cn.elbefen.core.Module.meeting.HstMeetingInfo;
import cn.elbefen.declare.data.FetcherResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MeetingNetService {
    /**
     * The header declares JSON, so the body's content must be JSON.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("admin/v2.0/meeting")
    Observable<FetcherResponse<HstMeetingInfo>> meeting(@Body RequestBody body);
}
