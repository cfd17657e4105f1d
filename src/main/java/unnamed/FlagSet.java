/*
 * Bit set held in one int: addFlag ORs bits in and removeFlag clears them.
 */
package unnamed;

public final class FlagSet {
	private int flags;

	public final void addFlag(int flag) {
		flags = flags | flag;
	}

	public final boolean hasFlag(int flag) {
		// True when any bit of the mask is set, so hasFlag(3) holds with bit 1 alone.
		return (flags & flag) != 0;
	}

	public final void removeFlag(int flag) {
		flags = flags & ~flag;
	}
}
