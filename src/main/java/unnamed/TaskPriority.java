/*
 * Declares five task priority constants, in ordinal order from IMMEDIATE to priority.
 */
package unnamed;

/**
 * 表示任务的优先级。
 */
public enum TaskPriority {

    IMMEDIATE,

    HIGH,

    NORMAL,

    LOW,

    priority

}
