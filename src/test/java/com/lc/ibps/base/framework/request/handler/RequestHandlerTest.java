/*
 * Checks the four request handlers' names and how each one rewrites a parameter map: passing it
 * through, splitting caret keys into query maps, keeping the last query, or building a JSON body.
 */
package com.lc.ibps.base.framework.request.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RequestHandlerTest {

    /**
     * Two query pairs let the tests see both how the keys are split and which pair wins when only
     * one is kept.
     */
    private static final String QUERY_PARAMS = "[{\"key\":\"Q^name\",\"value\":\"Sales\"},{\"key\":\"Q^id\",\"value\":\"2\"}]";

    /**
     * Builds a mutable HashMap from alternating keys and values; an odd count fails on the missing
     * value.
     */
    private static Map<String, Object> params(Object... entries) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < entries.length; i += 2) {
            params.put((String) entries[i], entries[i + 1]);
        }
        return params;
    }

    @Test
    void handlersHaveTheirNames() {
        assertEquals(List.of("Default", "WebService application", "GET request application", "Remote application"),
                List.of(new DefaultRequestHandler().getName(), new DefaultWebserviceRequestHandler().getName(),
                        new GetRequestHandler().getName(), new IbpsRequestHandler().getName()));
        assertTrue(new DefaultRequestHandler().isDefault());
        assertFalse(new IbpsRequestHandler().isDefault());
    }

    @Test
    void defaultHandlerPassesTheParametersThrough() {
        Map<String, Object> params = params("queryParams", QUERY_PARAMS);

        // The default handler returns the very map it was given and leaves its contents alone.
        assertSame(params, new DefaultRequestHandler().handleQueryParameters(params));
        assertEquals(Map.of("queryParams", QUERY_PARAMS), params);
    }

    @Test
    void webserviceHandlerPutsTheKeysAfterTheCaretUnderQuerysAndParams() {
        Map<String, Object> result = new DefaultWebserviceRequestHandler().handleQueryParameters(params("queryParams", QUERY_PARAMS));
        // Q^name and Q^id become name and id, and params refers to the same map object as querys.
        assertEquals(Map.of("name", "Sales", "id", "2"), result.get("querys"));
        assertSame(result.get("querys"), result.get("params"));

        Map<String, Object> none = new DefaultWebserviceRequestHandler().handleQueryParameters(params("params", "old"));
        // Without queryParams, params is replaced by an empty map and the old value is dropped.
        assertEquals(Map.of(), none.get("params"));
    }

    @Test
    void getHandlerKeepsTheLastQueryAsNameAndDefaultValue() {
        Map<String, Object> result = new GetRequestHandler().handleQueryParameters(params("queryParams", QUERY_PARAMS));
        // Both pairs are read but only the last survives: its key, id, becomes name and its value,
        // 2, becomes defaultValue.
        assertEquals(Map.of("name", "id", "defaultValue", "2"), result.get("querys"));

        assertEquals(Map.of(), new GetRequestHandler().handleQueryParameters(params()).get("querys"));
    }

    @Test
    void ibpsHandlerBuildsAJsonBody() {
        IbpsRequestHandler handler = new IbpsRequestHandler();
        // When queryParams is present it becomes the parameters array as is and the query map is
        // ignored; the body is compared as text, so key order matters.
        assertEquals(Map.of("bodyType", "json", "body", "{\"parameters\":" + QUERY_PARAMS + "}"),
                handler.handleQueryParameters(params("queryParams", QUERY_PARAMS, "query", Map.of("x", "1"))));

        // A LinkedHashMap fixes the order of the entries; the entry with the empty value is left
        // out of the parameters.
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("name", "Sales");
        query.put("empty", "");
        Map<String, Object> result = handler.handleQueryParameters(params("query", query, "page", Map.of("pageNo", 2, "pageSize", 10)));
        // pageSize appears as limit inside requestPage, and an empty sorts array follows it.
        assertEquals("{\"parameters\":[{\"key\":\"name\",\"value\":\"Sales\"}],\"requestPage\":{\"pageNo\":2,\"limit\":10},\"sorts\":[]}", result.get("body"));

        // With neither queryParams nor query, the result is an empty map.
        assertEquals(Map.of(), handler.handleQueryParameters(params("other", "x")));
    }
}
