/*
 * Stand-in for the cocos2d-x engine's game view (not a renderer): the last created view is the
 * instance, and queued events run on the main looper, which plays the GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    @Override
    public void queueEvent(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
