/*
 * Response type that adds one Advertise payload to the fields BaseResponse already carries, and
 * can cross Android components as a Parcelable. writeToParcel writes the base fields first and
 * then the payload, and the Parcel constructor reads them back in that same order.
 */
package com.landeza.baoxiao.model.responseJson;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertiseResponse extends BaseResponse {
	private static final long serialVersionUID = 8228231331822937117L;
	private Advertise data;
	public void setData(Advertise data) {
		this.data = data;
	}
	public Advertise getData() {
		return data;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields go first because the Parcel constructor reads them through super(in) before
		// it reads data; swapping the order would misread the parcel.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.data, flags);
	}
	public AdvertiseResponse() {
	}
	protected AdvertiseResponse(Parcel in) {
		super(in);
		// Advertise's class loader lets the nested Parcelable be recreated, and a null data
		// written by writeParcelable reads back as null.
		this.data = in.readParcelable(Advertise.class.getClassLoader());
	}
	/**
	 * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<AdvertiseResponse> CREATOR = new Parcelable.Creator<AdvertiseResponse>() {
		public AdvertiseResponse createFromParcel(Parcel source) {
			return new AdvertiseResponse(source);
		}
		public AdvertiseResponse[] newArray(int size) {
			return new AdvertiseResponse[size];
		}
	};
}
