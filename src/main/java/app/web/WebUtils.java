package app.web;

/** Web helpers of the HTML ads. */
public class WebUtils {
    /** The base url inline ad HTML is loaded under (no host: relative links stay unresolved). */
    public static String getBaseUrl() {
        return "about:blank";
    }
}
