/*
 * Static table mapping each TaskScheduler.WorkerState ordinal to a fixed case number, from 1 for
 * PARKING to 5 for TERMINATED. A switch over these numbers therefore does not depend on the enum's
 * declaration order, and any state not listed keeps 0.
 */
package unnamed;

/**
 * Maps worker states to the case indices of a switch over them.
 */
@Keep2
public final class ThreadStateMapping {
    public static final int[] $SwitchMap$unnamed$TaskScheduler$WorkerState = new int[TaskScheduler.WorkerState.values().length];

    static {
        $SwitchMap$unnamed$TaskScheduler$WorkerState[TaskScheduler.WorkerState.PARKING.ordinal()] = 1;
        $SwitchMap$unnamed$TaskScheduler$WorkerState[TaskScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        $SwitchMap$unnamed$TaskScheduler$WorkerState[TaskScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$unnamed$TaskScheduler$WorkerState[TaskScheduler.WorkerState.DORMANT.ordinal()] = 4;
        $SwitchMap$unnamed$TaskScheduler$WorkerState[TaskScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
