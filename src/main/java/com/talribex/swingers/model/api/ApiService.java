/*
 * Retrofit contract of the API server, plus two static helpers that presenters and screens wrap
 * calls in. checked turns a non-zero code into ApiException, and call moves the work to an io
 * thread and the results to the main thread. Typical use is call(checked(api.x())), as
 * VoiceMatchActivity does.
 */
package com.talribex.swingers.model.api;

import android.os.Handler;
import android.os.Looper;

import com.talribex.swingers.exception.ApiException;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.PhotoListResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.model.response.UserResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public interface ApiService {
	/**
	 * Each command is posted to a Handler on the main looper, so observers run on the UI thread in
	 * the order they were posted.
	 */
	Scheduler MAIN_THREAD = Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

	@GET("user/info")
	Observable<UserResponse> getUserInfo();

	@GET("user/match")
	Observable<UserResponse> match();

	@GET("photo/list")
	Observable<PhotoListResponse> getPhotos();

	@GET("photo/token")
	Observable<TokenResponse> getUploadToken();

	@POST("photo/add")
	Observable<HttpResponse> addPhoto(@Query("key") String key);

	@POST("photo/delete")
	Observable<HttpResponse> deletePhoto(@Query("pid") String pid);

	/** Runs the call off the main thread and delivers its result on it. */
	static <T> Observable<T> call(Observable<T> call) {
		return call.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
	}

	/** Turns an answer with an error code into ApiException. */
	static <T extends HttpResponse> Observable<T> checked(Observable<T> call) {
		return call.map(response -> {
			if (!response.isSuccess()) {
				// Thrown inside map, so RxJava delivers it to the subscriber's onError instead of
				// onNext.
				throw new ApiException(response.getMsg());
			}
			return response;
		});
	}
}
