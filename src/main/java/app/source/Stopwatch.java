/*
 * Measures intervals with System.nanoTime. start must be called first; after that, lap returns the
 * time since the previous lap or start, and elapsed returns the total.
 */
package app.source;

public final class Stopwatch {
    public long startTime;
    public long lastTime;

    public long lap() {
        long now = System.nanoTime();
        long difference = now - lastTime;
        lastTime = now;
        return difference;
    }

    public Stopwatch start() {
        startTime = System.nanoTime();
        lastTime = startTime;
        return this;
    }
    
    public long elapsed() {
        long now = System.nanoTime();
        return now - startTime;
    }
}
