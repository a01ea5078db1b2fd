/*
 * Version info bound from JSON, holding integer version numbers, a download url and a display
 * name. Numbers missing from the JSON default to 0.
 */
package com.landeza.baoxiao.model.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Android 版本信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionView implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 最新版本号
     */
    private int version;
    /**
     * 低于此版本号须强制更新
     */
    private int forceVersion;
    /**
     * 安装包下载地址
     */
    private String url;
    /**
     * Human-readable name, kept separate from the integer version used for comparisons.
     */
    private String versionName;

    public int getVersion() {
        return version;
    }

    public int getForceVersion() {
        return forceVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionName() {
        return versionName;
    }

}
