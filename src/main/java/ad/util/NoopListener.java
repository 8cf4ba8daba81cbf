/*
 * AdProvider whose release does nothing and whose unit id is constant; the state argument is
 * ignored.
 */
package ad.util;

import app.loader.ad.AdProvider;

public class NoopListener implements AdProvider {
    public NoopListener(DummyState state) {
    }

    @Override
    public void release() {
    }

    @Override
    public String getUnitId() {
        return "";
    }

}
