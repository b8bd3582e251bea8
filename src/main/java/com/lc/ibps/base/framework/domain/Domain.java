/*
 * Defines the persistence contract for domain objects that wrap a PO: reading and replacing the
 * wrapped data, save, create, update and delete for one record, batch create and update, delete by
 * ids, and a MyBatis batch flag. It also provides two default methods that read configuration
 * properties to decide whether update history is kept. Main-record history needs both a global
 * master switch and a per-class switch. Sub-table history checks only its per-class switch, with
 * no master switch.
 */
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.IBase;
import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;
import java.util.List;

public interface Domain<PK extends Serializable, P extends PO<PK>> extends IBase<PK, P> {


    // 数据修改日志开关前缀
    public static final String DATA_LOG_KEY_PREFIX = "com.lc.data.log";

    /**
     * 修改时，是否开启保留历史数据（操作日志）<br/>
     * 默认关闭。配置开关<br/>
     * 1.先获取总开关,如果不存在配置key 则默认关闭<br/>
     * 2.再获取细分子开关,如果不存在配置key 则默认使用全局默认开关<br/>
     * 两者都开启时返回true<br/>
     */
    public default boolean isUpdateLogOpenning() {
        boolean isLogOpenning;
        // Master switch. If the key is absent it is false, and the method then returns false
        // whatever the per-class key says.
        final boolean isOpenning = AppUtil.getProperty(DATA_LOG_KEY_PREFIX + ".enabled", Boolean.class, false);
        // 判断子开关是否开启
        String propertyKey = DATA_LOG_KEY_PREFIX + "." + this.getClass().getName() + ".enabled";
        // Fallback used when the per-class key is missing. The per-class key is built from the
        // runtime class name, e.g. "com.lc.data.log.com.x.FooDomain.enabled".
        boolean defaultEnabled = AppUtil.getProperty(DATA_LOG_KEY_PREFIX + ".default.enabled", Boolean.class, false);// 默认全局开关
        isLogOpenning = AppUtil.getProperty(propertyKey, Boolean.class, defaultEnabled);

        LOGGER.trace("<==Data update log==> key {} is open {}.", propertyKey, isLogOpenning);

        // Both switches must be on. For example, enabled=true with no per-class key and
        // default.enabled=false gives false.
        return isOpenning && isLogOpenning;
    }

    /**
     * update主子数据时候，是否开启保留子表历史数据（操作日志）<br/>
     * 默认关闭。配置开关<br/>
     */
    public default boolean isUpdateSubLogOpenning() {
        boolean isSubLogOpenning;

        // 判断子开关是否开启
        String propertyKey = DATA_LOG_KEY_PREFIX + "." + this.getClass().getName() + ".sub.enabled";
        // Unlike the main-record check, there is no master switch here, so the per-class
        // ".sub.enabled" key or ".sub.default.enabled" alone decides the result.
        boolean defaultEnabled = AppUtil.getProperty(DATA_LOG_KEY_PREFIX + ".sub.default.enabled", Boolean.class, false);// 默认全局开关
        isSubLogOpenning = AppUtil.getProperty(propertyKey, Boolean.class, defaultEnabled);

        LOGGER.trace("<==Data sub update log==> key {} is open {}.", propertyKey, isSubLogOpenning);
        return isSubLogOpenning;
    }

    PK getId();

    /**
     * 获取当前的实例对象。
     */
    P getData();

    /**
     * 设置新的数据。
     */
    void setData(P data);

    /**
     * Defaults to false. An implementation that supports batching overrides this together with
     * setMybatisBatch and removeMybatisBatch.
     */
    public default Boolean isMybatisBatch() {
        return false;
    }

    public void setMybatisBatch();

    public void removeMybatisBatch();

    /**
     * 根据当前包含的数据自动创建或更新数据。
     */
    void save();

    /**
     * 根据传入的对象数据创建或者更新数据。
     */
    void save(P po);

    /**
     * 创建当前数据。
     */
    void create();

    /**
     * 根据传入的数据创建数据。
     */
    void create(P po);

    /**
     * 更新当前的数据。
     */
    void update();

    /**
     * 根据传入的数据更新数据。
     */
    void update(P po);

    /**
     * 创建批量数据。
     */
    void createBatch();

    /**
     * 创建批量数据。
     */
    void createBatch(List<P> pos);

    /**
     * 更新批量数据。
     */
    void updateBatch();

    /**
     * 更新批量数据。
     */
    void updateBatch(List<P> pos);

    /**
     * 更新单个字段。例如状态字段等。
     */
    void update(String fieldName, PK id, Object value);

    /**
     * 删除当前的对象。
     */
    void delete();

    /**
     * 删除对象。
     */
    void delete(PK id);

    /**
     * 根据Id批量删除
     */
    void deleteByIds(@SuppressWarnings("unchecked") PK... ids);

}
