/*
 * Empty callback type; NativeLoader casts the instance it holds to MadsNativeAd.c.
 */
package app.ad.nativead;

public interface NativeCallback {
}
