/*
 * Parses the JSON list under queryParams into a flat name-to-value map, then stores it under
 * querys and params in the incoming map and returns that map. An item with key Q^status and value
 * 1 gives {status=1}.
 */
package com.lc.ibps.base.framework.request.handler;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebService应用
 *
 */
public class DefaultWebserviceRequestHandler extends AbstractRequestHandler{
	@Override
	public String getName() {
		return I18nUtil.getMessage("com.lc.ibps.base.framework.request.handler.DefaultWebserviceRequestHandler.getName");
	}

	@Override
	protected Map<String, Object> doHandleQueryParameters(Map<String, Object> params) {
		Map<String, Object> map=new HashMap<>();
		if(params.containsKey("queryParams")){
			String queryStr=MapUtil.getString(params, "queryParams");
			List<Map> queryParams=JacksonUtil.getDTOList(queryStr);
			if(BeanUtils.isNotEmpty(queryParams)){
				for(Map<String, Object> item:queryParams){
					String key=(String) item.get("key");
					// Uses the second '^' segment, e.g. a^b^c gives b; a key without '^' yields
					// one element, so index 1 throws.
					String[] keyArr = key.split("\\^");
					map.put(keyArr[1], item.get("value"));
				}
			}
		}		
		// The same map instance goes under both keys, and it is stored even when empty or when
		// queryParams is absent.
		params.put("querys", map);
		
		params.put("params", map);
		return params;
	}
}
