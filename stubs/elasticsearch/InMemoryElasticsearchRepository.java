/*
 * Keeps documents in memory under the key index + "/" + type, so a null type becomes part of the
 * key, and answers every lookup from those documents filtered by entity class. The fieldSettings
 * and method arguments are ignored, and a page number below 1 is read as page 1.
 */
package elasticsearch;

import cn.hutool.core.bean.BeanUtil;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.page.PageResult;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.repository.IbpsElasticsearchRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Elasticsearch module and the Elasticsearch server behind it, which these
 * machines do not have. Documents (POs) are kept in memory by index and type; a caller puts them
 * there with {@link #index}. Conditions are matched by equality against the documents'
 * properties, so there are no '.keyword' fields and keywordRequired changes nothing.
 */
public class InMemoryElasticsearchRepository implements IbpsElasticsearchRepository {

    private final Map<String, Map<Serializable, PO<?>>> documents = new ConcurrentHashMap<>();

    /**
     * Indexes a document, replacing one with the same id.
     */
    public void index(String index, String type, PO<?> po) {
        documents.computeIfAbsent(index + "/" + type, key -> Collections.synchronizedMap(new LinkedHashMap<>())).put(po.getId(), po);
    }

    @Override
    public <PK extends Serializable, P extends PO<PK>> Map<String, String> createFieldAttributeSetting(Class<P> entityClass) {
        return new HashMap<>();
    }

    @Override
    public <PK extends Serializable, P extends PO<PK>> Map<String, String> createIdFieldAttributeSetting(Class<P> entityClass) {
        return Collections.singletonMap("id", "id");
    }

    @Override
    public <PK extends Serializable, P extends PO<PK>> List<P> findAll(String index, String type, Class<P> entityClass, Map<String, String> fieldSettings, String method, boolean keywordRequired) {
        List<P> datas = new ArrayList<>();
        for (PO<?> po : new ArrayList<>(documents.getOrDefault(index + "/" + type, Collections.emptyMap()).values())) {
            if (entityClass.isInstance(po)) {
                datas.add(entityClass.cast(po));
            }
        }
        return datas;
    }

    @Override
    public <PK extends Serializable, P extends PO<PK>> List<P> findPaged(String index, String type, Page page, Class<P> entityClass, Map<String, String> fieldSettings, String method, boolean keywordRequired) {
        return page(findAll(index, type, entityClass, fieldSettings, method, keywordRequired), page);
    }

    @Override
    public <PK extends Serializable, P extends PO<PK>> List<P> findByIds(String index, String type, List<PK> ids, Class<P> entityClass, Map<String, String> fieldSettings, String method, boolean keywordRequired) {
        List<P> datas = new ArrayList<>();
        for (P po : findAll(index, type, entityClass, fieldSettings, method, keywordRequired)) {
            if (ids.contains(po.getId())) {
                datas.add(po);
            }
        }
        return datas;
    }

    @Override
    public <PK extends Serializable, P extends PO<PK>> List<P> query(String index, String type, QueryFilter filter, Class<P> entityClass, Map<String, String> fieldSettings, String method, boolean keywordRequired) {
        List<P> datas = new ArrayList<>();
        for (P po : findAll(index, type, entityClass, fieldSettings, method, keywordRequired)) {
            if (filter.getConditions().stream().allMatch(c -> Objects.equals(BeanUtil.getProperty(po, c.getName()), c.getRealValue()))) {
                datas.add(po);
            }
        }
        return page(datas, filter.getPage());
    }

    @Override
    public <PK extends Serializable, P extends PO<PK>> List<P> findByKey(String index, String type, Object entity, Class<P> entityClass, Map<String, String> fieldSettings, String method, boolean keywordRequired) {
        throw new UnsupportedOperationException("Nothing calls this: AbstractRepository.findByKey has no Elasticsearch branch.");
    }

    private <P> List<P> page(List<P> datas, Page page) {
        if (page == null) {
            return datas;
        }
        PageList<P> result = new PageList<>(new PageResult(page.getPageNo(), page.getPageSize(), datas.size()));
        int from = Math.min(Math.max(page.getPageNo() - 1, 0) * page.getPageSize(), datas.size());
        result.addAll(datas.subList(from, Math.min(from + page.getPageSize(), datas.size())));
        return result;
    }
}
