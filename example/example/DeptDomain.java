/*
 * Wraps one Dept and writes through to DeptDao: every create, update and save form, single or
 * batch, ends in a put that replaces the whole row under its id, and every delete form ends in a
 * remove by id. The held data may be null, as DeptRepository's newInstance() gives, and getId then
 * returns null.
 */
package example;

import com.lc.ibps.base.framework.domain.Domain;

import java.util.List;

/**
 * The department's Domain: it writes whole rows to the in-memory DAO and has no batch mode.
 */
public class DeptDomain implements Domain<String, Dept> {

    private final DeptDao dao;
    private Dept data;

    public DeptDomain(DeptDao dao, Dept data) {
        this.dao = dao;
        this.data = data;
    }

    @Override
    public String getId() {
        return data == null ? null : data.getId();
    }

    @Override
    public Dept getData() {
        return data;
    }

    @Override
    public void setData(Dept data) {
        this.data = data;
    }

    /**
     * Batch mode has nothing to switch here, because each write goes straight into the DAO's map.
     */
    @Override
    public void setMybatisBatch() {
    }

    @Override
    public void removeMybatisBatch() {
    }

    @Override
    public void save() {
        save(data);
    }

    @Override
    public void save(Dept po) {
        dao.put(po);
    }

    @Override
    public void create() {
        save(data);
    }

    @Override
    public void create(Dept po) {
        save(po);
    }

    @Override
    public void update() {
        save(data);
    }

    @Override
    public void update(Dept po) {
        save(po);
    }

    @Override
    public void createBatch() {
        save(data);
    }

    @Override
    public void createBatch(List<Dept> pos) {
        // Rows are put in list order, so a later row with the same id as an earlier one is the one
        // kept.
        pos.forEach(this::save);
    }

    @Override
    public void updateBatch() {
        save(data);
    }

    @Override
    public void updateBatch(List<Dept> pos) {
        pos.forEach(this::save);
    }

    @Override
    public void update(String fieldName, String id, Object value) {
        // Field-level updates always throw; change a department by saving a whole new Dept with
        // the same id.
        throw new UnsupportedOperationException("A Dept is immutable: save a new one instead.");
    }

    @Override
    public void delete() {
        // With no data held, getId is null and the remove is made under a null key.
        delete(getId());
    }

    @Override
    public void delete(String id) {
        dao.remove(id);
    }

    @Override
    public void deleteByIds(String... ids) {
        // Each id is removed on its own; unknown or repeated ids leave the map as it is.
        for (String id : ids) {
            delete(id);
        }
    }
}
