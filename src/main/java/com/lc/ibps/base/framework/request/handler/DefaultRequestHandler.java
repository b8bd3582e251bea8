/*
 * Default request handler: it reports itself as the default, takes its name from the i18n bundle
 * and returns the parameter map unchanged.
 */
package com.lc.ibps.base.framework.request.handler;

import com.lc.ibps.base.core.util.I18nUtil;

import java.util.Map;

public class DefaultRequestHandler extends AbstractRequestHandler {
	
	@Override
	public boolean isDefault() {
		return true;
	}

	@Override
	public String getName() {
		return I18nUtil.getMessage("com.lc.ibps.base.framework.request.handler.DefaultRequestHandler.getName");
	}

	@Override
	protected Map<String, Object> doHandleQueryParameters(Map<String, Object> params) {
		return params;
	}
}
