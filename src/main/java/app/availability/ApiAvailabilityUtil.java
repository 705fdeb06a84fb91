package app.availability;

import android.content.Context;
import android.content.res.Resources;

/**
 * Subclass of {@link ApiAvailabilityBase} giving static access to its values.
 * 
 */
public final class ApiAvailabilityUtil extends ApiAvailabilityBase {

  @Deprecated
  public static final int playServicesVersionCode = ApiAvailabilityBase.servicesVersionCode;

  /**
   * Delegates to ApiAvailabilityBase.getServicesResources, so callers need no instance.
   */
  public static Resources getResources(final Context context) {
    return ApiAvailabilityBase.getServicesResources(context);
  }
}
