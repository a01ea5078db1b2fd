/*
 * Base for HTTP handlers that turn a JSON response body into an instance of the class given to the
 * constructor.
 */
package com.landeza.baoxiao.home.http;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * 通用json解析类
 *
 * @param <T>
 */
public abstract class JsonResponseHandler<T> extends BaseJsonHttpResponseHandler<T> {

    private Class<T> responseClass;

    public JsonResponseHandler(Class<T> responseClass) {
        this.responseClass = responseClass;
    }


    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

        ObjectMapper objectMapper = new ObjectMapper();
        JsonFactory jsonFactory = new JsonFactory();
        JsonParser jsonParser = jsonFactory.createParser(rawJsonData);
        // Reads the body as a sequence of root-level values and returns only the first. isFailure
        // is ignored, so error bodies are mapped into the same class.
        MappingIterator<T> iterator = objectMapper.readValues(jsonParser, responseClass);
        return iterator.next();
    }


}
