/*
 * Display states an ad view can be in.
 */
package app.ad;

public enum ViewState {
  LOADING,  DEFAULT,


  RESIZED,  EXPANDED,


  HIDDEN;
}
