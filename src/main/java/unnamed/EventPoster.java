/*
 * Queues events and drains them on at most one executor task at a time. post enqueues the event
 * and starts a runner only if none is active. run dispatches events until the queue stays empty.
 */
package unnamed;

import android.util.Log;

/**
 * Posts events in background.
 */
public final class EventPoster implements Runnable {

	public final MessageQueue eventQueue = new MessageQueue();
	public final EventBus executorProvider;

	public volatile boolean running;

	public EventPoster(EventBus executorProvider) {
		this.executorProvider = executorProvider;
	}

	public void post(MessageTarget msgTarget, Object event) {
		PooledMessage msg = PooledMessage.obtain(msgTarget, event);
		synchronized (this) {
			eventQueue.enqueue(msg);
			if (!running) {
				running = true;
				executorProvider.getExecutor().execute(this);
			}
		}
	}

	@Override
	public void run() {
		boolean exited = false;
		try {
			while (true) {
				// The timed wait lets events posted shortly after the queue empties reuse this
				// run.
				PooledMessage pendingPost = eventQueue.poll(1000);
				if (pendingPost == null) {
					// The recheck happens under the same lock as post, so an event enqueued just
					// before running is cleared is never left without a runner.
					synchronized (this) {
						pendingPost = eventQueue.poll();
						if (pendingPost == null) {
							running = false;
							exited = true;
							return;
						}
					}
				}
				executorProvider.dispatch(pendingPost);
			}
		} catch (InterruptedException e) {
			Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
		} finally {
			// After an interrupt, running is reset here so the next post starts a new runner.
			if (!exited) {
				synchronized (this) {
					running = false;
				}
			}
		}
	}
}
