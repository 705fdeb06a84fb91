package app.store;

import app.content.ContentItem;

/**
 * Base policy for mode descriptions and item state.
 * Doubles as the fallback for other content types and always returns defaults.
 *
 * Subclasses override these methods for specific content types:
 * - {@link RemotePolicy} for video content items
 * - {@link LocalPolicy} for photo content items
 *
 * Selected by {@link PolicyResolver}.
 */
public class ShootingPolicy {

	/** Returns the mode description for the item. */
	public String describeMode(ContentItem contentItem) {
		// These are the fallback answers: "standard", not supported, not active. They serve null
		// items and any item without a more specific policy.
		return "standard";
	}

	/** Whether the content item is supported. */
	public boolean isSupported(ContentItem contentItem) {
		return false;
	}

	/** Whether the content item is active. */
	public boolean isActive(ContentItem contentItem) {
		return false;
	}

}
