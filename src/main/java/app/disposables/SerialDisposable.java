/*
 * Holds one swappable Disposable in a SequentialDisposable slot: replace installs the new one and
 * disposes the one it displaces. Once the slot holds DISPOSED, replace disposes each new arrival
 * instead of installing it.
 */
package app.disposables;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.SequentialDisposable;

public final class SerialDisposable implements Disposable {

    public final SequentialDisposable current = new SequentialDisposable();

    /**
     * Swaps in next and disposes the one it replaces; once disposed, next's resources are disposed
     * instead.
     */
    public void replace(Disposable next) {
        for (;;) {
            Disposable previous = (Disposable) current.get();
            // A resource offered after dispose is disposed here rather than kept alive.
            if (previous == DisposableHelper.DISPOSED) {
                next.dispose();
                return;
            }
            // If another thread changed the slot since get, the loop rereads and tries again.
            if (current.compareAndSet(previous, next)) {
                if (previous != null) {
                    previous.dispose();
                }
                return;
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return current.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void dispose() {
        current.dispose();
    }
}
