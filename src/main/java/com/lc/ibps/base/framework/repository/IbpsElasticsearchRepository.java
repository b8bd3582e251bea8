package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 *  针对 IbpsElasticsearch的数据库操作。
 *
 */
public interface IbpsElasticsearchRepository {
	/**
	 * 构建索引字段属性映射。
	 * @param entityClass	领域对象。
	 * @return	构建结果，以 k-v 形式存储。k：字段名；v：字段属性。e.g. "status$type:keyword,uid$type:keyword"
	 */
	<PK extends Serializable, P extends PO<PK>> Map<String, String> createFieldAttributeSetting(Class<P> entityClass);
	
	/**
	 * 构建ES身份字段属性映射。
	 * @param entityClass	领域对象。
	 * @return	构建结果，以 k-v 形式存储。k：字段名；v：字段属性。e.g. "id:inner"
	 */
	<PK extends Serializable, P extends PO<PK>> Map<String, String> createIdFieldAttributeSetting(Class<P> entityClass);
	
	<PK extends Serializable, P extends PO<PK>> List<P> findAll(String index, String type,Class<P> entityClass, Map<String, String> fieldSettings, String method, boolean keywordRequired);
	<PK extends Serializable, P extends PO<PK>> List<P> findPaged(String index, String type,Page page, Class<P> entityClass, Map<String, String> fieldSettings, String method, boolean keywordRequired);
	<PK extends Serializable, P extends PO<PK>> List<P> findByIds(String index, String type,List<PK> ids, Class<P> entityClass, Map<String, String> fieldSettings, String method, boolean keywordRequired);
	<PK extends Serializable, P extends PO<PK>> List<P> query(String index, String type,QueryFilter filter, Class<P> entityClass, Map<String, String> fieldSettings, String method, boolean keywordRequired);
	<PK extends Serializable, P extends PO<PK>> List<P> findByKey(String index, String type, Object entity, Class<P> entityClass, Map<String, String> fieldSettings, String method, boolean keywordRequired);

}
