/*
 * View model with no listeners of its own. setContext re-runs the base initialize with the new
 * context and handler, then stores both in its fields.
 */
package app.view;

import android.content.Context;
import android.os.Handler;

import app.base.BaseViewModel;

public class StandaloneSettings extends BaseViewModel {

    public StandaloneSettings(Context c, Handler h) {

        super(c, h, null, null, null);
    }

    @Override
    public void setContext(Context context, Handler handler) {

        super.initialize(context, handler, null, null, null);
        this.context = context;
        this.handler = handler;
    }
}
