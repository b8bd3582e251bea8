/*
 * Parses the JSON list under queryParams and stores a map with name and defaultValue under querys.
 * The returned map is the incoming one.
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
 * GET请求应用
 *
 */
public class GetRequestHandler extends AbstractRequestHandler{
	@Override
	public String getName() {
		return I18nUtil.getMessage("com.lc.ibps.base.framework.request.handler.GetRequestHandler.getName");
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
					String[] keyArr = key.split("\\^");
					// Both keys are overwritten per item, so only the last survives, e.g. items
					// Q^a=1 and Q^b=2 give {name=b, defaultValue=2}.
					map.put("name", keyArr[1]);
					map.put("defaultValue", item.get("value"));
				}
			}
		}		
		params.put("querys", map);
		return params;
	}
}
