package com.zenteren.whatsclonemessenger.RetroInterfaces;

import com.zenteren.whatsclonemessenger.model.Active;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Shared Retrofit instance; Gson maps the JSON array returned by isActive.json to Active objects.
 */
public interface RetrofitActive {
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("status.url", "https://status.example"))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    @GET("isActive.json")
    Call<List<Active>> getActive();
}
