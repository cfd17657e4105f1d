/*
 * Filters the owning fragment's adapter on every query change. Submit returns false, so SearchView
 * carries out its default action.
 */
package unnamed;

import android.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener
{
	private BlacklistFragment owner;
	
	SearchQueryListener(BlacklistFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final boolean onQueryTextChange(String text)
	{
		owner.adapter.getFilter().filter(text);
		
		return true;
	}
	
	@Override
	public final boolean onQueryTextSubmit(String query)
	{
		return false;
	}
}
