/*
 * Declares DataSource and its nested Listener, Callback and Observer, all without methods.
 */
package app.video;

public interface DataSource {

    interface Listener {
    }

    interface Callback {
    }

    interface Observer {
    }
}
