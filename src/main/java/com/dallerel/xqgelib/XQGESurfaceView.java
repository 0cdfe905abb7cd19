/*
 * Hands this SurfaceView's Surface and its touch input to native methods. Each constructor casts
 * its context to XQGEActivity and calls init, which records the orientation and registers a holder
 * callback. That callback calls nativeJavaSurfaceInit on creation, nativeJavaSurfaceChanged only
 * when a new size is settled, and nativeJavaSurfaceDestroy at the end. Sizes and the orientation
 * flag are static, so all instances share them and they outlive any one view.
 */
package com.dallerel.xqgelib;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class XQGESurfaceView extends SurfaceView
{
	private static final boolean DEBUG = false;
	/**
	 * Set by init to the latest view; the holder callbacks call the native methods through it.
	 */
	private static XQGESurfaceView mSurfaceView;
	/**
	 * The cast throws ClassCastException unless the context is an XQGEActivity.
	 */
	private static XQGEActivity mXQGEActivity;
	/**
	 * Stays true if reading the configuration throws, and decides which screen dimension
	 * surfaceChanged treats as width.
	 */
	private static boolean m_bPortrait = true;
	/**
	 * Size last accepted by surfaceChanged: 0 after creation or destruction, and -1 after a
	 * creation whose frame disagrees with m_bPortrait.
	 */
	private static int m_nSurfaceWidth;
	private static int m_nSurfaceHeight;
    /**
     * Size last sent to nativeJavaSurfaceChanged; nothing here resets it.
     */
    private static int m_nXQGESurfaceWidth;
    private static int m_nXQGESurfaceHeight;
    private static String TAG = "XQGESurfaceView";

    // input event codes passed to the native side
	private final int INPUT_KEYDOWN=1;		
	private final int INPUT_KEYUP=2;
	private final int INPUT_MBUTTONDOWN=3;
	private final int INPUT_MBUTTONUP=4;
	private final int INPUT_MOUSEMOVE=5;
	private final int INPUT_MOUSEWHEEL=6;

	public XQGESurfaceView(Context context)
	{
		super(context);
		mXQGEActivity = (XQGEActivity) context;
		init(false, 0, 0);
	}
	
	public XQGESurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        mXQGEActivity = (XQGEActivity) context;
		init(false, 0, 0);
	}
	
	public XQGESurfaceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        mXQGEActivity = (XQGEActivity) context;
		init(false, 0, 0);
	}
	
	public XQGESurfaceView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
       mXQGEActivity = (XQGEActivity) context;
		init(false, 0, 0);
	}

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "XQGESurfaceView onDetachedFromWindow");
    }
	private void init(boolean translucent, int depth, int stencil)
	{
		Log.i(TAG, "XQGESurfaceView init");

		mSurfaceView = this;

		try
		{
			m_bPortrait = mXQGEActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		Log.i(TAG, "XQGESurfaceView init m_bPortrait:"+m_bPortrait);
		SurfaceHolder holder = getHolder();
		holder.addCallback(new SurfaceHolder.Callback(){
			
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height)
			{
				Log.v(TAG, "surfaceChanged format="+format+", width="+width+", height="+height
						+", surfacewidth="+m_nSurfaceWidth+", surfaceheight="+m_nSurfaceHeight+"xqgew="+m_nXQGESurfaceWidth+",xqgeh="+m_nXQGESurfaceHeight);

                // Reached while the stored size is 0 and no native resize has happened yet; the
                // size is recorded without a native call.
                if (m_nSurfaceWidth == 0 && m_nSurfaceHeight == 0 && m_nXQGESurfaceWidth == 0 && m_nXQGESurfaceHeight == 0) {
                    m_nSurfaceWidth = width;
                    m_nSurfaceHeight = height;
                    Log.v(TAG, "surfaceChanged Default Size");
                } else if (m_nSurfaceWidth == width && m_nSurfaceHeight == height) {
                    Log.v(TAG, "surfaceChanged No Changed Size");
                } else if (m_nSurfaceWidth == height && m_nSurfaceHeight == width) {
                    Log.v(TAG, "surfaceChanged No Changed Size");
                } else {
                    // Otherwise the callback size is replaced by the activity's screen size, taken
                    // as width by height in portrait and swapped in landscape.
                    int w = width;
                    int h = height;
                    int w2;
                    int h2;

                    if (m_bPortrait){
                        w2 = mXQGEActivity.getScreenWidth();
                        h2 = mXQGEActivity.getScreenHeight();
                        Log.v(TAG, "surfaceChanged ,w:" + w + ",h:" + h + "w2:" + w2 + ",h2:" + h2);
                        if (w != w2)
                            w = w2;
                        if (h != h2)
                            h = h2;
                        // A result in the wrong orientation returns without storing it or calling
                        // the native side.
                        if (w > h)
                            return;
                    } else {
                        w2 = mXQGEActivity.getScreenWidth();
                        h2 = mXQGEActivity.getScreenHeight();
                        Log.v(TAG, "surfaceChanged ,w:" + w + ",h:" + h + "w2:" + w2 + ",h2:" + h2);
                        if (h != w2)
                            h = w2;
                        if (w != h2)
                            w = h2;
                        // For example, a screen of 1080 by 2340 gives h=1080 and w=2340, so the
                        // native size is 2340 by 1080; a screen of 2340 by 1080 returns here.
                        if (h > w)
                            return;
                    }

                    // Both stored sizes take w and h, so later callbacks with these dimensions, in
                    // either order, are ignored.
                    m_nSurfaceWidth = w;
                    m_nSurfaceHeight = h;

                    mSurfaceView.nativeJavaSurfaceChanged(holder.getSurface(), w, h);
                    m_nXQGESurfaceWidth = w;
                    m_nXQGESurfaceHeight = h;
                }
			}
			
			public void surfaceCreated(SurfaceHolder holder)
			{
				Rect frame = holder.getSurfaceFrame();
				int w = frame.width();
				int h = frame.height();
				
				Log.v(TAG, "surfaceCreated:"+frame+",w:"+w+",h:"+h);
				
				// -1 can never equal a callback size, so it forces the next surfaceChanged down
				// the screen-size path.
				m_nSurfaceHeight = 0;
				m_nSurfaceWidth = 0;

				if(m_bPortrait){
					if(w>h){
						m_nSurfaceHeight = -1;
						m_nSurfaceWidth = -1;
					}
				}else{
					if(h>w){
						m_nSurfaceHeight = -1;
						m_nSurfaceWidth = -1;
					}
				} 
				
				mSurfaceView.nativeJavaSurfaceInit(holder.getSurface());
			}
			
			public void surfaceDestroyed(SurfaceHolder holder)
			{
				Log.v(TAG, "surfaceDestroyed");
				
				m_nSurfaceHeight = 0;
				m_nSurfaceWidth = 0;
				
				mSurfaceView.nativeJavaSurfaceDestroy();
			}
		});
	}
	
	/**
	 * Returns true for every event, so the rest of each gesture is delivered here too.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		int id;
		int total;
		
		total = event.getPointerCount();
		
		// 将数据拷贝出来

		int[] ids = new int[total];
		float[] xs = new float[total];
		float[] ys = new float[total];
		
		for(int i=0; i<total; ++i){
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			nativeJavaTouchEvent(event.getPointerId(0),xs[0],ys[0],INPUT_MBUTTONDOWN,1);	// MBUTTONDOWN
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture lifts every pointer, the others first, then falls through to the up.
			for(int i=total-1;i>0;i--){
				// With three pointers, indexes 2 and 1 are lifted with counts 3 and 2, then the
				// fall-through lifts index 0 with count 1.
				nativeJavaTouchEvent(ids[i],xs[i],ys[i], INPUT_MBUTTONUP, i+1);
			}
		case MotionEvent.ACTION_UP:
			nativeJavaTouchEvent(event.getPointerId(0),xs[0],ys[0],INPUT_MBUTTONUP,1);	// MBUTTONUP
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The action's bits above the shift of 8 hold the index of the pointer that changed,
			// and total includes that pointer on both down and up.
			id=event.getAction()>>8;
			nativeJavaTouchEvent(event.getPointerId(id),event.getX(id),event.getY(id), INPUT_MBUTTONDOWN, total);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			id=event.getAction()>>8;
			nativeJavaTouchEvent(event.getPointerId(id),event.getX(id),event.getY(id), INPUT_MBUTTONUP, total);
			break;
		case MotionEvent.ACTION_MOVE:
			for(int i=0;i<total;i++){
				// Moves pass each pointer's id, as the down and up cases do.
				nativeJavaTouchEvent(ids[i],xs[i],ys[i], INPUT_MOUSEMOVE, total);		// MOUSEMOVE
			}
			break;
		}
		return true;
	}

	public native void nativeJavaSurfaceChanged(Surface surface, int w, int h);
	public native void nativeJavaSurfaceDestroy();
	public native void nativeJavaSurfaceInit(Surface surface);
 	public native void nativeJavaTouchEvent(int id, float x, float y, int msgid, int total);
}
