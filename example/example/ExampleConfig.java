package example;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.query.DefaultQueryFilterCreateService;

import elasticsearch.InMemoryElasticsearchRepository;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The beans that a caller registers: AppUtil, the query-filter service and the Elasticsearch
 * repository (here the in-memory stand-in).
 */
@Configuration
public class ExampleConfig {

    /**
     * This must be a bean so Spring hands it the context. Every AppUtil.getProperty call depends
     * on that.
     */
    @Bean
    public AppUtil appUtil() {
        return new AppUtil();
    }

    /**
     * Example looks this up by the interface type, so it must be the only candidate.
     */
    @Bean
    public DefaultQueryFilterCreateService queryFilterCreateService() {
        return new DefaultQueryFilterCreateService();
    }

    /**
     * Example fetches this by class to index a row.
     */
    @Bean
    public InMemoryElasticsearchRepository elasticsearchRepository() {
        return new InMemoryElasticsearchRepository();
    }
}
