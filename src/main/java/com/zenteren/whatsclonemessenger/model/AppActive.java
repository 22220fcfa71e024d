package com.zenteren.whatsclonemessenger.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zenteren.whatsclonemessenger.R;
import com.zenteren.whatsclonemessenger.RetroInterfaces.RetrofitActive;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds remote config copied from the first Active in the response. Until a response arrives, web
 * is true, mopub and mopubId are null, statsAds is false and timer is 0.
 */
public class AppActive{
    private Active active;
    private Context context;
    private boolean web = true;
    private String mopub;
    private String mopubId;
    private boolean statsAds;
    private int timer;

    public AppActive(Context context){
        this.context = context;
    }
    private void showUpdateDialog(String msg, String url) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });
        builder.create().show();
    }

    public Active getActive() {
        return active;
    }

    public String getMopub() {
        return mopub;
    }

    public String getMopubId() {
        return mopubId;
    }

    public boolean getStatsAds() {
        return statsAds;
    }

    public int getTimer() {
        return timer;
    }

    public boolean getWeb() {
        return web;
    }

    /**
     * The request is asynchronous, so callers reading the getters right after this still see the
     * defaults. The fields change only when the callback runs.
     */
    public void loadActive() {
        RetrofitActive.retrofit.
                create(RetrofitActive.class).getActive().enqueue(new Callback<List<Active>>() {
            @Override
            public void onFailure(Call<List<Active>> call, Throwable t) {
                    // Failures are only logged, and every field keeps its previous value.
                    System.out.println("fail: " + t.getLocalizedMessage() + " " + t.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call<List<Active>> call, @NonNull Response<List<Active>> response) {
               if (response.body() != null && !response.body().isEmpty()) {
                        // Only element 0 is used. An empty list changes no field.
                        if (!response.body().get(0).isActive()) {
                            // An inactive flag shows a dialog that cannot be cancelled, with a
                            // button that opens url. The fields below are copied either way.
                            showUpdateDialog(response.body().get(0).getMsg(), response.body().get(0).getUrl());
                        }
                    // A missing "wc_5_1" key gives web true.
                    web = response.body().get(0).getWeb();
                    mopub = response.body().get(0).getMopub();
                    mopubId = response.body().get(0).getMopubId();
                    statsAds = response.body().get(0).isAds();
                    timer = response.body().get(0).getTimer();
                }
            }
        });
    }

}
