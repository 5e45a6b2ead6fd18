/*
 * Reuses Poolable objects through a queue and creates new ones only when the queue is empty.
 */
package unnamed;

import java.util.Queue;

public abstract class ObjectPool<T extends Poolable> {
    public final Queue<T> pool;

    public ObjectPool() {
        this.pool = CollectionUtils.createQueue(20);
    }

    public abstract T create();

    public T acquire() {
        T obj = pool.poll();
        return obj == null ? create() : obj;
    }

    public void release(T obj) {
        // Once 20 objects are idle, any released object is not kept.
        if (pool.size() < 20) {
            pool.offer(obj);
        }
    }
}
