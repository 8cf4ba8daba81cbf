/*
 * Empty marker interface; callers cast instances to WebBridge.ActionResultCallback before sending
 * results.
 */
package ad.action2;

public interface ActionCallback {
}
