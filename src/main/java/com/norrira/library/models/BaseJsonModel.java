/*
 * Gives model classes a JSON round trip through JsonConverter: toJsonString serializes the
 * instance itself, and fromJsonString parses a string into a requested class.
 */
package com.norrira.library.models;

import com.norrira.library.util.json.JsonConverter;

/**
 * 为json支持扩展的通用实现
 */
public class BaseJsonModel
{
    /**
     * 转换为json字符串
     *
     * @return
     */
    public String toJsonString()
    {
        return new JsonConverter().toJson(this);
    }

    /**
     * 解析json字符串
     *
     * @param jsonString
     */
    public static <T> T fromJsonString(Class<T> clazz, String jsonString)
    {
        T model = null;
        // Null or empty input, and any exception from the converter, both yield null rather than
        // an error, so callers must check the result.
        if (jsonString == null || jsonString.length() == 0)
        {
            return model;
        }

        try
        {
            model = new JsonConverter().fromJson(clazz, jsonString);
        }
        catch (Exception e)
        {

        }

        return model;
    }
}
