/*
 * Receives load results: response text on success, else error category plus message.
 */
package ads.request;

public interface AdLoadListener {

    void onSuccess(String s);

    void onFailure(String error, String message);
}
