/*
 * Plain holder for one ad item's links, text and numeric type.
 */
package ads.request;

public class AdItemInfo {

    public String url;

    public String name;

    public String description;

    public String iconUrl;

    public int type;

}
