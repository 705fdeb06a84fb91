package app.availability;

/**
 * Contains resource Ids used by this package.
 */
public final class ResourceIds {
  // Id of a string resource
  public static final int stringResourceId = 2131689732;
}
