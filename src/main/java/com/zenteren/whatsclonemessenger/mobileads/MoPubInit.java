package com.zenteren.whatsclonemessenger.mobileads;

import android.content.Context;
import android.content.Intent;

import com.zenteren.whatsclonemessenger.InitActivity;
import com.zenteren.whatsclonemessenger.UtilApp;
import com.zenteren.whatsclonemessenger.model.AppActive;

import java.util.Locale;

public class MoPubInit {
  private AppActive appActive;
  private onListenerAds listener;
  private Context context;

  /**
   * Config is read from InitActivity.appActive once, at construction. If it is null then, loadAds
   * always reports failure for this instance.
   */
  public MoPubInit(String adUnitId,
          String adUnitType,
          Context context) {
    this.appActive = InitActivity.appActive;
    this.context = context;
    this.listener = null;
  }

  /**
   * setListener must be called before this, because the listener starts null. A load succeeds only
   * when ads are on, the timer equals UtilApp.getHour() and the device language is "pt".
   */
  public void loadAds(){
    if (appActive != null) {
      if (appActive.getStatsAds() && appActive.getTimer() == UtilApp.getHour() &&
              Locale.getDefault().getLanguage().equals("pt")) {
        listener.onAdLoaded();
      } else {
        listener.onAdFailed();
      }
    }else {
      listener.onAdFailed();
    }
  }

  public void setListener(onListenerAds listener) {
    this.listener = listener;
  }

  /**
   * There is no language check here, and appActive must be non-null. NEW_TASK is set because
   * context need not be an Activity.
   */
  public void showAds() {
    if (appActive.getStatsAds() && appActive.getTimer() == UtilApp.getHour() &&
            appActive.getMopub() != null) {
      Intent intent = new Intent(context, MoPubActivity.class);
      intent.putExtra("mopub", appActive.getMopub());
      intent.putExtra("mopubId", appActive.getMopubId());
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

}
