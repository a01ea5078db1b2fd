// Stand-in for the Norrira ad SDK's JSON converter (no served artifact); it does its real work with
// Jackson. Unknown properties are skipped, as models write read-only ones (Event's "valid").
package com.norrira.library.util.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonConverter {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Null when the object cannot be written. */
    public String toJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            return null;
        }
    }

    public <T> T fromJson(Class<T> clazz, String json) throws IOException {
        return MAPPER.readValue(json, clazz);
    }
}
