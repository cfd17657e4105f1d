/*
 * Table of method names decoded once from a Base64 string at class load and split on single
 * spaces. HookRecord resolves a numeric method id here as an array index, so ids follow the order
 * of names in the string, and inserting a name anywhere but the end shifts every later id.
 */
package unnamed;

import android.util.Base64;

public final class ViewMethodNames {

	private static String[] methodNames;

	static {
		byte[] buffer = Base64
				.decode("YWRkVmlldyBhZGRWaWV3SW5MYXlvdXQgZGlzcGF0Y2hTeXN0ZW1VaVZpc2liaWxpdHlDaGFuZ2VkIGRpc3BhdGNoV2luZG93QXR0cmlidXRlc0NoYW5nZWQgZHJhdyBkcmF3Q2hpbGQgZmluaXNoQ2hhbmdpbmcgZ2V0QXR0cmlidXRlcyBnZXRJbnN0YW5jZSBnZXRSb290VmlldyBnZXRTZXR0aW5ncyBnZXRWaWV3Um9vdE5hbWVzIGhpZGVTb2Z0SW5wdXQgaGlkZVdpbmRvdyBvbkFwcGx5V2luZG93SW5zZXRzIG9uQXR0YWNoZWRUb1dpbmRvdyBvbkRlc3Ryb3kgb25EZXRhY2hlZEZyb21XaW5kb3cgb25GaW5pc2hJbmZsYXRlIG9uUGF1c2Ugb25Qb3N0Q3JlYXRlIG9uUmVzdW1lIG9uU3RvcCBvbldpbmRvd1N5c3RlbVVpVmlzaWJpbGl0eUNoYW5nZWQgcmVtb3ZlQWxsVmlld3MgcmVtb3ZlVmlldyByZW1vdmVWaWV3QXQgcmVtb3ZlVmlld0luTGF5b3V0IHJlbW92ZVZpZXdzIHJlbW92ZVZpZXdzSW5MYXlvdXQgc2V0QXR0cmlidXRlcyBzZXRCYWNrZ3JvdW5kRHJhd2FibGUgc2V0RmxhZ3Mgc2V0TGF5ZXJUeXBlIHNldExheW91dCBzZXROYXZpZ2F0aW9uQmFyQ29sb3Igc2V0U2Nyb2xsQmFyU3R5bGUgc2V0U3RhdHVzQmFyQ29sb3Igc2V0U3lzdGVtVWlWaXNpYmlsaXR5IHNldFZpc2liaWxpdHkgc2hvd1NvZnRJbnB1dCBzaG93V2luZG93IGludmFsaWRhdGVDaGlsZEluUGFyZW50IA==",
						0);
		methodNames = new String(buffer).split(" ");
	}

	/**
	 * Out-of-range ids throw ArrayIndexOutOfBoundsException; HookRecord treats -1 as no index and
	 * does not call here with it.
	 */
	public static String getMethodName(int methodNameResId) {
		return methodNames[methodNameResId];
	}
}
