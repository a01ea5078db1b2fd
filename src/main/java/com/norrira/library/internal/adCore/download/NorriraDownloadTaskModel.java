/*
 * Describes one download request (URL, ad slot id, ad id and session id). Through BaseJsonModel it
 * becomes the JSON that DownloadController Base64-encodes and hands to the downloader beside the
 * URL. Each instance starts with a fresh random UUID as its session. The nested Builder fills one
 * instance through chained setters.
 */
package com.norrira.library.internal.adCore.download;

import com.norrira.library.util.StringUtils;
import com.norrira.library.models.BaseJsonModel;

import java.util.UUID;

/**
 * 下载任务的模型
 */
public class NorriraDownloadTaskModel extends BaseJsonModel
{
    /**
     * 下载地址
     */
    public String url;

    /**
     * 广告位id
     */
    public String slotid;

    /**
     * 广告id
     */
    public String adid;

    /**
     * 会话ID
     */
    public String session = UUID.randomUUID().toString();

    /**
     * Builder
     */
    public static class Builder
    {
        /**
         * The one instance every setter writes to. build returns this same object each time, so a
         * setter called after build still changes the model already handed out.
         */
        private NorriraDownloadTaskModel model;

        /**
         * 初始化Builder对象
         */
        public Builder()
        {
            model = new NorriraDownloadTaskModel();
        }

        /**
         * 设置下载地址
         * @param url
         */
        public Builder setUrl(String url) {
            model.url = url;

            return this;
        }

        /**
         * build
         * @return
         */
        public NorriraDownloadTaskModel build()
        {
            return model;
        }

        /**
         * 设置广告位id
         * @param slotId
         */
        public Builder setSlotId(String slotId)
        {
            model.slotid = slotId;

            return this;
        }

        /**
         * 设置广告id
         * @param adId
         */
        public Builder setAdId(String adId)
        {
            model.adid = adId;

            return this;
        }

        /**
         * 设置会话id, 为空时保留默认值
         * @param session
         * @return
         */
        public Builder setSession(String session)
        {
            // An empty value keeps the random UUID assigned when the model was constructed, so
            // passing an empty session never clears it.
            if (!StringUtils.isEmpty(session))
            {
                model.session = session;
            }

            return this;
        }
    }
}
