/*
 * Retrofit declaration of one POST to "event" whose body is a ShakeEventDataModel and whose reply
 * becomes an EventResponse.
 */
package com.syverex.herocommunity.database;

import com.syverex.herocommunity.detecter.data.ShakeEventDataModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The event server's API, relative to DetectService.EVENT_URL.
 */
public interface EventInterface {
    @POST("event")
    Call<EventResponse> sendSingleShakeEvent(@Body ShakeEventDataModel shakeEventDataModel);
}
