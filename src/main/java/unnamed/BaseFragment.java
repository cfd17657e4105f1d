/*
 * Base fragment whose view comes from createContentView, which subclasses override; the default
 * returns null, meaning no view.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView();
    }

    protected View createContentView() {
        return null;
    }
}
