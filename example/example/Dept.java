/*
 * Holds one department row as an immutable record plus a mutable list of children, so tree
 * building can attach sub-departments with addSub after the rows are loaded; toString prints the
 * nested names.
 */
package example;

import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.persistence.entity.TreeType;

import java.util.ArrayList;
import java.util.List;

/**
 * A department: a PO kept as a tree, depth 1 at the root.
 */
public class Dept implements PO<String>, TreeType<Dept> {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String parentId;
    private final String name;
    private final int depth;
    /**
     * Live, mutable list: getSubs hands out this list itself, and addSub appends with no check for
     * duplicates or for a matching parentId.
     */
    private final List<Dept> subs = new ArrayList<>();

    public Dept(String id, String parentId, String name, int depth) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.depth = depth;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getDepth() {
        return depth;
    }

    public List<Dept> getSubs() {
        return subs;
    }

    @Override
    public void addSub(Dept sub) {
        subs.add(sub);
    }

    @Override
    public String toString() {
        // A leaf prints as its name alone; a node prints its name followed by the list's own
        // format, so Head office holding Sales prints Head office[Sales].
        return subs.isEmpty() ? name : name + subs;
    }
}
