/*
 * Holds a view's alpha, colours, gravity, vertical offset and enabled flag.
 */
package unnamed;

final class ViewState
{
	float alpha;
	int color;
	int textColor, gravity, yOffset;
	boolean enabled;
	
	ViewState() {}
}
