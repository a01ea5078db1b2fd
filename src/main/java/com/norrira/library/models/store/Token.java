/*
 * Persists a serialized NorriraModels.TokenResp as Base64 text, along with a submit date, a submit
 * count and an active flag. Both getters decode the text and parse it as TokenResp to read one
 * field. They return an empty string when decoding yields null or parsing fails.
 */
package com.norrira.library.models.store;

import com.norrira.proto.runtime.InvalidProtoException;
import com.norrira.library.util.Base64Codec;
import com.norrira.library.models.BaseJsonModel;
import com.norrira.library.models.rest.NorriraModels;

/**
 * 持久化token模型
 */
public class Token extends BaseJsonModel
{
    /**
     * token
     */
    public String norriraToken;

    /**
     * 提交日期
     */
    public String submitDate;

    /**
     * 提交次数
     */
    public int submitCount;

    /**
     * 激活状态
     */
    public int active;

    /**
     * set Norrira token bytes
     *
     * @param bytes
     */
    public void setNorriraTokenBytes(byte[] bytes)
    {
        // Kept as Base64 text so the bytes fit the String field that goes through JSON; the
        // getters reverse this with Base64Codec.decode.
        norriraToken = Base64Codec.encodeBytes(bytes);
    }

    /**
     * 获取damid
     * @return
     */
    public String getDamidFromNorriraToken()
    {
        // The string is decoded here only to test for null, and the parse below decodes it again.
        if (Base64Codec.decode(norriraToken) == null)
        {
            return "";
        }

        try
        {
            NorriraModels.TokenResp tokenResp = NorriraModels.TokenResp.parseFrom(Base64Codec.decode(norriraToken));
            if (tokenResp != null)
            {
                return tokenResp.getDamid();
            }
        }
        catch (InvalidProtoException e)
        {
            // A malformed payload is logged and falls through to the empty-string result.
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取tokenid
     * @return
     */
    public String getTokenidFromNorriraToken()
    {
        byte[] tokenBytes = Base64Codec.decode(norriraToken);
        if (tokenBytes == null)
        {
            return "";
        }

        try
        {
            NorriraModels.TokenResp tokenResp = NorriraModels.TokenResp.parseFrom(tokenBytes);
            if (tokenResp != null)
            {
                return tokenResp.getToken();
            }
        }
        catch (InvalidProtoException e)
        {
            // Same fallback as the damid getter: the parse error is logged and an empty string is
            // returned.
            e.printStackTrace();
        }

        return "";
    }
}
