/*
 * Adapter for a chooser list that shows up to maxVisible activities from the model, optionally
 * followed by one footer row. getCount and getItemViewType decide which positions are activity
 * rows (type 0) and which is the footer (type 1). getView inflates the same row layout for both,
 * and marks footer views with id 1 so they can be recognized when recycled. The model must be set
 * before any count, item or view call, and it is asked to load whenever modelLoaded is false.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.seltadex.apps.anexplorer.free.R;

import np.NPFog;

public final class ActivityChooserAdapter extends BaseAdapter {
	public final AdapterContextHost host;
	public ChooserModel model;
	public int maxVisible = 4;
	public boolean showFooter;
	public boolean needsRefresh;
	public boolean modelLoaded;

	public ActivityChooserAdapter(AdapterContextHost host) {
		this.host = host;
	}

	@Override
	public final int getCount() {
		// The visible count is capped by maxVisible, and the footer adds one row. For example, 7
		// activities with maxVisible 4 and the footer on give 5 rows, and the fifth is the footer.
		int count = this.model.getActivityCount();
		if (!this.modelLoaded) {
			this.model.loadIfNeeded();
		}
		int cnt = Math.min(count, maxVisible);
		if (this.showFooter) {
			cnt += 1;
		}
		return cnt;
	}

	@Override
	public final Object getItem(int index) {
		int itemViewType = getItemViewType(index);
		if (itemViewType != 0) {
			if (itemViewType != 1) {
				ErrorLog.unreachable();
				return null;
			}
			return null;
		}
		if (!this.modelLoaded) {
			this.model.loadIfNeeded();
		}
		this.model.getActivity(index);
		throw null;
	}

	@Override
	public final long getItemId(int index) {
		return (long) index;
	}

	@Override
	public final int getItemViewType(int index) {
		// When shown, the footer is always the last position. getCount is called each time, so the
		// footer position follows changes in the model or in maxVisible.
		return (!this.showFooter || index != getCount() - 1) ? 0 : 1;
	}

	@Override
	public final View getView(int index, View view, ViewGroup viewGroup) {
		int itemViewType = getItemViewType(index);
		AdapterContextHost adapterContextHost = this.host;
		if (itemViewType != 0) {
			if (itemViewType != 1) {
				ErrorLog.unreachable();
				return null;
			}
			// Id 1 marks a footer view, so only such a recycled view is returned unchanged. Any
			// other view is replaced by a newly inflated row whose id is set to 1.
			if (view != null && view.getId() == 1) {
				return view;
			}
			View inflate = LayoutInflater.from(adapterContextHost.getContext())
					.inflate(R.layout.abc_activity_chooser_view_list_item, viewGroup, false);
			inflate.setId(1);
			((TextView) inflate.findViewById(NPFog.d(2146720540)))
					.setText(
							adapterContextHost.getContext().getString(NPFog.d(2146261219)));
			return inflate;
		}
		if (view == null || view.getId() != R.id.list_item) {
			view = LayoutInflater.from(adapterContextHost.getContext())
					.inflate(R.layout.abc_activity_chooser_view_list_item, viewGroup, false);
		}
		PackageManager packageManager = adapterContextHost.getContext().getPackageManager();
		ImageView imageView = (ImageView) view.findViewById(NPFog.d(2146720014));
		getItem(index);
		throw null;
	}

	@Override
	public final int getViewTypeCount() {
		return 3;
	}
}
