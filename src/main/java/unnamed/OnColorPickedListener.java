package unnamed;

public interface OnColorPickedListener {
    /**
     * hsv holds hue, saturation and value; alpha is the alpha, 0 to 255.
     */
    void onColorPicked(float[] hsv, int alpha);
}
