/*
 * Node contract used to assemble trees: getId and getParentId link a child to its parent, and
 * addSub attaches the child.
 */
package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;

/**
 * 树形对象：深度从 1 开始，根节点深度为 1。
 */
public interface TreeType<T> {

    Serializable getId();

    Serializable getParentId();

    int getDepth();

    /**
     * 添加子节点。
     */
    void addSub(T sub);
}
