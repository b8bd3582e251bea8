/*
 * Runs the library end to end inside a Spring context. It loads example.properties, registers
 * ExampleConfig and seeds a four-department tree in DeptDao. It then drives DeptRepository through
 * a cached get, a filtered paged query, an indexed get switched on by a system property, and tree
 * building. Data-log switches, a request handler and exception analysis follow, and each step
 * prints its result.
 */
package example;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.IQueryFilterCreateService;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.ExceptionUtil;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.request.handler.DefaultWebserviceRequestHandler;

import elasticsearch.InMemoryElasticsearchRepository;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.support.ResourcePropertySource;

/**
 * The library in use: a Spring context, a repository over an in-memory DAO, and the rest.
 */
public class Example {

    public static void main(String[] args) throws IOException {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            // The property source is added before refresh so the switches are already in the
            // Environment when the beans are created and when AppUtil.getProperty later reads
            // them.
            context.getEnvironment().getPropertySources().addLast(new ResourcePropertySource("classpath:example/example.properties"));
            context.register(ExampleConfig.class);
            // Refresh creates the ExampleConfig beans, which hands the context to AppUtil; the
            // static helpers that read switches need this to have happened first.
            context.refresh();

            DeptDao dao = new DeptDao();
            // Seeds Head office as the root, Sales and Support under it and Sales east under
            // Sales, with depths 1 to 3 matching each row's distance from the root.
            dao.put(new Dept("1", null, "Head office", 1));
            dao.put(new Dept("2", "1", "Sales", 2));
            dao.put(new Dept("3", "1", "Support", 2));
            dao.put(new Dept("4", "2", "Sales east", 3));
            DeptRepository repository = new DeptRepository(dao);

            System.out.println("get(\"2\") through the DAO: " + repository.get("2").getName());
            // Changes the row only in the DAO: if the next get still prints Sales, the repository
            // answered from its cache region rather than from DeptDao.
            dao.put(new Dept("2", "1", "Sales (renamed in the DAO only)", 2));
            System.out.println("get(\"2\") again, from the J2Cache cache: " + repository.get("2").getName());

            IQueryFilterCreateService filters = context.getBean(IQueryFilterCreateService.class);
            QueryFilter filter = filters.createDefaultFilter();
            // Matches on parentId with real value 1, which in DeptDao is Sales and Support in
            // insertion order, because replacing row 2 kept its position.
            filter.addFilterWithRealValue("parentId", "1", "1", QueryOP.EQUAL);
            filter.setPage(new Page(1, 1));
            // With a page of size 1, DeptDao's page helper keeps only row 2 and records a total of
            // 2.
            PageList<Dept> page = (PageList<Dept>) repository.query(filter);
            System.out.println("query parentId=1, page 1 of size 1: " + page + ", total " + page.getPageResult().getTotalCount());
            QueryFilter nothing = filters.createDefaultFilter();
            nothing.addFilterWithRealValue("name", "Nowhere", "Nowhere", QueryOP.EQUAL);
            nothing.setPage(new Page(3, 20));
            // The cast and the getPageResult calls need query to return a PageList here, even
            // though DeptDao's queryByQueryFilter gives null because no row is named Nowhere.
            PageList<Dept> empty = (PageList<Dept>) repository.query(nothing);
            System.out.println("query name=Nowhere, page 3 of size 20: " + empty + ", page " + empty.getPageResult().getPageNo() + " of size " + empty.getPageResult().getPageSize());

            // Indexes a third version of row 2 under the dept index, so the name printed next
            // shows which source answered.
            context.getBean(InMemoryElasticsearchRepository.class).index("dept", null, new Dept("2", "1", "Sales (as indexed)", 2));
            // Set as a system property, which the context's standard Environment also reads; the
            // key holds the repository's class name, and clearing it afterwards sends later gets
            // back to their usual path.
            System.setProperty("elasticsearch." + DeptRepository.class.getName() + ".get.enabled", "true");
            System.out.println("get(\"2\") through Elasticsearch (the stand-in), on its field " + repository.getIdField() + ": " + repository.get("2").getName());
            System.clearProperty("elasticsearch." + DeptRepository.class.getName() + ".get.enabled");

            // Builds the tree from every row in DeptDao, linking each child to its parent through
            // parentId.
            System.out.println("convertToTree: " + repository.findTree());

            DeptDomain domain = repository.newInstance();
            // A fresh domain with no data still answers the data-log switches.
            System.out.println("data log: update " + domain.isUpdateLogOpenning() + ", sub update " + domain.isUpdateSubLogOpenning());

            DefaultWebserviceRequestHandler handler = new DefaultWebserviceRequestHandler();
            Map<String, Object> params = new HashMap<>();
            // queryParams holds a JSON array of key and value objects; the webservice handler puts
            // the part after the caret, name, under querys and params.
            params.put("queryParams", "[{\"key\":\"Q^name\",\"value\":\"Sales\"}]");
            System.out.println(handler.getName() + " handler: " + handler.handleQueryParameters(params));

            // No handler context is needed: analysisCause looks for a registered service by
            // BaseException's class name and falls back to the message.
            System.out.println("analysisCause: " + ExceptionUtil.analysisCause(new BaseException("Data truncation: Data too long for column 'user_name' at row 1")));
        }
    }
}
