package app.state;

import app.camera.CameraInfo;

/**
 * Holds the camera the app is connected to (AppContainer.getCameraState()). While the session is
 * inactive (isStopped) CameraRemote sends no commands; making a camera current starts a session.
 */
public class CameraState {
	private CameraInfo current;
	private CameraInfo last;
	private boolean sessionActive = true;

	/** The connected camera, or null. */
	public synchronized CameraInfo getCurrentCamera() {
		return current;
	}

	/** The camera that was current before the present one (or before disconnecting). */
	public synchronized CameraInfo getLastCamera() {
		return last;
	}

	/** Makes the camera current; null means disconnected. */
	public synchronized void setCurrent(CameraInfo camera) {
		if (current != null) {
			current.connected = false;
			last = current;
		}
		current = camera;
		if (camera != null) {
			camera.connected = true;
			sessionActive = true;
		}
	}

	public synchronized void setSessionActive(boolean active) {
		sessionActive = active;
	}

	public synchronized boolean isStopped() {
		return !sessionActive;
	}
}
