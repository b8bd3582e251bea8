/*
 * Defines the repository contract that links persisted objects (PO) to domain objects, with
 * defaults built on the abstract lookups such as get(id). The cache and Elasticsearch switches
 * first need a cache name or index/type. They then need the global switch, and then read a
 * per-class property whose fallback is a default property. Per-instance flags (skip internal, skip
 * cache, no keyword, for update, build internal) each pair an abstract set/remove with a getter.
 * That getter returns a constant by default. transferPo and transferPoList re-read POs by id, and
 * loadInternalList fills each PO through getInternal before buildInternal runs on the list.
 */
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.IBase;
import com.lc.ibps.base.framework.domain.Domain;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.utils.ElasticsearchPropertyUtil;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  仓库 接口
 *  
 *  此接口具有2种状态：针对领域或针对领域对象。
 */
public interface IRepository<PK extends Serializable, P extends PO<PK>, D extends Domain<PK, P>> extends IBase<PK, P> {
	static final Logger logger = LoggerFactory.getLogger(IRepository.class);

	/**
	 * Default gives an empty, mutable map, i.e. no per-field attribute settings.
	 */
	default Map<String, String> createFieldAttributeSetting() {
		return new HashMap<>();
	}

	/**
	 * 主键属性名。
	 * @return	字段名
	 */
	String getIdAttribute();
	
	/**
	 * 主键字段。
	 * @return	字段名
	 */
	String getIdField();
	
	/**
	 * 列表缓存是否开启。
	 * @return	true/false
	 */
	default boolean isCacheListOpenning(){
		// Without a cache name, list caching is off whatever the properties say.
		if(StringUtil.isBlank(getInternalCacheName())){
			return false;
		}
		boolean isCacheOpenning=false;
		// Properties are read only when J2Cache reports caching active; otherwise the result stays
		// false.
		if(J2CacheUtil.isCaching()){
			String defaultPropertyKey="cache.default.list.enabled";
			boolean isCacheOpenningDefault=AppUtil.getProperty(defaultPropertyKey,Boolean.class,false);
			
			// Key uses the runtime class name, e.g. class com.x.FooRepo reads
			// cache.com.x.FooRepo.list.enabled; if unset, cache.default.list.enabled decides, and
			// that defaults to false.
			String propertyKey="cache."+getClass().getName()+".list.enabled";
			isCacheOpenning=AppUtil.getProperty(propertyKey,Boolean.class,isCacheOpenningDefault);
			if(logger.isDebugEnabled()){
				logger.debug("<==Cache List==> key {} is open {}.",propertyKey,isCacheOpenning);
			}
		}
		return isCacheOpenning;
	}
	
	/**
	 * 是否开启Elasticsearch
	 * @return	true/false
	 */
	default boolean isElasticsearchOpenning(){
		// Returns early only when both index and type are blank; either one alone lets the
		// property check proceed.
		if(StringUtil.isBlank(getInternalElasticsearchIndex())&&StringUtil.isBlank(getElasticsearchType())){
			return false;
		}
		boolean isElasticsearchOpenning=false;
		if(ElasticsearchPropertyUtil.isElasticsearchEnabled()){
			String defaultPropertyKey="elasticsearch.default.list.enabled";
			boolean isElasticsearchOpenningDefault=AppUtil.getProperty(defaultPropertyKey,Boolean.class,false);
			
			// Same lookup as the cache switch: per-class elasticsearch key first, then
			// elasticsearch.default.list.enabled, then false.
			String propertyKey="elasticsearch."+getClass().getName()+".list.enabled";
			isElasticsearchOpenning=AppUtil.getProperty(propertyKey,Boolean.class,isElasticsearchOpenningDefault);
			if(logger.isDebugEnabled()){
				logger.debug("<==Elasticsearch List==> key {} is open {}.",propertyKey,isElasticsearchOpenning);
			}
		}
		return isElasticsearchOpenning;
	}
	
	/**
	 * 是否开启Elasticsearch。
	 * @param method	方法名会影响properties的key
	 * @return	true/false
	 */
	default boolean isElasticsearchOpenning(String method){
		if(StringUtil.isBlank(getInternalElasticsearchIndex())&&StringUtil.isBlank(getElasticsearchType())){
			return false;
		}
		boolean isElasticsearchOpenning=false;
		if(ElasticsearchPropertyUtil.isElasticsearchEnabled()){
			String defaultPropertyKey="elasticsearch.default.enabled";
			boolean isElasticsearchOpenningDefault=AppUtil.getProperty(defaultPropertyKey,Boolean.class,false);
			
			// The method name sits in the key, e.g. method query gives
			// elasticsearch.<class>.query.enabled. Its fallback is elasticsearch.default.enabled,
			// a different key from the list variant.
			String propertyKey="elasticsearch."+getClass().getName()+"."+method+".enabled";
			isElasticsearchOpenning=AppUtil.getProperty(propertyKey,Boolean.class,isElasticsearchOpenningDefault);
			if(logger.isDebugEnabled()){
				logger.debug("<==Elasticsearch List==> key {} is open {}.",propertyKey,isElasticsearchOpenning);
			}
		}
		return isElasticsearchOpenning;
	}
	
