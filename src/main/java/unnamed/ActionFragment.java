package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * A card above the listing that asks the user to do something (the "action_id" argument says
 * what); its close button takes it away.
 */
public class ActionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action, container, false);
        int actionId = getArguments() != null ? getArguments().getInt("action_id") : 0;
        TextView message = view.findViewById(R.id.action_message);
        message.setText(getString(R.string.action_message, actionId));
        view.findViewById(R.id.action_dismiss).setOnClickListener(v -> dismiss());
        return view;
    }

    public void dismiss() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
