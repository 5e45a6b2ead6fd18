/*
 * Runs execute with the current thread renamed to a name formatted once at construction, and
 * restores the previous name afterwards even when execute throws.
 */
package unnamed;

import okhttp3.internal.Util;

/**
 * 设置线程名的Runnable抽象类
 * 可统一修改线程名
 * 具体业务实现execute方法
 */
public abstract class NamedRunnable implements Runnable {
    public final String threadName;

    public NamedRunnable(String formatString, Object... args) {
        // Formatting here means every run reuses one name.
        threadName = Util.format(formatString, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    /*具体业务实现*/
    public abstract void execute();
}
