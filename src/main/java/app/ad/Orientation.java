/*
 * Screen orientations, each paired with an integer code: portrait 1, landscape 0, none -1.
 */
package app.ad;

public enum Orientation {
  PORTRAIT(1),  LANDSCAPE(0),


  NONE(-1);

  public final int value;

  private Orientation(int paramInt)
  {
    this.value = paramInt;
  }
}
