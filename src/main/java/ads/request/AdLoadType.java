/*
 * Names three load modes; AdRequest's own loadType is a plain int.
 */
package ads.request;

public enum AdLoadType {
     NORMAL,
     CACHE,
     ADVANCE
}
