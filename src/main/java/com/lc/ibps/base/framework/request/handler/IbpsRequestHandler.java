/*
 * Builds a JSON request body from the parameters and returns a new map with bodyType json and the
 * body as text, or an empty map when nothing was added. queryParams is passed through as is;
 * otherwise a query map becomes key/value objects. Keys it uses are removed from the input map.
 */
package com.lc.ibps.base.framework.request.handler;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 启用远程应用
 *
 */
public class IbpsRequestHandler extends AbstractRequestHandler {

	@Override
	public String getName() {
		return I18nUtil.getMessage("com.lc.ibps.base.framework.request.handler.IbpsRequestHandler.getName");
	}

	@Override
	protected Map<String, Object> doHandleQueryParameters(Map<String, Object> params) {
		JSONObject body =new JSONObject();
		if(params.containsKey("queryParams")){
			body.accumulate("parameters", params.get("queryParams"));
			params.remove("queryParams");
		}else if(params.containsKey("query")){
			Map<String, Object> querys=(Map<String, Object>) params.get("query");
			JSONArray parameters=new JSONArray();

			if(BeanUtils.isNotEmpty(querys)){
				for (Map.Entry<String, Object> entry : querys.entrySet()) {
					// Empty values are skipped, e.g. {name=x, code=""} gives parameters
					// [{key:name, value:x}].
					if(BeanUtils.isEmpty(entry.getValue())){
						continue;
					}
					JSONObject param=new JSONObject();
					param.accumulate("key", entry.getKey()).accumulate("value", entry.getValue());
					parameters.add(param);
				}
			}

			body.accumulate("parameters", parameters);
			params.remove("query");
		}
		
		// A page map adds requestPage, with pageSize renamed to limit, and an empty sorts array.
		if(params.containsKey("page")){
			Map<String, Object> page=(Map<String, Object>) params.get("page");
			
			JSONObject requestPage=new JSONObject();
			requestPage.accumulate("pageNo", page.get("pageNo"));
			requestPage.accumulate("limit", page.get("pageSize"));
			body.accumulate("requestPage",requestPage);
			body.accumulate("sorts", new JSONArray());
			
			params.remove("page");
		}
		Map<String, Object> map=new HashMap<>();
		// An empty query map still adds parameters [], so the body is sent in that case too.
		if(!body.isNullObject() && !body.isEmpty()){
			map.put("bodyType", "json");
			map.put("body", body.toString());
		}	
		return map;
	}
}
