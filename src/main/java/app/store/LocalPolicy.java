package app.store;

import app.content.ContentItem;

/**
 * Policy for photo content items; depends only on the item's own state.
 */
public class LocalPolicy extends ShootingPolicy {

	@Override
	public String describeMode(ContentItem contentItem) {
		// An unavailable photo gets an empty description instead of "standard". contentItem must
		// not be null.
		return contentItem.isAvailable() ? "standard" : "";
	}

	@Override
	public boolean isActive(ContentItem contentItem) {
		if (contentItem.isAvailable()) {
			return true;
		}
		return false;
	}

}
