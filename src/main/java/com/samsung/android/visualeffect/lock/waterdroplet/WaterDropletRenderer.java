/*
 * Drives a native water-droplet physics engine from a GLSurfaceView renderer, passing it touch,
 * sensor and key events and feeding it background and resource textures. The GL callbacks run in
 * order: onSurfaceCreated resets the frame count and uploads the resource bitmaps,
 * onSurfaceChanged checks the size, orients the window dimensions and initializes or resizes the
 * engine, and onDrawFrame steps the engine once per frame. Background bitmaps are scaled in
 * setBackground, counted in a queue, and uploaded to the engine from the draw path. Input switches
 * the view to continuous rendering, and checkDirtyMode switches it back to render-when-dirty once
 * the engine reports empty and nothing is pending. Most input methods do nothing until drawCount
 * exceeds 1.
 */
package com.samsung.android.visualeffect.lock.waterdroplet;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.samsung.android.visualeffect.IEffectListener;
import com.samsung.android.visualeffect.util.BitmapUtil;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WaterDropletRenderer
  implements GLSurfaceView.Renderer
{
  /**
   * Event codes sent to the native engine: the first two through onKeyEvent, the third through
   * onCustomEvent.
   */
  private final int eventClearWater = 90;
  private final int eventUnlockWater = 91;
  private final int eventAffordance = 92;
  boolean active = true;
  /**
   * True until the first valid onSurfaceChanged runs the full engine init; onSurfaceCreated sets
   * it again so a new GL context is initialized from scratch.
   */
  boolean needsInit = true;
  /**
   * Counts idle frames seen by checkDirtyMode and is not reset by busy frames; starting at -1
   * means the first switch to dirty mode takes three idle frames, later ones two.
   */
  int dirtyFrames = -1;
  /**
   * Frames left during which dirty mode is blocked; onScreenTurnedOn sets it to 100 and
   * stepPhysics lowers it each frame, so it can go negative.
   */
  int wakeFrames = 0;

  private boolean isOrientationChanging;
  private int orientationChangeCount;
  private boolean surfaceReady;
  Context context;
  private Bitmap normalBitmap;
  private Bitmap edgeDensityBitmap;
  GLSurfaceView surfaceView;
  /**
   * Static, so every renderer instance uses the engine passed to the most recent constructor.
   */
  private static JniWaterDropletRenderer jni;
  Bitmap portraitBackground = null;
  Bitmap landscapeBackground = null;
  // One entry per background bitmap still waiting to be uploaded as a texture
  Queue<Boolean> backgroundQueue = null;
  int windowWidth = 0;
  int windowHeight = 0;
  private boolean surfaceError;
  private int engineMode;
  private IEffectListener effectListener;
  /**
   * Frames stepped since the surface was created; onSurfaceCreated resets it to 0.
   */
  private int drawCount;
  private boolean fpsEnabled = true;
  private int frameCount = 0;
  private long lastFpsTimeMillis = 0;
  /**
   * Window dimensions oriented to match the surface; both stay 0 until a valid onSurfaceChanged.
   */
  int surfaceWidth = 0;
  int surfaceHeight = 0;

  /**
   * Coordinate arrays handed to the engine on each touch; only index 0 is written, with raw screen
   * coordinates.
   */
  final int[] touchX = new int[10];
  final int[] touchY = new int[10];
  boolean isTouching = false;

  public WaterDropletRenderer(Context context, GLSurfaceView surfaceView, JniWaterDropletRenderer phyEng, int physicsEngineMode, int windowWidth, int windowHeight, IEffectListener listener)
  {
    this.isOrientationChanging = false;
    this.orientationChangeCount = 0;
    this.surfaceReady = false;
    this.surfaceError = false;
    this.engineMode = 2;
    this.drawCount = 0;
    Log.d("WaterDroplet_WaterDropletRenderer", "WaterDropletRenderer Constructor 2014-01-08, preSetBGTexture test");

    this.context = context;
    this.surfaceView = surfaceView;
    jni = phyEng;
    this.engineMode = physicsEngineMode;

    // Only the JNI side is set up here; the sized engine init waits for onSurfaceChanged.
    jni.Init_PhysicsEngineJNI();
    this.active = true;
    this.windowWidth = windowWidth;
    this.windowHeight = windowHeight;
    Log.d("WaterDroplet_WaterDropletRenderer", "windowWidth = " + this.windowWidth + ", windowHeight = " + this.windowHeight);
    this.effectListener = listener;

    this.backgroundQueue = new LinkedList<Boolean>();
  }

  /**
   * Switches to render-when-dirty only when the engine's isEmpty returns 1, no touch is active, no
   * orientation change is pending, no background awaits upload and the wake window has run out.
   * From the initial -1, three such frames give 0, 1, 2 and the third one switches.
   */
  private void checkDirtyMode() {
    if ((jni.isEmpty() == 1) && (!this.isTouching) && (!this.isOrientationChanging) && (this.backgroundQueue.isEmpty()) && (this.wakeFrames <= 0))
    {
      Log.d("WaterDroplet_WaterDropletRenderer", "mJniWaterDroplet is Empty");
      this.dirtyFrames += 1;
      if (this.dirtyFrames >= 2)
      {
        Log.d("WaterDroplet_WaterDropletRenderer", "checkDirtyMode() Drity Mode");
        this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.dirtyFrames = 0;
      }
    }
  }

  // The device type string is empty here, so this always reports a phone
  private boolean isTablet() {
    boolean bTablet = false;
    String lcdAspectRatio = "";

    if ((lcdAspectRatio != null) && (lcdAspectRatio.contains("tablet"))) {
      Log.d("WaterDroplet_WaterDropletRenderer", "isTablet() - true");
      bTablet = true;
    } else {
      Log.d("WaterDroplet_WaterDropletRenderer", "isTablet() - false");
      bTablet = false;
    }
    return bTablet;
  }

  /**
   * Drops the reference only, without calling Bitmap.recycle, so the bitmap is freed by the
   * garbage collector once nothing else holds it.
   */
  private void recycleLandscapeBackground()
  {
    if (this.landscapeBackground != null) {
      this.landscapeBackground = null;
      Log.d("WaterDroplet_WaterDropletRenderer", "mLandscapeBG is recycled");
    }
  }
  private void recyclePortraitBackground() {
    if (this.portraitBackground != null) {
      this.portraitBackground = null;
      Log.d("WaterDroplet_WaterDropletRenderer", "mPortraitBG is recycled");
    }
  }

  private void recycleResourceBitmaps() {
    if (this.normalBitmap != null) {
      this.normalBitmap = null;
    }
    if (this.edgeDensityBitmap != null)
      this.edgeDensityBitmap = null;
  }

  /**
   * On a surface's first frame (drawCount 0) only the background matching the current orientation
   * is uploaded; otherwise both are tried, portrait first. Each preSet call takes a queue entry
   * only if its bitmap is present. For example, a 1080x1920 surface at drawCount 0 uploads
   * PortraitBG and leaves the landscape entry queued for a later frame.
   */
  public void updateBackgroundTexture()
  {
    if (!this.backgroundQueue.isEmpty()) {
      Log.d("WaterDroplet_WaterDropletRenderer", "Change opengl BG Texture, size = " + this.backgroundQueue.size());
      if (this.surfaceWidth < this.surfaceHeight)
      {
        if (this.drawCount != 0) {
          preSetPortraitTexture();
          preSetLandscapeTexture();
        }
        else {
          preSetPortraitTexture();
        }
      }
      else if (this.drawCount == 0)
      {
        preSetLandscapeTexture();
      }
      else
      {
        preSetPortraitTexture();
        preSetLandscapeTexture();
      }
    }
  }

  /**
   * Before the surface has drawn two frames this keeps re-posting itself every 350 ms until it
   * does.
   */
  public void affordanceEffect(final float x, final float y)
  {
    Log.d("WaterDroplet_WaterDropletRenderer", "affordanceEffect");
    if (this.drawCount > 1) {
      Log.d("WaterDroplet_WaterDropletRenderer", "mJniWaterDroplet.onKeyEvent(EVENT_AFFORDANCE);");
      jni.onCustomEvent(this.eventAffordance, x, y, 0.0F);
      this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }
    else {
      // Not drawn yet; retry once the surface has rendered a few frames
      this.surfaceView.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          Log.d("WaterDroplet_WaterDropletRenderer", "affordanceEffect postDelayed");
          WaterDropletRenderer.this.affordanceEffect(x, y);
        }
      }
      , 350L);
    }
  }

  public void changeBackground(Bitmap bg) {
    Log.d("WaterDroplet_WaterDropletRenderer", "changeBackground");
    if (bg == null)
      Log.d("WaterDroplet_WaterDropletRenderer", "bg is null");
    else
      setBackground(bg);
  }

  /**
   * Clamps x and y to the range -10 to 10 by writing into the event's own array; z is passed on
   * unclamped. For example, an x of 12.5 is sent as 10.
   */
  public void handleSensorEvent(SensorEvent event)
  {
    if (event.values[0] > 10.0F)
      event.values[0] = 10.0F;
    else if (event.values[0] < -10.0F) {
      event.values[0] = -10.0F;
    }
    if (event.values[1] > 10.0F)
      event.values[1] = 10.0F;
    else if (event.values[1] < -10.0F) {
      event.values[1] = -10.0F;
    }

    // Map the sensor axes to the current display rotation
    int rotation = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    // ROTATION_90 sends (-y, x). For example, values (3, -4, 9) become (4, 3, 9). ROTATION_180
    // negates x and y, and ROTATION_270 sends (y, -x).
    switch (rotation)
    {
    case Surface.ROTATION_90:
      jni.onSensorEvent(event.sensor.getType(), -1.0F * event.values[1], event.values[0], event.values[2]);
      break;
    case Surface.ROTATION_180:
      jni.onSensorEvent(event.sensor.getType(), -1.0F * event.values[0], -1.0F * event.values[1], event.values[2]);
      break;
    case Surface.ROTATION_270:
      jni.onSensorEvent(event.sensor.getType(), event.values[1], -1.0F * event.values[0], event.values[2]);
      break;
    case Surface.ROTATION_0:
    default:
      jni.onSensorEvent(event.sensor.getType(), event.values[0], event.values[1], event.values[2]);
    }
  }

  /**
   * Always returns true, so the event counts as consumed even when it is dropped before the second
   * frame.
   */
  public boolean handleTouchEvent(MotionEvent event)
  {
    if (this.drawCount <= 1) {
      Log.d("WaterDroplet_WaterDropletRenderer", "Return onTouchEvent, Because of mDrawCount = " + this.drawCount);
      return true;
    }

    int action = event.getActionMasked();
    this.touchX[0] = ((int)event.getRawX());
    this.touchY[0] = ((int)event.getRawY());
    Log.d("WaterDroplet_WaterDropletRenderer", "onTouchEvent action = " + action);
    this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    // The engine gets state 0 for down, 2 for move and 1 for up or cancel; other actions still
    // switch to continuous rendering but are not forwarded.
    switch (action) {
    case MotionEvent.ACTION_DOWN:
      Log.d("WaterDroplet_WaterDropletRenderer", "ACTION_DOWN");
      jni.onTouchEvent(0, 1, 0, this.touchX, this.touchY);
      this.isOrientationChanging = false;
      this.isTouching = true;
      break;
    case MotionEvent.ACTION_MOVE:
      Log.d("WaterDroplet_WaterDropletRenderer", "ACTION_MOVE");
      jni.onTouchEvent(0, 1, 2, this.touchX, this.touchY);
      this.isTouching = true;
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      Log.d("WaterDroplet_WaterDropletRenderer", "ACTION_UP");
      jni.onTouchEvent(0, 1, 1, this.touchX, this.touchY);
      this.isTouching = false;
    }

    return true;
  }

  /**
   * Ends a pending orientation change when onSurfaceChanged has marked the surface ready, or gives
   * up once more than 20 frames have passed. It runs before stepPhysics in onDrawFrame, so it sees
   * a ready flag set before the current frame.
   */
  public void updateOrientationChange()
  {
    if (this.isOrientationChanging) {
      if ((this.surfaceReady) || (this.orientationChangeCount > 20)) {
        Log.d("WaterDroplet_WaterDropletRenderer", "= onConfigurationChanged = onDrawFrame isSurfaceChanged == true && isOrientationChanged == true, isOrientationChangCount = " + this.orientationChangeCount);

        this.isOrientationChanging = false;
      } else {
        this.orientationChangeCount += 1;
      }
    }
  }

  /**
   * Keeps the queue length equal to the number of non-null background bitmaps, so it never holds
   * more than two entries and each upload's remove has an entry to take.
   */
  public void setBackground(Bitmap bitmap) {
    Log.d("WaterDroplet_WaterDropletRenderer", "setBackground");
    // Portrait is short side by long side and landscape the reverse. A 1080x1920 window gives
    // 1080x1920 and 1920x1080. A bitmap not yet pending adds one queue entry; one that replaces a
    // pending bitmap reuses its entry.
    if (this.portraitBackground == null) {
      this.backgroundQueue.offer(true);
    }
    this.portraitBackground = BitmapUtil.scaleBitmap(bitmap, Math.min(this.windowWidth, this.windowHeight), Math.max(this.windowWidth, this.windowHeight));
    if (this.landscapeBackground == null) {
      this.backgroundQueue.offer(true);
    }
    this.landscapeBackground = BitmapUtil.scaleBitmap(bitmap, Math.max(this.windowWidth, this.windowHeight), Math.min(this.windowWidth, this.windowHeight));
  }

  public void cleanUp()
  {
    Log.d("WaterDroplet_WaterDropletRenderer", "cleanUp");
    this.isTouching = false;
    this.isOrientationChanging = false;
    clearWaterColor();
  }

  public void setNormalBitmap(Bitmap normalBitmap)
  {
    Log.d("WaterDroplet_WaterDropletRenderer", "setResourcesBitmap1()");
    this.normalBitmap = normalBitmap;
  }

  /**
   * Does nothing until two frames have been drawn.
   */
  public void clearWaterColor()
  {
    if (this.drawCount > 1) {
      Log.d("WaterDroplet_WaterDropletRenderer", "clearWaterColor");
      jni.onKeyEvent(this.eventClearWater);

      // In render-when-dirty mode no frame comes by itself, so one is asked for to show the clear.
      if (this.surfaceView.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
        this.surfaceView.requestRender();
      }
      this.isTouching = false;
    }
  }

  public void setEdgeDensityBitmap(Bitmap edgeDensityBitmap) {
    Log.d("WaterDroplet_WaterDropletRenderer", "setResourcesBitmap2()");
    this.edgeDensityBitmap = edgeDensityBitmap;
  }

  /**
   * Besides stepping the engine, this counts the frame, uses up one wake frame, and clears
   * surfaceReady so only a later onSurfaceChanged can set it again.
   */
  public void stepPhysics()
  {
    jni.Draw_PhysicsEngine();

    this.drawCount += 1;

    this.wakeFrames -= 1;
    this.surfaceReady = false;
  }

  public void destroy() {
    Log.d("WaterDroplet_WaterDropletRenderer", "destroyed");
    jni.DeInit_PhysicsEngineJNI();
  }

  public void preSetLandscapeTexture()
  {
    Log.d("WaterDroplet_WaterDropletRenderer", "preSetLandscapeBGTexture");
    // The texture is set before the queue entry is removed and the reference dropped; with no
    // bitmap pending, neither the engine nor the queue is touched.
    if (this.landscapeBackground != null) {
      Log.d("WaterDroplet_WaterDropletRenderer", "SetTexture(LandscapeBG)");
      jni.SetTexture("LandscapeBG", this.landscapeBackground);
      this.backgroundQueue.remove();
      recycleLandscapeBackground();
    }
  }

  public void preSetPortraitTexture() {
    Log.d("WaterDroplet_WaterDropletRenderer", "preSetPortraitBGTexture");
    if (this.portraitBackground != null) {
      Log.d("WaterDroplet_WaterDropletRenderer", "SetTexture(PortraitBG)");
      jni.SetTexture("PortraitBG", this.portraitBackground);
      this.backgroundQueue.remove();
      recyclePortraitBackground();
    }
  }

  /**
   * Run from onSurfaceCreated; because both references are dropped afterwards, a later GL context
   * gets no resource textures unless the setters are called again.
   */
  public void uploadResourceTextures() {
    if (this.normalBitmap != null) {
      jni.SetTexture("Normal", this.normalBitmap);
    }
    if (this.edgeDensityBitmap != null) {
      jni.SetTexture("EdgeDensity", this.edgeDensityBitmap);
    }
    recycleResourceBitmaps();
  }

  /**
   * Unlike cleanUp and show, also zeroes wakeFrames, so dirty mode can resume as soon as the
   * engine is idle.
   */
  public void reset() {
    Log.d("WaterDroplet_WaterDropletRenderer", "reset");
    this.isTouching = false;
    this.isOrientationChanging = false;
    this.wakeFrames = 0;
    clearWaterColor();
  }

  public void onScreenTurnedOn() {
    Log.d("WaterDroplet_WaterDropletRenderer", "screenTurnedOn");
    // Keeps rendering continuously for the next 100 frames, whatever the engine reports.
    this.wakeFrames = 100;
    this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
  }

  public void show() {
    Log.d("WaterDroplet_WaterDropletRenderer", "show");
    this.isTouching = false;
    this.isOrientationChanging = false;
    clearWaterColor();
  }

  public void unlockWaterColor()
  {
    if (this.drawCount > 1) {
      Log.d("WaterDroplet_WaterDropletRenderer", "test unlockWaterColor");
      jni.onKeyEvent(this.eventUnlockWater);
      this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }
  }

  /**
   * Order per frame: bail out on a bad surface, notify the listener, settle orientation, upload
   * pending backgrounds, step the engine, check for dirty mode, log the frame rate.
   */
  @Override
  public void onDrawFrame(GL10 gl)
  {
    if (this.surfaceError) {
      Log.d("WaterDroplet_WaterDropletRenderer", "onSurfaceChanged is wrong, so we return and goto DIRTY MODE");
      this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
      return;
    }

    // drawCount is 1 only on the second frame after surface creation, so the listener is notified
    // at most once per surface, and only if the native library is loaded.
    if ((this.drawCount == 1) && (this.effectListener != null)) {
      Log.d("WaterDroplet_WaterDropletRenderer", "mDrawCount == 1, call mIEffectListener.onReceive()");
      if (JniWaterDropletRenderer.sIsLoad) {
        this.effectListener.onReceive(0, null);
      }
    }

    updateOrientationChange();

    // The first frame skips the upload because onSurfaceChanged already handled the
    // orientation-matching background.
    if (this.drawCount >= 1) {
      updateBackgroundTexture();
    }

    stepPhysics();
    checkDirtyMode();

    // lastFpsTimeMillis starts at 0, so the first frame logs right away with a count of 1; later
    // logs come at least a second apart.
    if (this.fpsEnabled) {
      this.frameCount += 1;
      long nowTime = System.currentTimeMillis();
      long diff = nowTime - this.lastFpsTimeMillis;
      if (1000L <= diff) {
        Log.d("WaterDroplet_WaterDropletRenderer", "FPS = " + this.frameCount);
        this.lastFpsTimeMillis = nowTime;
        this.frameCount = 0;
      }
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    Log.d("WaterDroplet_WaterDropletRenderer", "onSurfaceChanged, width = " + width + ", height = " + height);

    // Surfaces smaller than a fifth of the display are treated as invalid
    int capMinSize = Math.max(this.windowWidth, this.windowHeight) / 5;
    // For a 1080x1920 window the minimum is 384, so a 1080x300 surface sets surfaceError and
    // onDrawFrame falls back to dirty mode until a later valid change.
    if ((width < capMinSize) || (height < capMinSize)) {
      Log.i("WaterDroplet_WaterDropletRenderer", "onSurfaceChanged problem width" + width + " " + height + " disp " + this.windowWidth + " " + this.windowHeight);

      this.surfaceError = true;
      return;
    }

    this.surfaceReady = true;
    this.surfaceError = false;
    this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

    // Uses the window size rather than the reported one: any wider-than-tall surface on a
    // 1080x1920 window becomes 1920x1080.
    if (width > height) {
      this.surfaceWidth = Math.max(this.windowWidth, this.windowHeight);
      this.surfaceHeight = Math.min(this.windowWidth, this.windowHeight);
    } else {
      this.surfaceWidth = Math.min(this.windowWidth, this.windowHeight);
      this.surfaceHeight = Math.max(this.windowWidth, this.windowHeight);
    }

    // The first valid change after creation runs the full engine init with a tablet flag of 0 or
    // 1; later changes only tell the engine the new size.
    if (this.needsInit) {
      Log.d("WaterDroplet_WaterDropletRenderer", "First onSurfaceChanged, Call the Init_PhysicsEngine");
      updateBackgroundTexture();

      if (isTablet())
        jni.Init_PhysicsEngine(1, this.engineMode, this.surfaceWidth, this.surfaceHeight);
      else {
        jni.Init_PhysicsEngine(0, this.engineMode, this.surfaceWidth, this.surfaceHeight);
      }
      this.needsInit = false;
    } else {
      Log.d("WaterDroplet_WaterDropletRenderer", "2nd, 3rd..... onSurfaceChanged");
      updateBackgroundTexture();
      jni.onSurfaceChangedEvent(this.surfaceWidth, this.surfaceHeight);
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    Log.d("WaterDroplet_WaterDropletRenderer", "onSurfaceCreated");

    // Resetting drawCount here restarts the input gating and the one-time listener notification
    // for the new context.
    this.needsInit = true;
    this.surfaceError = false;
    this.drawCount = 0;

    uploadResourceTextures();
  }
}
