package app.store;

import app.camera.CameraInfo;
import app.content.ContentItem;
import app.content.PhotoContentItem;
import app.content.VideoContentItem;

/**
 * Routes content items to the matching policy (local or remote),
 * falling back to the base policy.
 */
public class PolicyResolver {

	private ShootingPolicy basePolicy = new ShootingPolicy();
	private LocalPolicy localPolicy = new LocalPolicy();
	private RemotePolicy remotePolicy = new RemotePolicy();

	public String getMode(ContentItem contentItem) {
		return this.selectPolicy(contentItem).describeMode(contentItem);
	}

	public boolean isAllowed(ContentItem contentItem) {
		return this.selectPolicy(contentItem).isSupported(contentItem);
	}

	public boolean isRecordable(ContentItem contentItem) {
		return this.selectPolicy(contentItem).isActive(contentItem);
	}

	/**
	 * Null items get a base policy. Videos get the remote policy only while the current camera
	 * offers contents actions. Photos get the local policy. Any other type falls through to
	 * basePolicy.
	 */
	private ShootingPolicy selectPolicy(ContentItem contentItem) {
		ShootingPolicy policy = null;
		if (contentItem == null) {
			// A fresh instance is created rather than reusing basePolicy; both answer identically.
			policy = new ShootingPolicy();
		} else if (contentItem instanceof PhotoContentItem) {
			// a copy on the phone is also a VideoContentItem: the photos' policy is asked first
			policy = this.localPolicy;
		} else if (contentItem instanceof VideoContentItem) {
			// The remote policy applies only while the current camera offers contents actions;
			// otherwise the base policy is used.
			CameraInfo client = AppContainer.getCameraState().getCurrentCamera();
			// This check repeats the delegate test in RemotePolicy, so that routing and delegation
			// agree at the moment of selection.
			if (client != null && client.config.getContentsActionInfo() != null) {
				policy = this.remotePolicy;
			}
		} else if (contentItem instanceof PhotoContentItem) {
			policy = this.localPolicy;
		}
		if (policy != null) {
			return policy;
		}
		return this.basePolicy;
	}

}
