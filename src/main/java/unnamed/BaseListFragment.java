/*
 * Base of the list screens: a list view (id android.R.id.list) with its adapter, shown or hidden
 * while loading, and the activity it is attached to (host).
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

public class BaseListFragment extends Fragment {
    /** The activity while attached, else null. */
    public FragmentActivity host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = requireActivity();
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    public View getListView() {
        return requireView().findViewById(android.R.id.list);
    }

    public void setListAdapter(RecyclerView.Adapter<?> adapter) {
        ((RecyclerView) getListView()).setAdapter(adapter);
    }

    public void setListShown(boolean shown) {
        getListView().setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
