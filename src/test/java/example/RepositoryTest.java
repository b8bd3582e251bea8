/*
 * Tests DeptRepository against an in-memory DeptDao of four departments and steers its reads
 * through the shared SWITCHES map. With every switch off, reads go to the DAO. The cache switches
 * route them through cache region dept, and the Elasticsearch switches route them to the in-memory
 * index bean taken from the Spring context. Tests make the DAO, the cache and the index disagree,
 * so each assertion shows which source answered. Other tests check how the switches fall back to
 * defaults, the per-call flags (skip cache, for update, build internal) and how the tree is built.
 */
package example;

import static example.Library.SWITCHES;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.IQueryFilterCreateService;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.page.PageResult;
import com.lc.ibps.base.framework.persistence.entity.PO;

import elasticsearch.InMemoryElasticsearchRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RepositoryTest {

    private DeptDao dao;
    private DeptRepository repository;

    @BeforeEach
    void setUp() {
        // SWITCHES and the context are static and shared by every test, so a switch left on by an
        // earlier test would change which source answers here.
        SWITCHES.clear();
        dao = new DeptDao();
        // The tests rely on this tree: 1 is the root, 2 and 3 sit under it, and 4 sits under 2.
        // They also rely on DAO reads returning rows in this order.
        dao.put(new Dept("1", null, "Head office", 1));
        dao.put(new Dept("2", "1", "Sales", 2));
        dao.put(new Dept("3", "1", "Support", 2));
        dao.put(new Dept("4", "2", "Sales east", 3));
        repository = new DeptRepository(dao);
        // Clears region dept in case the cache outlives a repository instance, so entries cached
        // by an earlier test cannot answer here.
        repository.getCache().clear("dept");
    }

    private static List<String> names(List<Dept> depts) {
        return depts.stream().map(Dept::getName).collect(Collectors.toList());
    }

    private static QueryFilter filter(String name, Object value, Page page) {
        QueryFilter filter = Library.CONTEXT.getBean(IQueryFilterCreateService.class).createDefaultFilter();
        // The value is passed as both value arguments and compared with EQUAL; the Elasticsearch
        // stub matches on the real value.
        filter.addFilterWithRealValue(name, value, value, QueryOP.EQUAL);
        filter.setPage(page);
        return filter;
    }

    private void renameInDao(String id, String name) {
        Dept old = dao.get(id);
        // Stores a new object under the same id, so a copy held by the cache now differs from the
        // DAO.
        dao.put(new Dept(id, old.getParentId(), name, old.getDepth()));
    }

    @Test
    void readsThroughTheDao() {
        assertEquals("Sales", repository.get("2").getName());
        assertEquals(4, repository.findAll().size());
        assertEquals(4, repository.find().size());
        // Page 3 with a page size of 1 is the third row in DAO order, Support.
        assertEquals(List.of("Support"), names(repository.findPaged(new Page(3, 1))));
        // The unknown id 9 is skipped, and the result follows the order of the ids asked for.
        assertEquals(List.of("Support", "Head office"), names(repository.findByIds(List.of("3", "9", "1"))));
        assertEquals(4, repository.countAll());
        assertEquals(4, repository.queryAll().size());
        assertEquals(List.of("Sales", "Support"), names(repository.query(filter("parentId", "1", null))));
        assertEquals(List.of("Sales east"), names(repository.queryByKey("byFilter", "idsByFilter", filter("parentId", "2", null))));
        assertEquals(List.of("Sales", "Support"), names(repository.findByKey("byParent", "idsByParent", "1")));
        assertEquals("Sales", repository.load("2").getData().getName());
        assertNull(repository.load("9"));
    }

    @Test
    void readsThroughTheCache() {
        SWITCHES.put("cache.enabled", "true");
        SWITCHES.put("cache.default.enabled", "true");
        SWITCHES.put("cache.default.list.enabled", "true");
        repository.get("2");
        // The rename comes after id 2 is cached, so any later read that still shows Sales came
        // from the cache.
        renameInDao("2", "Sales renamed");

        assertEquals("Sales", repository.get("2").getName());
        assertEquals(List.of("Sales", "Support"), names(repository.query(filter("parentId", "1", null))));
        // findPaged was not called before the rename, yet row 2 still shows Sales, so that row was
        // resolved through the entry cached by get.
        assertEquals(List.of("Sales"), names(repository.findPaged(new Page(2, 1))));
        assertEquals(List.of("Sales", "Support"), names(repository.queryByKey("byFilter", "idsByFilter", filter("parentId", "1", null))));
        // With a blank id key, the result does not come from the cache and shows the DAO's new
        // name.
        assertEquals(List.of("Sales renamed", "Support"), names(repository.queryByKey("byFilter", "", filter("parentId", "1", null))));
        assertEquals(List.of("Sales", "Support"), names(repository.findByKey("byParent", "idsByParent", "1")));
    }

    @Test
    void readsThroughElasticsearch() {
        SWITCHES.put("elasticsearch.enabled", "true");
        SWITCHES.put("elasticsearch.default.enabled", "true");
        InMemoryElasticsearchRepository elasticsearch = Library.CONTEXT.getBean(InMemoryElasticsearchRepository.class);
        // Only ids 1 and 2 are indexed, with names unlike the DAO's, so a null for 3 or an indexed
        // name proves that the read skipped the DAO.
        elasticsearch.index("dept", null, new Dept("1", null, "Head office (indexed)", 1));
        elasticsearch.index("dept", null, new Dept("2", "1", "Sales (indexed)", 2));

        // Both values come from the stub's id setting, which maps id to id.
        assertEquals("id", repository.getIdField());
        assertEquals("id", repository.getIdAttribute());
        assertEquals("Sales (indexed)", repository.get("2").getName());
        assertNull(repository.get("3"));
        assertEquals(List.of("Head office (indexed)", "Sales (indexed)"), names(repository.findAll()));
        assertEquals(List.of("Sales (indexed)"), names(repository.findPaged(new Page(2, 1))));
        assertEquals(List.of("Sales (indexed)"), names(repository.findByIds(List.of("2", "3"))));
        assertEquals(List.of("Sales (indexed)"), names(repository.query(filter("parentId", "1", null))));
        assertEquals(List.of("Sales (indexed)"), names(repository.queryByKey("byFilter", null, filter("parentId", "1", null))));
        // findByKey has no Elasticsearch branch and stays on the DAO.
        assertEquals(List.of("Sales", "Support"), names(repository.findByKey("byParent", null, "1")));
    }

    @Test
    void convertToTreeBuildsTheTree() {
        List<Dept> tree = repository.findTree();

        // Each parent is followed by its children in brackets, in DAO order.
        assertEquals("[Head office[Sales[Sales east], Support]]", tree.toString());
    }

    @Test
    void convertToTreeDropsARowWithNoMatchingParentWithItsDescendants() {
        // Parent 9 does not exist, and row 6 is dropped as well even though its own parent 5 is
        // among the rows.
        dao.put(new Dept("5", "9", "Orphan", 2));
        dao.put(new Dept("6", "5", "Orphan's child", 3));

        assertEquals("[Head office[Sales[Sales east], Support]]", repository.findTree().toString());
    }

    @Test
    void cacheAndListCacheNeedARegionAndCacheEnabledThenFallBackToTheDefault() {
        SWITCHES.put("cache.default.enabled", "true");
        SWITCHES.put("cache.default.list.enabled", "true");
        // The default switches alone keep both closed while cache.enabled is off.
        assertFalse(repository.isCacheOpenning());
        assertFalse(repository.isCacheListOpenning());

        SWITCHES.put("cache.enabled", "true");
        assertTrue(repository.isCacheOpenning());
        assertTrue(repository.isCacheListOpenning());
        // A null cache name keeps the cache closed even with the global and default switches on.
        DeptRepository unnamed = new DeptRepository(dao) {
            @Override
            public String getInternalCacheName() {
                return null;
            }
        };
        assertFalse(unnamed.isCacheOpenning());
        assertFalse(unnamed.isCacheListOpenning());

        // The keys use the repository's class name, and a per-class false overrides the default
        // true for that class.
        SWITCHES.put("cache." + DeptRepository.class.getName() + ".enabled", "false");
        SWITCHES.put("cache." + DeptRepository.class.getName() + ".list.enabled", "false");
        assertFalse(repository.isCacheOpenning());
        assertFalse(repository.isCacheListOpenning());
    }

    @Test
    void elasticsearchPerMethodSwitchFallsBackToTheDefault() {
        SWITCHES.put("elasticsearch.default.enabled", "true");
        // The default is on but the global switch is off, so the index stays closed.
        assertFalse(repository.isElasticsearchOpenning("get"));

        SWITCHES.put("elasticsearch.enabled", "true");
        // The per-method switch for get overrides the default for get only; query still follows
        // the default.
        SWITCHES.put("elasticsearch." + DeptRepository.class.getName() + ".get.enabled", "false");
        assertFalse(repository.isElasticsearchOpenning("get"));
        assertTrue(repository.isElasticsearchOpenning("query"));
        DeptRepository unindexed = new DeptRepository(dao) {
            @Override
            public String getInternalElasticsearchIndex() {
                return null;
            }
        };
        // A null index keeps Elasticsearch closed whatever the switches say.
        assertFalse(unindexed.isElasticsearchOpenning("query"));
    }

    @Test
    void getFromTheCacheGivesACopyUnlessForUpdateIsOnAndTheFlagIsOff() {
        SWITCHES.put("cache.enabled", "true");
        SWITCHES.put("cache.default.enabled", "true");
        // The first call fills the cache and the second reads it; the two are different instances,
        // so a cache hit does not hand back the first call's object.
        Dept first = repository.get("2");
        Dept second = repository.get("2");
        assertNotSame(first, second);
        assertEquals("Sales", second.getName());

        // With this switch on, cache hits return the same instance, until setForUpdate is set,
        // which again yields a different object.
        SWITCHES.put("cache.forupdate.enabled", "true");
        Dept cached = repository.get("2");
        assertSame(cached, repository.get("2"));
        repository.setForUpdate();
        assertNotSame(cached, repository.get("2"));
        repository.removeForUpdate();

        // After the clear, the read misses the cache and returns the DAO's own instance.
        repository.getCache().clear("dept");
        assertSame(dao.get("2"), repository.get("2"));
    }

    @Test
    void getGivesNullForACachedObjectOfAnotherClassAndReadsTheDaoWhenSkippingTheCache() {
        SWITCHES.put("cache.enabled", "true");
        SWITCHES.put("cache.default.enabled", "true");
        PO<String> other = () -> "3";
        // An entry of another class stored under id 3 makes get return null instead of falling
        // back to the DAO.
        repository.getCache().set("dept", "3", other);
        assertNull(repository.get("3"));

        repository.get("2");
        renameInDao("2", "Sales renamed");
        // setSkipCache sends get to the DAO until removeSkipCache; after that the old cached name
        // comes back.
        repository.setSkipCache();
        assertEquals("Sales renamed", repository.get("2").getName());
        repository.removeSkipCache();
        assertEquals("Sales", repository.get("2").getName());
    }

    @Test
    void aNullDaoResultBecomesAnEmptyPageListKeepingThePageAskedFor() {
        PageResult paged = ((PageList<Dept>) repository.query(filter("name", "Nowhere", new Page(3, 20)))).getPageResult();
        // A filter that matches no row, asked with page 3 of size 20, still gives a PageList that
        // keeps that page and reports a total of 0.
        assertEquals(List.of(3, 20, 0), List.of(paged.getPageNo(), paged.getPageSize(), paged.getTotalCount()));
        // Without a page, the empty result carries no PageResult.
        assertNull(((PageList<Dept>) repository.query(filter("name", "Nowhere", null))).getPageResult());

        List<Dept> byKey = repository.queryByKey("byFilter", null, filter("name", "Nowhere", new Page(2, 5)));
        assertTrue(byKey.isEmpty());
        assertEquals(2, ((PageList<Dept>) byKey).getPageResult().getPageNo());
    }

    @Test
    void transferPoListKeepsAPoWhoseFetchGivesNull() {
        Dept missing = new Dept("9", null, "Not in the DAO", 1);
        // The second element carries only an id and is replaced by the DAO's full row, while id 9,
        // which is not found, stays as given.
        List<Dept> transferred = repository.transferPoList(new ArrayList<>(List.of(missing, new Dept("2", null, null, 0))));
        assertSame(missing, transferred.get(0));
        assertEquals("Sales", transferred.get(1).getName());

        PageList<Dept> page = new PageList<>(new PageResult(1, 2, 2));
        page.addAll(List.of(missing, new Dept("2", null, null, 0)));
        // A PageList is filled in place and returned as the same object, so its PageResult stays
        // attached.
        assertSame(page, repository.transferPoList(page));
        assertEquals(List.of("Not in the DAO", "Sales"), names(page));
    }

    @Test
    void buildInternalRunsOnlyWhileTheFlagIsSet() {
        List<List<Dept>> built = new ArrayList<>();
        DeptRepository building = new DeptRepository(dao) {
            @Override
            protected void buildInternalList(List<Dept> list) {
                built.add(list);
            }
        };
        // Without the flag, the buildInternalList hook is not called.
        building.findByIds(List.of("1"));
        assertTrue(built.isEmpty());

        building.setBuildInternal();
        building.findByIds(List.of("1"));
        building.removeBuildInternal();
        assertEquals(1, built.size());
    }
}
