package app.hash;

/**
 * The request-body encoders of the config and ad requests (the non-debug, non-async bodies). The
 * encoder and its key are hidden in the first commit and are not in the tree: here they give
 * nothing, which the callers treat as "could not build the body". The plain bodies (test mode,
 * async load) do not go through here.
 */
public class Keys {

    /** The hidden key material; absent. */
    static final byte[] KEY = {};

    public static String encode(String text) {
        // Nothing to encode with while the key table is empty.
        return "";
    }


}
