// Stand-in for the GPU: under Robolectric GLSurfaceView never calls its Renderer (no EGL), so this
// shadow calls onSurfaceCreated/onSurfaceChanged once the view has a size, onDrawFrame every 16 ms
// on the main looper while the render mode is continuous, and once per requestRender.
package com.eltenia.waterdroplet;

import android.opengl.GLSurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLSurfaceView.class)
public class GlStandIn extends org.robolectric.shadows.ShadowGLSurfaceView {
	@RealObject GLSurfaceView view;
	GLSurfaceView.Renderer renderer;
	int mode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	boolean created;
	boolean scheduled;

	@Implementation protected void setRenderer(GLSurfaceView.Renderer r) { renderer = r; }
	/**
	 * Ignored here; the real GLSurfaceView uses the version to choose the OpenGL ES context it
	 * creates.
	 */
	@Implementation protected void setEGLContextClientVersion(int v) { }
	@Implementation protected void setRenderMode(int m) { mode = m; if (m == 1) schedule(); }
	@Implementation protected int getRenderMode() { return mode; }
	@Implementation protected void requestRender() { view.post(this::frame); }
	@Implementation protected void onAttachedToWindow() { schedule(); }

	private void schedule() {
		if (!scheduled) { scheduled = true; view.postDelayed(() -> { scheduled = false; frame(); if (mode == 1 && view.isAttachedToWindow()) schedule(); }, 16); }
	}

	private void frame() {
		if (renderer == null || view.getWidth() == 0) return;
		if (!created) { created = true; renderer.onSurfaceCreated(null, null); renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight()); }
		renderer.onDrawFrame(null);
	}
}
