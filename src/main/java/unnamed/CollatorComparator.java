/*
 * Orders AppVersion items by their summary text with the default locale's Collator, which gives a
 * locale-aware order rather than a raw character comparison.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

final class CollatorComparator implements Comparator
{
	CollatorComparator(BlacklistFragment owner) {}
	
	@Override
	public final int compare(Object a, Object b)
	{
		AppVersion o1 = (AppVersion)a;
		AppVersion o2 = (AppVersion)b;
		return Collator.getInstance().compare(o1.summary, o2.summary);
	}
}
