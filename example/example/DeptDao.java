/*
 * Serves department rows from an insertion-ordered map keyed by id and acts as the query DAO
 * behind the repository. Filtered queries keep the rows whose named bean property equals every
 * condition's real value, then pass through the shared page helper. The id variants cut each row
 * down to an id-only Dept and keep any paging totals. Callers seed and change rows through put and
 * remove.
 */
package example;

import cn.hutool.core.bean.BeanUtil;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.page.PageResult;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * An in-memory DAO. Like a mapper that finds no rows, a query that matches nothing gives null.
 * The id queries give rows that hold only the id; findByKey takes the parent id, whatever the key.
 */
public class DeptDao implements IQueryDao<String, Dept> {

    /**
     * Insertion order drives every list this DAO returns; put on an existing id replaces the row
     * but keeps its original position.
     */
    private final Map<String, Dept> rows = new LinkedHashMap<>();

    public void put(Dept dept) {
        rows.put(dept.getId(), dept);
    }

    public void remove(String id) {
        rows.remove(id);
    }

    @Override
    public Dept get(String id) {
        return rows.get(id);
    }

    @Override
    public Integer countAll() {
        return rows.size();
    }

    @Override
    public List<Dept> findAll() {
        // Returns a new copy on each call, so adding to or removing from the list leaves the map
        // untouched.
        return new ArrayList<>(rows.values());
    }

    @Override
    public List<Dept> findPaged(Page page) {
        return page(findAll(), page);
    }

    @Override
    public List<Dept> findIdsPaged(Map<String, Object> params, Page page) {
        return ids(findPaged(page));
    }

    @Override
    public List<Dept> queryAll() {
        return findAll();
    }

    @Override
    public List<Dept> queryByQueryFilter(QueryFilter queryFilter) {
        // With no conditions, allMatch on an empty stream is true and every row matches; matching
        // is always Objects.equals against realValue, whatever op or value hold.
        List<Dept> matched = rows.values().stream()
                .filter(row -> queryFilter.getConditions().stream().allMatch(c -> Objects.equals(BeanUtil.getProperty(row, c.getName()), c.getRealValue())))
                .collect(Collectors.toList());
        // The null check comes before paging, so no matches give null even when a page was asked
        // for.
        return matched.isEmpty() ? null : page(matched, queryFilter.getPage());
    }

    @Override
    public List<Dept> queryByQueryFilter(String sqlKey, QueryFilter queryFilter) {
        return queryByQueryFilter(queryFilter);
    }

    @Override
    public List<Dept> queryIdsByQueryFilter(QueryFilter queryFilter) {
        return ids(queryByQueryFilter(queryFilter));
    }

    @Override
    public List<Dept> findByKey(String sqlKey, Object param) {
        // Returns the children of the department whose id equals param; a null param matches rows
        // whose parentId is null, which are the roots, and no matches give an empty list, not
        // null.
        return rows.values().stream().filter(row -> Objects.equals(row.getParentId(), param)).collect(Collectors.toList());
    }

    /**
     * Without a page the list comes back as is. Otherwise pageNo counts from 1: page 3 of size 20
     * skips 40 rows and keeps up to 20, while totalCount records the full list size, so page 1 of
     * size 1 over two matches holds one row with a total of 2.
     */
    private static List<Dept> page(List<Dept> list, Page page) {
        if (page == null) {
            return list;
        }
        PageList<Dept> result = new PageList<>(new PageResult(page.getPageNo(), page.getPageSize(), list.size()));
        list.stream().skip((long) (page.getPageNo() - 1) * page.getPageSize()).limit(page.getPageSize()).forEach(result::add);
        return result;
    }

    private static List<Dept> ids(List<Dept> list) {
        if (list == null) {
            return null;
        }
        // A paged input keeps its PageResult so the id list reports the same totals; a plain list
        // gives a plain ArrayList.
        List<Dept> ids = list instanceof PageList ? new PageList<>(((PageList<Dept>) list).getPageResult()) : new ArrayList<>();
        list.forEach(row -> ids.add(new Dept(row.getId(), null, null, 0)));
        return ids;
    }
}
