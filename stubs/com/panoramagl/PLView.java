// Stand-in for PanoramaGL's PLView (renderer, not served). An activity that keeps the panorama,
// listener and camera it is given. The first setPanorama shows a plain view where the GL surface
// would be and reports the GL context as created; there is no GL, so the context is null.
package com.panoramagl;

import android.app.Activity;
import android.view.View;

import javax.microedition.khronos.opengles.GL10;

public class PLView extends Activity implements PLIView {
	private PLIPanorama panorama;
	private PLViewEventListener listener;
	private PLCamera camera = new PLCamera();
	private boolean blocked;
	private View surface;

	protected void onGLContextCreated(GL10 gl) {
	}

	public GL10 getCurrentGL() {
		return null;
	}

	/**
	 * Stored but read nowhere in this stub, while PanoramaGL's setBlocked stops the view from
	 * reacting to touches.
	 */
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public PLIPanorama getPanorama() {
		return panorama;
	}

	public void setPanorama(PLIPanorama panorama) {
		this.panorama = panorama;
		if (surface == null) {
			surface = new View(this);
			setContentView(surface);
			onGLContextCreated(getCurrentGL());
		}
	}

	public void reset() {
		camera = new PLCamera();
	}

	public PLCamera getCamera() {
		return camera;
	}

	public void setListener(PLViewEventListener listener) {
		this.listener = listener;
	}

	public PLViewEventListener getListener() {
		return listener;
	}
}
