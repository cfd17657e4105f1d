/*
 * Turns a ListView click into a call to AsyncListFragment.onItemClicked with the adapter item at
 * that position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    private AsyncListFragment listFragment;

    ItemClickForwarder(AsyncListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row id is ignored; the item is looked up from the adapter by position.
        Object clicked = parent.getItemAtPosition(position);
        listFragment.onItemClicked(parent, clicked, view, position);
    }
}
