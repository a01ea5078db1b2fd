/*
 * Holds one SlideView reference per item, null until assigned after construction.
 */
package com.landeza.baoxiao.model.pub;

import com.landeza.baoxiao.widget.SlideView;

public class MessageItem {
	public SlideView slideView = null;

	public MessageItem() {

	}

}
