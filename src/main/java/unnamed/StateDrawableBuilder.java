/*
 * Collects colors keyed by state bit masks and turns them into parallel arrays of Android state
 * sets and colors for a ColorFilterStateDrawable. sortStates walks
 * ColorFilterStateDrawable.BIT_MASKS in order, so the output follows that array rather than
 * insertion order. Each bit maps to one state attribute; bit 256 yields an empty state set.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class StateDrawableBuilder {
	private HashMap colorByFlag = new HashMap();
	private int[] colors;
	private int[][] stateSets;

	StateDrawableBuilder() {
	}

	/**
	 * sortStates runs only on first use and consumes the map, so later withColor calls do not
	 * reach the drawable; the arrays are cloned so each drawable gets its own copy.
	 */
	public final ColorFilterStateDrawable createStateDrawable(Drawable drawable) {
		if (stateSets == null) {
			sortStates();
		}
		return new ColorFilterStateDrawable(drawable, stateSets.clone(), colors.clone());
	}

	public final StateDrawableBuilder sortStates() {
		// Arrays are sized before entries are consumed; a key matching no mask in BIT_MASKS leaves
		// its slot at the end unfilled.
		stateSets = new int[colorByFlag.size()][];
		colors = new int[colorByFlag.size()];
		int index = 0;

		for (int flag : ColorFilterStateDrawable.BIT_MASKS) {
			// Iterate over a snapshot, matched entries are removed from the map
			for (Integer colorState : (Integer[]) colorByFlag.keySet().toArray(new Integer[colorByFlag.size()])) {
				// A key goes under the first mask it shares a bit with and is then removed, so it
				// appears once; the state set comes from that mask, not the key, so mask 8 gives
				// {state_pressed}.
				if ((colorState & flag) != 0) {
					int[][] stateSets = this.stateSets;
					int[] stateSet;

					if (flag != 0 && (flag & 256) == 0) {
						List stateList = new ArrayList();

						if ((flag & 1) != 0) {
							// The negative attribute means the view must not be enabled.
							stateList.add(-android.R.attr.state_enabled);
						}
						if ((flag & 2) != 0) {
							stateList.add(android.R.attr.state_long_pressable);
						}
						if ((flag & 4) != 0) {
							stateList.add(android.R.attr.state_hovered);
						}
						if ((flag & 8) != 0) {
							stateList.add(android.R.attr.state_pressed);
						}
						if ((flag & 16) != 0) {
							stateList.add(android.R.attr.state_selected);
						}
						if ((flag & 32) != 0) {
							stateList.add(android.R.attr.state_checked);
						}
						if ((flag & 64) != 0) {
							stateList.add(android.R.attr.state_focused);
						}
						if ((flag & 128) != 0) {
							stateList.add(android.R.attr.state_enabled);
						}

						stateSet = ViewUtils.toIntArray(stateList);
					} else {
						stateSet = new int[0];
					}

					stateSets[index] = stateSet;
					colors[index] = (Integer) colorByFlag.get(colorState);
					++index;
					colorByFlag.remove(colorState);
				}
			}
		}
		return this;
	}

	public final StateDrawableBuilder withBlackTint(int tint) {
		// Black is stored under bit 256, which sortStates turns into an empty state set.
		colorByFlag.put(256, Color.BLACK);
		return this;
	}

	public final StateDrawableBuilder withColor(int color) {
		// Stores the color under bit 8, the pressed state; calling again replaces it.
		colorByFlag.put(8, color);
		return this;
	}
}
