/*
 * Immutable event holding a list position and a type code.
 */
package com.landeza.baoxiao.model.event;

/**
 * EventBus 事件。type 1：停止 position 处的视频播放；2：重新加载穿越列表。
 */
public class BXEvent {
    /**
     * Both fields are final, so a posted event can't be changed by one subscriber while another
     * reads it.
     */
    private final int position;
    private final int type;

    public BXEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
