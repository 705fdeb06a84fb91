/*
 * Answers mode, support and active questions for a content item. It asks the current camera's
 * ContentsActions when one exists and falls back to the base policy when none does. The item is
 * cast to VideoContentItem before it is handed to the delegate.
 */
package app.store;

import app.renrotro.ContentsActions;
import app.camera.CameraInfo;
import app.content.ContentItem;
import app.content.VideoContentItem;

/**
 * Policy for video content items.
 * Delegates to the current camera's ContentsActions when one is available.
 */
public class RemotePolicy extends ShootingPolicy {

	/**
	 * Returns null when no camera is current or the camera offers no ContentsActions.
	 */
	private ContentsActions getRemoteDelegate() {
		CameraInfo client = AppContainer.getCameraState().getCurrentCamera();
		return client == null ? null : client.config.getContentsActionInfo();
	}

	@Override
	public String describeMode(ContentItem contentItem) {
		ContentsActions delegate = getRemoteDelegate();
		return delegate != null ? delegate.describeMode((VideoContentItem) contentItem) : super.describeMode(contentItem);
	}

	@Override
	public boolean isSupported(ContentItem contentItem) {
		ContentsActions delegate = getRemoteDelegate();
		return delegate != null ? delegate.isSupported((VideoContentItem) contentItem) : super.isSupported(contentItem);
	}

	@Override
	public boolean isActive(ContentItem contentItem) {
		ContentsActions delegate = getRemoteDelegate();
		// With a delegate present, an item that is null or unavailable is reported as inactive.
		// Only when there is no delegate does the base answer decide.
		return delegate != null && contentItem != null && ((ContentItem) contentItem).isAvailable() ? delegate.isActive((VideoContentItem) contentItem) : (delegate != null ? false : super.isActive(contentItem));
	}

}
