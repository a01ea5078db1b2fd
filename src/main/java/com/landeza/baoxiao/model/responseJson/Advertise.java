/*
 * Empty model that is both Parcelable and Serializable and carries no fields.
 */
package com.landeza.baoxiao.model.responseJson;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 广告信息（AdvertiseResponse 的 data）；代码中没有读取任何字段。
 */
public class Advertise implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	@Override
	public int describeContents() {
		// 0: the parcel holds no file descriptors.
		return 0;
	}
	/**
	 * Writes nothing, so the parcel form is empty and createFromParcel has nothing to read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	public static final Parcelable.Creator<Advertise> CREATOR = new Parcelable.Creator<Advertise>() {
		public Advertise createFromParcel(Parcel source) {
			// Builds a new empty object without reading, which matches writeToParcel.
			return new Advertise();
		}
		public Advertise[] newArray(int size) {
			return new Advertise[size];
		}
	};
}
