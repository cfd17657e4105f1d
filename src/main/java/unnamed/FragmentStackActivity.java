package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.flarejune.perfectcolorbar.kk.R;

/**
 * Activity that has a Fragment-stack.
 */
public abstract class FragmentStackActivity extends Activity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Null until onCreate runs, and null for good when buildFragmentItems is not overridden.
     */
    private FragmentItem[] fragmentItems;

    /**
     * Build all fragment items that can be shown in the activity.
     *
     * @return the fragment items to add
     */
    public FragmentItem[] buildFragmentItems() {
        // The default null makes showFragment do nothing. Subclasses return the items that may be
        // pushed.
        return null;
    }

    /**
     * Popping the last entry closes the activity instead of leaving an empty container. Otherwise
     * the title follows the top entry's bread-crumb title set in showFragment.
     */
    @Override
    public void onBackStackChanged() {
        FragmentManager fm = getFragmentManager();
        int fragmentsCount = fm.getBackStackEntryCount();

        if (fragmentsCount == 0) {
            finish();

        } else {
            CharSequence title = fm.getBackStackEntryAt(fragmentsCount - 1).getBreadCrumbTitle();
            setTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any showFragment call, or that call is silently ignored.
        fragmentItems = buildFragmentItems();

        // Watch for back stack changes.
        FragmentManager fm = getFragmentManager();
        fm.addOnBackStackChangedListener(this);

        // Update the title from the current back stack entry.
        // After recreation the restored back stack still holds its entries, so the title is
        // restored here. No listener call happens for that restore.
        int fragmentsCount = fm.getBackStackEntryCount();
        if (fragmentsCount != 0) {
            CharSequence title = fm.getBackStackEntryAt(fragmentsCount - 1).getBreadCrumbTitle();
            setTitle(title);
        }
    }

    /**
     * Creates and displays a specific fragment by a fragment item's class.
     *
     * @param fragmentClass fragment item's class
     */
    public final void showFragment(Class fragmentClass) {
        // Items are matched by class identity. A class with no accessible no-argument constructor
        // makes newInstance fail, and nothing is shown. Each matching item pushes its own
        // transaction.
        if (fragmentItems == null) {
            return;
        }

        for (FragmentItem item : fragmentItems) {
            if (item.fragmentClass == fragmentClass) {
                Fragment newFragment = null;
                try {
                    newFragment = (Fragment) item.fragmentClass.newInstance();
                } catch (InstantiationException ignored) {
                } catch (IllegalAccessException ignored) {
                }

                if (newFragment != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // The fragment replaces the content of prefFragment, and the previous one is
                    // kept on the back stack under the class name.
                    transaction.replace(R.id.prefFragment, newFragment);
                    transaction.addToBackStack(item.backStackName);
                    transaction.setBreadCrumbTitle(item.title);
                    transaction.commit();
                }
            }
        }
    }
}
