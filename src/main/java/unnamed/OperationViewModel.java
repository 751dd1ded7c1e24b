package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Keeps the last known state of OperationFragment's operation across view recreation.
 */
public final class OperationViewModel extends ViewModel {

    public final MutableLiveData<OperationState> state = new MutableLiveData<>();
}
