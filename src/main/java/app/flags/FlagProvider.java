/*
 * Wraps an IBinder as a FlagProviderApi by passing the binder and an interface descriptor string
 * to its superclass constructor.
 */
package app.flags;

import android.os.IBinder;

public final class FlagProvider extends c3.a_2 implements FlagProviderApi {

    FlagProvider(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.flags.IFlagProvider");
    }
}
