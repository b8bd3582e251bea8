/*
 * Parses JSON text into a list of maps with one shared ObjectMapper and turns parse failures into
 * an unchecked BaseException.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * JSON 工具。
 */
@SuppressWarnings("rawtypes")
public class JacksonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * JSON 数组转为对象列表，空串返回空列表。
     */
    @SuppressWarnings("unchecked")
    public static List<Map> getDTOList(String json) {
        // Null, empty and whitespace-only input all give an immutable empty list, so callers must
        // not add to the result.
        if (StringUtil.isBlank(json)) {
            return Collections.emptyList();
        }
        try {
            // Each JSON object becomes a Map, so the handlers' one-element array of a key and
            // value object gives a list holding one map with key and value; input that is not an
            // array fails to bind and is rethrown as BaseException.
            return MAPPER.readValue(json, List.class);
        } catch (JsonProcessingException e) {
            throw new BaseException(e.getMessage(), e);
        }
    }
}
