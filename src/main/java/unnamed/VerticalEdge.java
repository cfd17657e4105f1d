/*
 * Names the top or bottom edge that a DirtyRect belongs to.
 */
package unnamed;

public enum VerticalEdge {
   TOP,
   BOTTOM;
}
