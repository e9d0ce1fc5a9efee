/*
 * Holds one parsed banner and lets it pass between Android components as a Parcelable.
 * BannerLoader fills the public fields from a response, and writeToParcel together with the
 * private Parcel constructor, reached through CREATOR, carries every field in one fixed order.
 */
package com.cyratro.sdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyratro.sdk.util.OpenTypes;

import java.util.ArrayList;
import java.util.List;

public class BannerData implements Parcelable {

    /**
     * Both stay null when the response held an unrecognised value, and the parcel keeps that null.
     */
    public BannerTypes.BannerType bannerType = null;
    public OpenTypes.OpenType openType = null;
    public int bannerId;
    public String status;
    public int campaignId;
    public String guid;
    public int imageWidth;
    public int imageHeight;
    public String title;
    public String url;
    public String image;
    public String html;
    public boolean openUrlsFromHtml = false;
    /**
     * The lists start empty and are never null, which the Parcel constructor relies on because
     * readList appends into an existing list.
     */
    public List<String> externalUrls = new ArrayList<String>();
    public int contentWidth;
    public int contentHeight;
    public String description;
    public String buttonOkText;
    public String buttonCancelText;
    public String bundle;
    public String sdk;
    public String vast;
    public List<String> trackingUrls = new ArrayList<String>();
    public List<String> clickUrls = new ArrayList<String>();
    public int decoratorId;

    /**
     * The platform looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<BannerData> CREATOR = new Creator<BannerData>() {
        public BannerData createFromParcel(Parcel in) {
            return new BannerData(in);
        }

        public BannerData[] newArray(int size) {
            return new BannerData[size];
        }
    };

    public BannerData() {
    }

    /**
     * Reads must follow the exact order and types used in writeToParcel. Moving, adding or
     * removing one field without the matching change on the other side shifts every later value.
     * Enum values travel as their name() strings, or null when unset, and are restored with valueOf.
     */
    private BannerData(Parcel in) {
        String bannerType = in.readString();
        // valueOf throws IllegalArgumentException if the string names no constant.
        this.bannerType = bannerType == null ? null : BannerTypes.BannerType.valueOf(bannerType);
        String openType = in.readString();
        this.openType = openType == null ? null : OpenTypes.OpenType.valueOf(openType);
        this.bannerId = in.readInt();
        this.status = in.readString();
        this.campaignId = in.readInt();
        this.guid = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
        this.image = in.readString();
        this.html = in.readString();
        // The boolean travels as one byte; any nonzero value reads back as true.
        this.openUrlsFromHtml = in.readByte() != 0;
        // The List class loader is the boot loader, which is enough for the String elements these
        // lists hold.
        in.readList(this.externalUrls, List.class.getClassLoader());
        this.contentWidth = in.readInt();
        this.contentHeight = in.readInt();
        this.description = in.readString();
        this.buttonOkText = in.readString();
        this.buttonCancelText = in.readString();
        // sdk comes before bundle here, matching writeToParcel rather than the field declaration
        // order.
        this.sdk = in.readString();
        this.bundle = in.readString();
        in.readList(this.trackingUrls, List.class.getClassLoader());
        in.readList(this.clickUrls, List.class.getClassLoader());
        this.decoratorId = in.readInt();
        this.vast = in.readString();
    }
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }
    public void writeToParcel(Parcel dest, int flags) {
        // name() is used, not toString(), because toString returns the label, e.g. TOP_SCREEN
        // gives "ANDROID_STANDARD", which valueOf would reject when reading.
        dest.writeString(this.bannerType == null ? null : this.bannerType.name());
        dest.writeString(this.openType == null ? null : this.openType.name());
        dest.writeInt(this.bannerId);
        dest.writeString(this.status);
        dest.writeInt(this.campaignId);
        dest.writeString(this.guid);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.image);
        dest.writeString(this.html);
        dest.writeByte((byte) (this.openUrlsFromHtml ? 1 : 0));
        dest.writeList(this.externalUrls);
        dest.writeInt(this.contentWidth);
        dest.writeInt(this.contentHeight);
        dest.writeString(this.description);
        dest.writeString(this.buttonOkText);
        dest.writeString(this.buttonCancelText);
        dest.writeString(this.sdk);
        dest.writeString(this.bundle);
        dest.writeList(this.trackingUrls);
        dest.writeList(this.clickUrls);
        dest.writeInt(this.decoratorId);
        dest.writeString(this.vast);
    }
}
