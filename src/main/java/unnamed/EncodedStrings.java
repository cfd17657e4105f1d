/*
 * Decodes one Base64 string into a fixed table of strings once, when the class loads, and hands
 * them out by position.
 */
package unnamed;

import android.util.Base64;

public final class EncodedStrings {
    /**
     * The decoded bytes become text in the platform default charset and split on single spaces;
     * String.split drops trailing empty entries.
     */
    private static String[] strings = new String(
            Base64.decode("Y29tLmZsYXJlanVuZS5icm9hZGNhc3QuQ29uZmlnVXBkYXRlIGNvbS5mbGFyZWp1bmUuYnJvYWRjYXN0LklOUFVUTUVUSE9ESElEREVOIGNvbS5mbGFyZWp1bmUuYnJvYWRjYXN0LklOUFVUTUVUSE9EU0hPVyBjb20uZmxhcmVqdW5lLmJyb2FkY2FzdC5WSUVXX05BVklHQVRDT0xPUl9DSEFOR0VEIGNvbS5mbGFyZWp1bmUuYnJvYWRjYXN0LlZJRVdfTkFWSUdBVENPTE9SX0NIQU5HRURfSU1FIGNvbS5mbGFyZWp1bmUuYnJvYWRjYXN0LlZJRVdfTkFWSUdBVElDT05DT0xPUl9DSEFOR0VEIGNvbS5mbGFyZWp1bmUuYnJvYWRjYXN0LlZJRVdfTkFWSUdBVElDT05DT0xPUl9DSEFOR0VEX0lNRSBjb20uZmxhcmVqdW5lLmJyb2FkY2FzdC5WSUVXX05BVklHQVRJQ09OQ09MT1JfR0VUQ1VSUkVOVENPTE9SIGNvbS5mbGFyZWp1bmUuYnJvYWRjYXN0LlZJRVdfTkFWSUdBVElDT05DT0xPUl9TQVZFIGNvbS5mbGFyZWp1bmUuYnJvYWRjYXN0LlZJRVdfU1RBVFVTQ09MT1JfQ0hBTkdFRCBjb20uZmxhcmVqdW5lLmJyb2FkY2FzdC5WSUVXX1NUQVRVU0lDT05DT0xPUl9DSEFOR0VEIA==",
                    0))
            .split(" ");

    public static String getString(int index) {
        // An index outside the table throws ArrayIndexOutOfBoundsException; callers must use
        // positions that match the encoded order.
        return strings[index];
    }
}
