package com.zenteren.whatsclonemessenger.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * writeToParcel and the Parcel constructor must handle the fields in the same order. javaScript is
 * not parceled, so it is null after unparceling.
 */
public class Active implements Parcelable {
    @Expose
    @SerializedName("isEnable")
    private boolean enabled;
    @Expose
    @SerializedName("msg")
    private String message;
    @SerializedName("serverUrl")
    private String serverUrl;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("version")
    private String version;
    @Expose
    @SerializedName("mopubId")
    private String mopubId;
    @Expose
    @SerializedName("mopub")
    private String mopub;
    @Expose
    @SerializedName("ads")
    private boolean ads;
    @Expose
    @SerializedName("timer")
    private int timer;
    @Expose
    @SerializedName("js")
    private String javaScript;
    @Expose
    @SerializedName("versionCode")
    private int versionCode;
    /**
     * This is a boxed Boolean and stays null when "wc_5_1" is missing from the JSON. getWeb
     * answers true in that case, as when no config has arrived.
     */
    @Expose
    @SerializedName("wc_5_1")
    private Boolean web;

    public String getJS() {
        return javaScript;
    }

    public String getMopub() {
        return  mopub;
    }

    public String getMopubId() {
        return  mopubId;
    }

    public String getMsg() {
        return message;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getTimer() {
        return timer;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean getWeb() {
        return web == null || web;
    }
    public Boolean isActive() {
        return enabled;
    }

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

    public void setMopub(String mopub) {
        this.mopub = mopub;
    }

    public void setMopubId(String mopubId) {
        this.mopubId = mopubId;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public void setWeb(boolean web) {
        this.web = web;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0. The constructor reads any non-zero byte as
        // true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeString(this.serverUrl);
        dest.writeString(this.url);
        dest.writeString(this.version);
        dest.writeString(this.mopubId);
        dest.writeString(this.mopub);
        dest.writeByte(this.ads ? (byte) 1 : (byte) 0);
        dest.writeInt(this.timer);
        dest.writeInt(this.versionCode);
        // writeValue is used because web may be null. readValue gives null back in that case.
        dest.writeValue(this.web);
    }

    public Active() {
    }

    protected Active(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.message = in.readString();
        this.serverUrl = in.readString();
        this.url = in.readString();
        this.version = in.readString();
        this.mopubId = in.readString();
        this.mopub = in.readString();
        this.ads = in.readByte() != 0;
        this.timer = in.readInt();
        this.versionCode = in.readInt();
        this.web = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<Active> CREATOR = new Parcelable.Creator<Active>() {
        @Override
        public Active createFromParcel(Parcel source) {
            return new Active(source);
        }

        @Override
        public Active[] newArray(int size) {
            return new Active[size];
        }
    };
}