	/**
	 * 是否跳过内部处理
	 * 
	 * @return true/false
	 */
	public default Boolean isSkipInternal(){
		// These getters return constants, so the paired set/remove methods change nothing visible
		// unless an implementation also overrides the getter.
		return false;
	}
	
	/**
	 * 设置跳过内部处理设置
	 */
	public void setSkipInternal();
	
	/**
	 * 删除跳过内部处理设置
	 */
	public void removeSkipInternal();
	
	/**
	 * 是否不需要.keyword字段。
	 * 
	 * @return true/false
	 */
	public default Boolean isNonNeedKeyword(){
		// True by default, so '.keyword' fields are left out of ES unless overridden.
		return true;
	}
	
	/**
	 * 设置不在ES中包含'.keyword'字段。
	 */
	public void setNonNeedKeyword();
	
	/**
	 * 删除不在ES中包含'.keyword'字段。
	 */
	public void removeNonNeedKeyword();
	
	/**
	 * 是否跳过缓存处理
	 * 
	 * @return	true/false
	 */
	public default Boolean isSkipCache(){
		return false;
	}
	
	/**
	 * 设置跳过缓存处理
	 */
	public void setSkipCache();
	
	/**
	 * 删除跳过缓存处理
	 */
	public void removeSkipCache();
	
	/**
	 * 是否领域对象加锁
	 * 
	 * @return	true/false
	 */
	public default Boolean isForUpdate(){
		return false;
	}
	
	public void setForUpdate();
	
	public void removeForUpdate();
	
	default Boolean isBuildInternal(){
		return false;
	}
	
	void setBuildInternal();
	
	void removeBuildInternal();
		
	/**
	 * 转换 PO.
	 * 
	 * 按主键重新获取 PO.
	 * 
	 * @param p	待转换的 PO
	 * @return	返回重新获取的 PO，传入为空时返回null.
	 */
	default P transferPo(P p){
		// A null or empty PO gives null; otherwise the stored copy is re-read by id, so the caller
		// gets that instance, not the argument.
		if(BeanUtils.isEmpty(p)){
			return null;
		}
		return get(p.getId());
	}
	
	/**
	 * 转换 POList.
	 * 
	 * 逐个转换 PO，转换结果为空时保留原 PO.
	 * 
	 * @param list	待转换的 POList
	 * @return	返回转换后的 POList.
	 */
	default List<P> transferPoList(List<P> list){
		List<P> result=new ArrayList<>();
		if(BeanUtils.isEmpty(list)){
			// Empty or null input returns Collections.emptyList(), which cannot be modified,
			// rather than the new ArrayList.
			return Collections.emptyList();
		}
		// A PageList is updated in place and the same object returned; other lists are copied into
		// a new ArrayList.
		if(list instanceof PageList){
			int sz = list.size();
			for (int i = 0; i < sz; i++) {
				final P p=list.get(i);
				P transferredPo = transferPo(p);
				// If the re-read returns null, the original element stays, e.g. [a, b] with b no
				// longer stored becomes [a', b].
				list.set(i, transferredPo==null?list.get(i):transferredPo);
			}
			buildInternal(list);
			return list;
		}
		for(P p:list){
			P transfer=transferPo(p);
			result.add(transfer==null?p:transfer);
		}
		buildInternal(result);
		return result;
	}
	
	/**
	 * 加载 DomainObjectList 中内部对象的 PO.
	 * @param list
	 */
	default void loadInternalList(List<P> list){
		if(BeanUtils.isEmpty(list)){
			return ;
		}
		// The skip flag is read per call; when set, getInternal is not called, but buildInternal
		// still runs on the list.
		if(!isSkipInternal()){
			for(P p:list){
				getInternal(p);
			}
		}
		buildInternal(list);
	}
	
	/**
	 * Hook run after transferPoList and loadInternalList; the default only reads isBuildInternal
	 * and returns.
	 */
	default void buildInternal(List<P> list){
		if(!isBuildInternal()){
			return ;
		}
	}
	
	/**
	 * 查询 DomainObjectList 中内部对象 PO.
	 * 
	 * 构建数据：构建关联数据。
	 * 
	 * @param p	待构建的 PO
	 */
	default void getInternal(P p){}
	
	/**
	 * 领域对象查询。
	 * @param id	主键
	 * @return	返回领域对象。
	 */
	D load(PK id);
	
	/**
	 * 新建领域对象。
	 * @return	返回领域对象。
	 */
	D newInstance();
	
	/**
	 * 新建领域对象。
	 * @param po	应用层对象
	 * @return	返回领域对象。
	 */
	D newInstance(P po);
	
	Integer countAll();
	List<P> findByIds(List<PK> ids);
	/**
	 * transferPo relies on this lookup; a null result makes transferPoList keep the original
	 * element.
	 */
	P get(PK id);
	List<P> findAll();
	List<P> findPaged(Page page);
	List<P> queryAll();
	List<P> query(QueryFilter filter);
	List<P> queryByKey(String originSqlKey, String cacheSqlKey, QueryFilter filter);
	List<P> findByKey(String originSqlKey, String cacheSqlKey, Object param);
	List<P> find();
	
}
