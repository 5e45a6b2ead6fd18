/*
 * Pools message objects in one static list shared by all callers. obtain takes the last pooled
 * instance under the list's lock and refills its payload and target, or builds a new one when the
 * pool is empty, and recycle clears a message before adding it back. A recycled message must not
 * be used again, since obtain may hand it to another caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息实体类
 */
public final class PooledMessage {
    /* 消息池 */
    public static final List<PooledMessage> pool = new ArrayList<>();
    /* 使用next指向下一个消息体 */
    public PooledMessage next;
    /* 消息内容 */
    public Object payload;
    public MessageTarget target;

    public PooledMessage(Object payload, MessageTarget target) {
        this.payload = payload;
        this.target = target;
    }
    /*
     *  @return message from pool if not empty
     *          or new instance
     */
    public static PooledMessage obtain(MessageTarget target, Object payload) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                // Removing from the end avoids shifting the other entries in the ArrayList.
                PooledMessage m = pool.remove(size - 1);
                m.payload = payload;
                m.target = target;
                m.next = null;
                return m;
            }
        }
        return new PooledMessage(payload, target);
    }
    /*
     *  @param m message to recycle
     */
    public static void recycle(PooledMessage m) {
        // Fields are cleared outside the lock, so pooled entries keep no payload or target alive;
        // a message refused by a full pool is dropped.
        m.payload = null;
        m.target = null;
        m.next = null;
        synchronized (pool) {
            // Recycle 10000 messages max
            if (pool.size() < 10000) {
                pool.add(m);
            }
        }
    }
}
