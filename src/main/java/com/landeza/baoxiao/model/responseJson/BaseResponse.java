/*
 * Base for responses that carry only a code besides a subclass's own data, readable from JSON and
 * passable through an Android Parcel. Unknown JSON keys are skipped.
 */
package com.landeza.baoxiao.model.responseJson;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 新接口返回的基类，只读取 code（"0" 成功）；子类在其后写入各自的 data。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseResponse implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	private String code;

	public String getCode() {
		return code;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
	}
	public BaseResponse() {
	}
	/**
	 * Reads the code from the position writeToParcel wrote it, which is first, so any extra fields
	 * must be read after it.
	 */
	protected BaseResponse(Parcel in) {
		this.code = in.readString();
	}
}
