package unnamed;

/**
 * A plain holder; fields start at 0 and false until set.
 */
final class ViewState
{
	float scale;
	int color;
	int left, top, right;
	boolean enabled;
	
	ViewState() {}
}
