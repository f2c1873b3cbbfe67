/*
 * Holds only int constants, in two groups: sync states 0 to 2 and delete states 0 to 5. The groups
 * reuse values, so 0, 1 and 2 mean different things depending on which field they are compared
 * against.
 */
package com.ixriza.weatherwy.bean;

public final class SyncStatus {
    /**
     * 默认状态值
     */
    public static final int STATUS_DEFAULT = 0;
    /**
     * 未同步的状态值
     */
    public static final int STATUS_NEED_SYNC = 1;
    /**
     * 草稿状态值
     */
    public static final int STATUS_DRAFT = 2;

    /**
     * 移动状态
     */
    public static final int DELETE_STATUS_MOVE = 5;

    /**
     * 默认
     */
    public static final int DELETE_STATUS_DEFAULT = 0;

    /**
     * 逻辑删除，待同步
     */
    public static final int DELETE_STATUS_DELETE_SYNC = 1;

    /**
     * 逻辑删除,仅前台查询排除
     */
    public static final int DELETE_STATUS_DELETE_LOCAL = 2;
    /**
     * 业务逻辑--数据恢复
     */
    public static final int DELETE_STATUS_RECOVER = 3;

    /**
     * 执行删除操作
     */
    public static final int DELETE_STATUS_DELETE_TRUE = 4;
}
