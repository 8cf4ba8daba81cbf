/*
 * Provides one shared Disposable whose dispose does nothing and whose isDisposed always returns
 * true.
 */
package app.disposables;

import io.reactivex.disposables.Disposable;

public final class Disposables {

    public static final EmptyDisposable EMPTY = new EmptyDisposable();

    public static final class EmptyDisposable implements Disposable {

        @Override
        public boolean isDisposed() {
            return true;
        }

        @Override
        public void dispose() {
        }
    }
}
