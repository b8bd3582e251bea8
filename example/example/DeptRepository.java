package example;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;

import java.util.List;

/**
 * The department's repository: it caches in the J2Cache region "dept" and searches the index
 * "dept" when the switches say so.
 */
public class DeptRepository extends AbstractRepository<String, Dept, DeptDomain> {

    private final DeptDao dao;

    public DeptRepository(DeptDao dao) {
        // Every domain is given this same DAO, so domain writes are seen by the repository's
        // queries.
        this.dao = dao;
    }

    @Override
    protected Class<Dept> getPoClass() {
        return Dept.class;
    }

    @Override
    protected IQueryDao<String, Dept> getQueryDao() {
        return dao;
    }

    @Override
    public DeptDomain newInstance() {
        return new DeptDomain(dao, null);
    }

    @Override
    public DeptDomain newInstance(Dept po) {
        return new DeptDomain(dao, po);
    }

    @Override
    public String getInternalCacheName() {
        // A non-blank name lets the cache switches decide; IBase turns caching off whenever this
        // is blank.
        return "dept";
    }

    @Override
    public String getInternalElasticsearchIndex() {
        // Example indexes rows under "dept", so the two names must agree.
        return "dept";
    }

    /**
     * All departments as a tree.
     */
    public List<Dept> findTree() {
        return convertToTree(findAll());
    }
}
