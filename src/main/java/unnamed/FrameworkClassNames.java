/*
 * Table of class names decoded once from a Base64 string in the static initializer and split on
 * spaces. HookRecord looks names up here by index when it is built with a numeric class id, so
 * each id is a position in this string.
 */
package unnamed;

import android.util.Base64;

public final class FrameworkClassNames {

	private static String[] classNames;

	static {
		byte[] buffer = Base64
				.decode("YW5kcm9pZC5pbnB1dG1ldGhvZHNlcnZpY2UuSW5wdXRNZXRob2RTZXJ2aWNlIGFuZHJvaWQudmlldy5WaWV3Um9vdEltcGwgYW5kcm9pZC52aWV3LldpbmRvd01hbmFnZXJHbG9iYWwgYW5kcm9pZC53ZWJraXQuV2ViVmlld1Byb3ZpZGVyIGFuZHJvaWQud2Via2l0LldlYlZpZXdQcm92aWRlci5WaWV3RGVsZWdhdGUgY29tLmFuZHJvaWQuaW50ZXJuYWwucG9saWN5LmltcGwuUGhvbmVXaW5kb3cgY29tLmFuZHJvaWQuaW50ZXJuYWwucG9saWN5LmltcGwuUGhvbmVXaW5kb3cuRGVjb3JWaWV3IGNvbS5hbmRyb2lkLmludGVybmFsLnBvbGljeS5QaG9uZVdpbmRvdyBjb20uYW5kcm9pZC5pbnRlcm5hbC5wb2xpY3kuUGhvbmVXaW5kb3cuRGVjb3JWaWV3IGNvbS5hbmRyb2lkLmludGVybmFsLnZpZXcuSUlucHV0TWV0aG9kTWFuYWdlci5TdHViLlByb3h5IGNvbS5hbmRyb2lkLnN5c3RlbXVpLnN0YXR1c2Jhci5waG9uZS5OYXZpZ2F0aW9uQmFyVmlldyBjb20uYW5kcm9pZC5zeXN0ZW11aS5zdGF0dXNiYXIucGhvbmUuUGhvbmVTdGF0dXNCYXIgY29tLmFuZHJvaWQuc3lzdGVtdWkuc3RhdHVzYmFyLnBob25lLlBob25lU3RhdHVzQmFyVmlldyA=",
						0);
		// Each space-separated name becomes one array slot; adding a name anywhere but the end
		// shifts every later id.
		classNames = new String(buffer).split(" ");
	}

	public static String getClassName(int classN) {
		// An index outside the table throws ArrayIndexOutOfBoundsException.
		return classNames[classN];
	}
}
