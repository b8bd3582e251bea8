/*
 * Base repository for one PO type, with reads resolved in three tiers. When
 * isElasticsearchOpenning is true for the named operation, the call goes to the Elasticsearch
 * repository. Otherwise, if caching is on, it goes through the J2Cache channel, with the DAO
 * returning ids that transferPoList resolves. Failing both, the query DAO is used directly.
 * Per-thread behaviour flags live in InheritableThreadLocals: a flag counts as set when it holds
 * any non-blank value, setters store "0", and callers must remove a flag to clear it. get is the
 * central single-record lookup reused by load and findByIds. The tree helpers assemble a
 * parent/child hierarchy from depth-tagged TreeType POs.
 */
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.IQueryFilterCreateService;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.Domain;
import com.lc.ibps.base.framework.helper.MapBuilder;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.page.PageResult;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.persistence.entity.TreeType;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.CacheObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unchecked")
public abstract class AbstractRepository<PK extends Serializable, P extends PO<PK>, D extends Domain<PK, P>>
        implements IRepository<PK, P, D> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractRepository.class);
    /**
     * Both beans are looked up through AppUtil when the repository is constructed, so the
     * application context must already provide them.
     */
    private IbpsElasticsearchRepository ibpsElasticsearchRepository = AppUtil.getBean(IbpsElasticsearchRepository.class);
    private IQueryFilterCreateService queryFilterCreateService = AppUtil.getBean(IQueryFilterCreateService.class);
    /**
     * Filled lazily by getCache on first use.
     */
    private CacheChannel cache;
    /**
     * 事务内部使用属性
     */
    private ThreadLocal<String> internal = new InheritableThreadLocal<>();
    /**
     * 是否保存缓存使用属性
     */
    private ThreadLocal<String> skipCache = new InheritableThreadLocal<>();
    /**
     * 是否构造
     */
    private ThreadLocal<String> buildInternal = new InheritableThreadLocal<>();

    /**
     * 需要更新数据的时候，在获取的时候就加上更新标识。
     */
    private ThreadLocal<String> forUpdate = new InheritableThreadLocal<>();
    /**
     * 不需要查询的时候拼接关键字：
     */
    private ThreadLocal<String> isNonNeedKeyword = new InheritableThreadLocal<>();

    /**
     * Still called internally by get and queryByKey for trace and warn logging.
     */
    @Deprecated
    public Logger getLogger() {
        return logger;
    }

    @Override
    public CacheChannel getCache() {
        // The first call fetches the channel from J2CacheUtil, and later calls reuse it.
        if (BeanUtils.isEmpty(cache)) {
            cache = J2CacheUtil.getChannel();
        }
        return cache;
    }

    public MapBuilder b() {
        return new MapBuilder();
    }

    @Override
    public Boolean isNonNeedKeyword() {
        // Because the flags are InheritableThreadLocals, a thread started while a flag is set
        // starts with that flag already set.
        return StringUtil.isNotBlank(isNonNeedKeyword.get());
    }

    @Override
    public void setNonNeedKeyword() {
        isNonNeedKeyword.set("0");
    }

    @Override
    public void removeNonNeedKeyword() {
        isNonNeedKeyword.remove();
    }

    /**
     * 跳过内部数据获取，先在内存中找
     */
    @Override
    public Boolean isSkipInternal() {
        // When set, get does not call getInternal on the object it returns.
        return StringUtil.isNotBlank(internal.get());
    }

    /**
     * 跳过内部数据获取，先在内存中找
     */
    @Override
    public void setSkipInternal() {
        internal.set("0");
    }

    /**
     * 删除跳过内部数据获取，先在内存中找
     */
    @Override
    public void removeSkipInternal() {
        internal.remove();
    }

    /**
     * 跳过缓存
     */
    @Override
    public Boolean isSkipCache() {
        // When set, get neither reads from the cache nor writes the DAO result back to it.
        return StringUtil.isNotBlank(skipCache.get());
    }

    @Override
    public void setSkipCache() {
        skipCache.set("0");
    }

    @Override
    public void removeSkipCache() {
        skipCache.remove();
    }

    /**
     * 需要更新数据的标识。
     */
    @Override
    public Boolean isForUpdate() {
        // Only matters when isForUpdateOpenning is true. Then get returns a copy if this flag is
        // set, and otherwise the cached instance itself.
        return StringUtil.isNotBlank(forUpdate.get());
    }

    @Override
    public void setForUpdate() {
        forUpdate.set("0");
    }

    @Override
    public void removeForUpdate() {
        forUpdate.remove();
    }

    @Override
    public Boolean isBuildInternal() {
        // Gates buildInternal. Without this flag, foreign-key population is skipped entirely.
        return StringUtil.isNotBlank(buildInternal.get());
    }

    @Override
    public void setBuildInternal() {
        buildInternal.set("0");
    }

    @Override
    public void removeBuildInternal() {
        buildInternal.remove();
    }

    /**
     * 初始化属性，用于封装Mapping
     */
    @Override
    public Map<String, String> createFieldAttributeSetting() {
        return ibpsElasticsearchRepository.createFieldAttributeSetting(this.getPoClass());
    }

    protected abstract Class<P> getPoClass();

    @Override
    @Deprecated
    public D load(PK id) {
        // Null from get passes through as null. Otherwise the PO is wrapped by newInstance.
        P po = get(id);
        if (po != null) {
            return newInstance(po);
        }
        return null;
    }

    @Override
    public Integer countAll() {
        // Always counts through the DAO, with no Elasticsearch or cache branch.
        return this.getQueryDao().countAll();
    }

    @Override
    public List<P> findAll() {
        if (isElasticsearchOpenning("findAll")) {
            // The keyword flag is inverted: setNonNeedKeyword makes this argument false.
            return ibpsElasticsearchRepository.findAll(this.getElasticsearchIndex(), this.getElasticsearchType(), this.getPoClass(), createFieldAttributeSetting(), "findAll", !isNonNeedKeyword());
        }
        return this.getQueryDao().findAll();
    }

    @Override
    public List<P> findPaged(Page page) {
        if (isElasticsearchOpenning("findPaged")) {
            return ibpsElasticsearchRepository.findPaged(this.getElasticsearchIndex(), this.getElasticsearchType(), page, this.getPoClass(), createFieldAttributeSetting(), "findPaged", !isNonNeedKeyword());
        }
        if (isCacheOpenning()) {
            // In cache mode the DAO pages over ids only, and transferPoList turns that result into
            // full POs.
            List<P> ids = this.getQueryDao().findIdsPaged(null, page);
            List<P> datas = transferPoList(ids);
            if (BeanUtils.isEmpty(datas)) {
                // An empty or null result becomes the shared immutable empty list.
                return Collections.emptyList();
            }
            return datas;
        }
        return getQueryDao().findPaged(page);
    }

    @Override
    public List<P> findByIds(List<PK> ids) {
        if (isElasticsearchOpenning("findByIds")) {
            return ibpsElasticsearchRepository.findByIds(this.getElasticsearchIndex(), this.getElasticsearchType(), ids, this.getPoClass(), createFieldAttributeSetting(), "findByIds", !isNonNeedKeyword());
        }
        List<P> datas = new ArrayList<P>();
        // Each id goes through get, so the Elasticsearch and cache rules apply per id. Ids with no
        // record are dropped, and a null ids list throws NullPointerException at this loop.
        for (PK pk : ids) {
            P p = this.get(pk);
            if (p == null) {
                continue;
            }
            datas.add(p);
        }

        buildInternal(datas);
        return datas;
    }

    /**
     * 关联赋值，只有同一业务下，进行外键赋值，	尽量不要直接跨模块直接赋值。
     * list可能为空
     *
     * @param list
     */
    @Override
    public void buildInternal(List<P> list) {
        // A no-op unless setBuildInternal was called on this thread. buildInternalList is empty
        // here and meant for subclass overrides.
        if (!isBuildInternal()) {
            return;
        }
        buildInternalList(list);
    }

    /**
     * 有外键，是别人对象
     */
    protected void buildInternalList(List<P> list) {
    }

    @Override
    public String getIdAttribute() {
        Map<String, String> idFieldAttributeSetting = ibpsElasticsearchRepository.createIdFieldAttributeSetting(this.getPoClass());
        Set<Map.Entry<String, String>> entries = idFieldAttributeSetting.entrySet();
        // Uses the value of the first entry in the id mapping, or "id" when the mapping is empty.
        String idAttribute = "id";
        for (Map.Entry<String, String> entry : entries) {
            idAttribute = entry.getValue();
            break;
        }
        return idAttribute;
    }

    @Override
    public String getIdField() {
        Map<String, String> idFieldAttributeSetting = ibpsElasticsearchRepository.createIdFieldAttributeSetting(this.getPoClass());
        Set<Map.Entry<String, String>> entries = idFieldAttributeSetting.entrySet();
        // Same lookup as getIdAttribute, but takes the entry's key, defaulting to "id_".
        String idField = "id_";
        for (Map.Entry<String, String> entry : entries) {
            idField = entry.getKey();
            break;
        }
        return idField;
    }

    /**
     * 通过ID查询实体对象。
     *
     * @param id
     */
    @Override
    public P get(PK id) {
        if (isElasticsearchOpenning("get")) {
            QueryFilter queryFilter = queryFilterCreateService.createDefaultFilter();
            // An equality filter on the id column, so the first hit is returned, or null if there
            // are none.
            queryFilter.addFilterWithRealValue(getIdField(), id, id, QueryOP.EQUAL);
            final List<P> datas = ibpsElasticsearchRepository.query(this.getElasticsearchIndex(), this.getElasticsearchType(), queryFilter, this.getPoClass(), createFieldAttributeSetting(), "get", !isNonNeedKeyword());
            return BeanUtils.isEmpty(datas) ? null : datas.get(0);
        }
        // 接口忽略缓存后
        if (!isSkipCache()) {
            // 是否取缓存中获取实体
            if (isCacheOpenning()) {
                getLogger().trace("<==Caching==> Getting <{}> data from cache...", id);
                // Cached by cache name and string form of the PK. isCacheNullObject tells the
                // channel how to treat cached null values.
                CacheObject cacheObject = getCache().get(getCacheName(), getPKString(id), isCacheNullObject());
                P p = (P) cacheObject.getValue();
                if (p != null) {
                    getLogger().trace("<==Caching==> Return <{}> data from cache level <{}> of po {}.", id, cacheObject.getLevel(), p);
                    // A cached object of another class yields null with no fallback to the
                    // database.
                    if (!p.getClass().equals(getPoClass())) {
                        // 数据库脏数据
                        if (LOGGER.isWarnEnabled()) {
                            LOGGER.warn("dist object[{}] is not match with the request object[{}]", p.getClass().getName(), getPoClass().getName());
                        }
                        return null;
                    }

                    if (!isSkipInternal()) {
                        getInternal(p);
                    }
                    // Copy rules: with for-update handling off, callers always get a copy. With it
                    // on, they get a copy only when the forUpdate flag is set, and otherwise the
                    // shared cached instance.
                    if (this.isForUpdateOpenning()) {
                        if (isForUpdate()) {
                            return BeanUtils.copy(p);
                        }
                        return p;
                    }
                    return BeanUtils.copy(p);
                }
            }
        }
        // Reached when Elasticsearch is off and the cache is skipped, disabled, or misses.
        P p = this.getQueryDao().get(id);
        if (!isSkipInternal()) {
            // Called even when the DAO found nothing and p is null.
            getInternal(p);
        }

        if (!isSkipCache() && isCacheOpenning()) {
            // The DAO result is written back even when it is null, and the same copy rules as the
            // cache-hit path follow, guarded against null.
            caching(id, p);
            if (this.isForUpdateOpenning()) {
                if (isForUpdate()) {
                    return p == null ? null : BeanUtils.copy(p);
                }
                return p;
            }
            return p == null ? null : BeanUtils.copy(p);
        }
        // With the cache skipped or disabled, the DAO object is returned uncopied.
        return p;
    }

    /**
     * 查詢所有
     */
    @Override
    public List<P> queryAll() {
        // Goes straight to the DAO, bypassing both Elasticsearch and the cache.
        return getQueryDao().queryAll();
    }

    /**
     * 根据队形命名query语句查询列表
     *
     * @param queryFilter
     */
    @Override
    public List<P> query(QueryFilter queryFilter) {
        if (isElasticsearchOpenning("query")) {
            return ibpsElasticsearchRepository.query(this.getElasticsearchIndex(), this.getElasticsearchType(), queryFilter, this.getPoClass(), createFieldAttributeSetting(), "query", !isNonNeedKeyword());
        }
        List<P> result;
        // List caching needs both the cache switch and the list-cache switch. In that path
        // loadInternalList is not called.
        if (isCacheOpenning() && isCacheListOpenning()) {
            // 从缓存中查询列表
            result = getQueryDao().queryIdsByQueryFilter(queryFilter);
            return transferPoList(result);
        }
        result = getQueryDao().queryByQueryFilter(queryFilter);
        loadInternalList(result);
        // A null DAO result becomes an empty PageList. When the filter has a page, the PageList
        // carries its page number and size with a total of 0.
        if (result == null) {
            if (queryFilter.getPage() == null) {
                return new PageList<>();
            }
            return new PageList<>(new PageResult(queryFilter.getPage().getPageNo(), queryFilter.getPage().getPageSize(), 0));
        }

        return result;
    }

    /**
     * 通过自定义sql语句和参数查询列表
     */
    @Override
    public List<P> queryByKey(String originSqlKey, String cacheSqlKey, QueryFilter queryFilter) {
        // The Elasticsearch switch is checked under the SQL key name rather than a fixed operation
        // name.
        if (isElasticsearchOpenning(originSqlKey)) {
            return ibpsElasticsearchRepository.query(this.getElasticsearchIndex(), this.getElasticsearchType(), queryFilter, this.getPoClass(), createFieldAttributeSetting(), originSqlKey, !isNonNeedKeyword());
        }
        List<P> result;
        if (isCacheOpenning() && isCacheListOpenning()) {
            // 从缓存中查询列表
            if (StringUtil.isBlank(cacheSqlKey)) {
                this.getLogger().warn("Cache Sql Key is null.");
                result = getQueryDao().queryByQueryFilter(originSqlKey, queryFilter);
                loadInternalList(result);
                if (BeanUtils.isEmpty(result)) {
                    return Collections.emptyList();
                }
                return result;
            }
            result = getQueryDao().queryByQueryFilter(cacheSqlKey, queryFilter);
            List<P> datas = transferPoList(result);
            if (BeanUtils.isEmpty(datas)) {
                return Collections.emptyList();
            }
            return datas;
        }
        result = getQueryDao().queryByQueryFilter(originSqlKey, queryFilter);

        loadInternalList(result);
        if (result == null) {
            if (queryFilter.getPage() == null) {
                return new PageList<>();
            }
            return new PageList<>(new PageResult(queryFilter.getPage().getPageNo(), queryFilter.getPage().getPageSize(), 0));
        }

        return result;
    }

    /**
     * 通过自定义sql语句和参数查询列表
     */
    @Override
    public List<P> findByKey(String originSqlKey, String cacheSqlKey, Object param) {
        // Has no Elasticsearch branch, and an empty result becomes an immutable empty list rather
        // than a PageList.
        List<P> result = null;
        if (isCacheOpenning() && isCacheListOpenning()) {
            // 从缓存中查询列表
            if (StringUtil.isBlank(cacheSqlKey)) {
                this.getLogger().warn("Cache Sql Key is null.");
                result = getQueryDao().findByKey(originSqlKey, param);
                loadInternalList(result);
                if (BeanUtils.isEmpty(result)) {
                    return Collections.emptyList();
                }
                return result;
            }
            result = getQueryDao().findByKey(cacheSqlKey, param);
            List<P> datas = transferPoList(result);
            if (BeanUtils.isEmpty(datas)) {
                return Collections.emptyList();
            }
            return datas;
        }
        result = getQueryDao().findByKey(originSqlKey, param);
        loadInternalList(result);
        if (BeanUtils.isEmpty(result)) {
            return Collections.emptyList();
        }
        return result;
    }

    @Override
    public List<P> find() {
        // Same behaviour as findAll, including the Elasticsearch branch.
        return this.findAll();
    }

    protected abstract IQueryDao<PK, P> getQueryDao();

    /**
     * 构造树形结构
     *
     * @param pos
     */
    protected List<P> convertToTree(List<P> pos) {
        // The maximum depth bounds the level loop. If any element is not a TreeType, the depth is
        // 0 and the result is an empty tree.
        Integer maxDepth = getMaxDepth(pos);
        return convertToTree(pos, maxDepth);
    }

    private List<P> convertToTree(List<P> pos, Integer maxDepth) {
        List<P> tree = new ArrayList<>();
        List<P> tempList = new ArrayList<>();
        // Builds one depth level per pass, scanning the whole list each time. tempList holds the
        // nodes already placed, so each level can find its parents.
        for (int i = 1; i <= maxDepth; i++) {
            for (P po : pos) {
                if (po instanceof TreeType<?>) {
                    TreeType<?> tPo = (TreeType<?>) po;
                    if (tPo.getDepth() == i) {
                        // Depth-1 nodes are roots. They go both into the result and into tempList
                        // as candidate parents.
                        if (i == 1) {
                            tree.add(po);
                            tempList.add(po);
                            continue;
                        }
                        P tempPo = null;
                        for (P parentPo : tempList) {
                            TreeType<P> parent = (TreeType<P>) parentPo;
                            // A parent must be exactly one level up with a matching id. For
                            // example, B (depth 2, parentId "1") attaches under root A (depth 1,
                            // id "1") and is then added to tempList, so depth-3 nodes can attach
                            // to B.
                            if (parent.getDepth() == (i - 1) && tPo.getParentId().equals(parent.getId())) {
                                parent.addSub(po);
                                tempPo = po;
                            }
                        }
                        if (tempPo != null)
                            tempList.add(tempPo);
                    }
                } else {
                    // The first non-TreeType element ends the scan for this level.
                    break;
                }
            }
        }
        return tree;
    }

    /**
     * 获取最大的深度
     *
     * @param pos
     */
    protected Integer getMaxDepth(List<P> pos) {
        // Starts at 1, so an empty list yields 1. convertToTree then makes a single pass over
        // nothing and returns an empty tree.
        Integer maxDepth = 1;
        for (int i = 0; i < pos.size(); i++) {
            P po = pos.get(i);
            if (po instanceof TreeType<?>) {
                TreeType<?> treeType = (TreeType<?>) po;
                if (treeType.getDepth() > maxDepth) {
                    maxDepth = treeType.getDepth();
                }
            } else {
                // One non-TreeType element forces the depth to 0, which disables tree building.
                maxDepth = 0;
                break;
            }
        }
        return maxDepth;
    }
}
