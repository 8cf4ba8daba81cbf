/*
 * Hands out fixed-size buffers and creates them lazily, up to maxCount. acquire adds a new buffer
 * to the available queue under the pool's monitor. It then waits for a buffer outside that lock,
 * so a blocked caller does not hold the monitor.
 */
package app.source;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class BufferPool {

    public final BlockingQueue<Buffer> pending = new LinkedBlockingQueue<>();
    public final BlockingQueue<Buffer> available = new LinkedBlockingQueue<>();

    public final int bufferSize;
    public final int maxCount;

    public int allocated;
    public boolean running;
    public boolean paused;

    public BufferPool(int bufferSize, int maxCount) {
        this.bufferSize = bufferSize;
        this.maxCount = maxCount;
        running = true;
        paused = false;
    }

    public final Buffer acquire(int timeout) throws InterruptedException {
        // 没有可用，新建
        synchronized (this) {
            // A buffer is created only when none is free and the cap allows it. For example, with
            // maxCount 2 and two buffers already taken, poll waits up to timeout ms and returns
            // null if none arrives.
            if (available.isEmpty() && allocated < maxCount) {
                final Buffer buffer = new Buffer(bufferSize);
                available.add(buffer);
                allocated++;
            }
        }
        // 阻塞式
        return available.poll(timeout, TimeUnit.MILLISECONDS);
    }
}
