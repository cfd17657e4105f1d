/*
 * Fixed array of six attribute resource ids used as a styleable set.
 */
package unnamed;

public final class StyleableIds {
    public static final int[] attrIds = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973};
}
