/*
 * Runs a Callable on a background thread with a time limit and hands its result, or null, to a
 * Handler.Callback through the handler from MyApplication.getGlobalUIHandler(). getInstance keeps
 * one processor per tag. Each processor has two single-thread executors: callExecutor runs a
 * wrapper that waits for the task, and executor runs the task itself. The volatile state is
 * RUNNING while a wrapper is active, and callWithTimeout refuses new work with -1 during that
 * time.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.prirara.voice.box.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 异步执行线程，所有任务按顺序排队执行
 * 注意同步问题
 */

public class AsyncProcessor
{
    /**
     * Runs the caller's Callable. Nothing cancels a task that outlives its timeout, so it keeps
     * this single thread busy and later tasks wait behind it.
     */
    public ExecutorService executor;
    /**
     * Runs the waiting wrapper, so the caller of callWithTimeout never blocks on the timeout.
     */
    public ExecutorService callExecutor;

    /**
     * Created on the first getInstance call, which reads and writes it while holding the class
     * lock; HashMap itself has no locking.
     */
    public volatile static Map<String, AsyncProcessor> INSTANCES = null;

    private static final int ST_IDLE = 0;
    private static final int ST_RUNNING = 1;
    public volatile int state = ST_IDLE;

    public AsyncProcessor()
    {
        executor = Executors.newSingleThreadExecutor();
        callExecutor = Executors.newSingleThreadExecutor();
    }

    public static synchronized AsyncProcessor getInstance(String tag)
    {
        if(INSTANCES == null)
        {
            INSTANCES = new HashMap<>();
        }

        AsyncProcessor asyncProcessor = INSTANCES.get(tag);
        if(asyncProcessor == null)
        {
            asyncProcessor = new AsyncProcessor();
            INSTANCES.put(tag,asyncProcessor);
        }
        return asyncProcessor;
    }

    public <T> int callWithTimeout(final long timeoutMillis, final Callable<T> callable, final Handler.Callback callback)
    {
        // Checked on the caller's thread before queuing. State becomes RUNNING only once the
        // wrapper starts on callExecutor, so calls made before that are queued rather than
        // refused.
        if(state == ST_RUNNING)
        {
            return -1;
        }

        callExecutor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                setState(ST_RUNNING);
                final T result;
                try
                {
                    // Exceptions from the Callable are logged and turned into a null result here,
                    // so the callback sees null both for a failed call and for a timeout.
                    FutureTask<T> futureTask = new FutureTask<>(new Callable<T>()
                    {
                        @Override
                        public T call()
                        {
                            try
                            {
                                return callable.call();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                Logger.error("AsyncProcess", "e:" + e.toString());
                                return null;
                            }
                        }
                    });

                    executor.execute(futureTask);

                    // Blocks the callExecutor thread for at most timeoutMillis; a TimeoutException
                    // or an interruption jumps to the catch below, which delivers null.
                    result = futureTask.get(timeoutMillis, TimeUnit.MILLISECONDS);

                    // Message.obj carries the result; the callback's return value is ignored, and
                    // exceptions it throws are only printed.
                    MyApplication.getGlobalUIHandler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                Message message = new Message();
                                message.obj = result;
                                callback.handleMessage(message);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, 0L);

                } catch (Exception e)
                {
                    e.printStackTrace();
                    MyApplication.getGlobalUIHandler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                Message message = new Message();
                                message.obj = null;
                                callback.handleMessage(message);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, 0L);
                    Logger.warn("AsyncProcess", "callAndReturnInMain e=" + e.getMessage());
                } finally
                {
                    // Runs on every path, after delivery has been posted but possibly before the
                    // callback has run.
                    setState(ST_IDLE);
                }
            }
        });
        // 0 means queued, not finished.
        return 0;
    }

    public final void setState(int state)
    {
        this.state = state;
        Logger.info("AsyncProcess", "thread:" + Thread.currentThread() + ",stateChange to " + this.state);
    }

}
