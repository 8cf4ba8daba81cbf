package app.disposables;

import reactive.Disposable;
import reactive.DisposableOwner;
import reactive.internal.disposables.DisposedState;
import reactive.internal.disposables.SequentialDisposable;

public final class SerialDisposable implements Disposable {

    public final SequentialDisposable current = new SequentialDisposable();

    /**
     * Swaps in next and disposes the one it replaces; once disposed, next's resources are disposed
     * instead, so next must be a DisposableOwner.
     */
    public void replace(Disposable next) {
        for (;;) {
            Disposable previous = (Disposable) current.get();
            if (previous == DisposedState.INSTANCE) {
                ((DisposableOwner) next).resources.dispose();
                return;
            }
            // A lost compare-and-set means another thread swapped first, so reread and retry.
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
        return current.get() == DisposedState.INSTANCE;
    }

    @Override
    public void dispose() {
        current.dispose();
    }
}
