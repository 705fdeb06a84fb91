package viewmodel;

import android.content.Context;
import android.os.Handler;

import app.base.BaseViewModel;

/**
 * View model of FilterSelectActivity: the shared state (the choice handed back to the play list) lives
 * in the base view model and survives the activity through ViewModelRegistry.
 */
public class FilterSelectViewModel extends BaseViewModel {
    public FilterSelectViewModel(Context context, Handler handler) {
        super(context, handler);
    }
}
