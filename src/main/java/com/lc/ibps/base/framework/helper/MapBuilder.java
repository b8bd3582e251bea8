package com.lc.ibps.base.framework.helper;

/**
 * Map 构建器，由仓库的 b() 创建。
 */
public class MapBuilder {
}
