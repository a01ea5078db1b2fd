/*
 * Serializable holder for four temporary values: a last item index, a name flag, an action id and
 * content text. Callers read and replace them only through plain getters and setters, and each
 * starts at a fixed default: -1, false, 0 and the empty string.
 */
package com.landeza.baoxiao.model.pub;

import java.io.Serializable;

/**
 * 用于判断该类中的数值，是否改变
 *
 */
public class PublicedTmpObject implements Serializable{
	
	/**
	 * Fixed so that serialized instances stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 5603239087636482069L;
	//最后一个元素下标
	private int mLastItemTmp = -1;
	/**
	 * Defaults to false until setHasNameTmp is called.
	 */
	private boolean hasNameTmp = false;
	//Action Id
	private int actionIdTmp = 0;
	/**
	 * Starts as an empty string rather than null, so getContentTmp returns a non-null value unless
	 * null is set explicitly.
	 */
	private String contentTmp = "";
	
	public int getmLastItemTmp() {
		return mLastItemTmp;
	}
	public void setmLastItemTmp(int mLastItemTmp) {
		this.mLastItemTmp = mLastItemTmp;
	}
	public boolean getHasNameTmp() {
		return hasNameTmp;
	}
	public void setHasNameTmp(boolean hasNameTmp) {
		this.hasNameTmp = hasNameTmp;
	}
	
	public String getContentTmp() {
		return contentTmp;
	}
	public void setContentTmp(String contentTmp) {
		this.contentTmp = contentTmp;
	}
	
	public int getActionIdTmp() {
		return actionIdTmp;
	}
	public void setActionIdTmp(int actionIdTmp) {
		this.actionIdTmp = actionIdTmp;
	}
}
