package unnamed;

public interface OnColorPickedListener {
    /**
     * array holds hue, saturation and value; n is the alpha, 0 to 255.
     */
    void onColorPicked(float[] array, int n);
}
