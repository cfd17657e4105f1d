/*
 * Keeps the blacklist fragment's search view in step with its action item. Expanding opens the
 * search field. Collapsing clears the query without submitting it and iconifies the field. Both
 * callbacks return true so the item expands or collapses.
 */
package unnamed;

import android.view.MenuItem;

final class SearchViewExpandListener implements MenuItem.OnActionExpandListener
{
   private BlacklistFragment searchMenuOwner;

   SearchViewExpandListener(BlacklistFragment owner)
   {
      searchMenuOwner = owner;
   }

   @Override
   public final boolean onMenuItemActionCollapse(MenuItem menuItem)
   {
      searchMenuOwner.searchView.setQuery("", false);
      searchMenuOwner.searchView.setIconified(true);
      return true;
   }

   @Override
   public final boolean onMenuItemActionExpand(MenuItem menuItem)
   {
      searchMenuOwner.searchView.setIconified(false);
      return true;
   }
}
