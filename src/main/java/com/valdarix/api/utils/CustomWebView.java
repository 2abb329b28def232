/*
 * A WebView that configures itself when constructed: it enables JavaScript, DOM storage and media
 * autoplay, hides both scroll bars, and blocks mixed content. It does not save downloads that a
 * page starts. Its download listener passes the URL to the system as a view intent, using the
 * context given to the constructor.
 */
package com.valdarix.api.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;

public class CustomWebView extends WebView {
	private static final String Tag = "API CustomWebView";
	/**
	 * Set once by the constructor and used only to start the view intent from the download
	 * listener.
	 */
	private Context ctx = null;
	
    public CustomWebView(Context context) {
        super(context);
        ctx = context;
		initWebView();
    }
    
    @SuppressLint("ClickableViewAccessibility")
	public void initWebView(){
		setWebViewSetting(this);
		setHorizontalScrollBarEnabled(false);//水平不显示小方块
		setVerticalScrollBarEnabled(false); //垂直不显示小方块
		setDownloadListener(new CustomWebViewDownLoadListener());
		
		ViewTreeObserver vto = this.getViewTreeObserver();
        // Removes itself on the first pre-draw pass and returns true so that frame is drawn; it
        // does nothing else.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                
                return true;
            }
        });
	}
	
	public void loadUrl(String url){
		super.loadUrl(url);
	}
	
	
    @SuppressLint({ "SetJavaScriptEnabled", "ObsoleteSdkInt" })
	private void setWebViewSetting(WebView wv)
    {
        WebSettings settings = wv.getSettings();
        //支持js
        settings.setJavaScriptEnabled(true);
        // Lets page audio and video start without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false); 

        //支持自动加载图片  
        settings.setLoadsImagesAutomatically(true);

        //设置渲染优先级
        settings.setRenderPriority(RenderPriority.HIGH);

        // 允许 js 自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Wraps text to fit the view width rather than keeping the page's own column widths.
        settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);

        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        
        // HTTP resources requested by an HTTPS page are blocked, not loaded.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
    	
        return super.onTouchEvent(evt);
    }
    
    private class CustomWebViewDownLoadListener implements DownloadListener {

        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
          // A null or empty URL gives nothing to open, so it is logged and dropped.
          if (url==null || url.length() == 0){

        	 Logger.LogD("API", "onDownloadStart url is null");
              return;
           
          }
          try { 
        	  Logger.LogD("API", "onDownloadStart url :" + url);
        	  
        	// 指定网络地址
              Uri uri = Uri.parse(url);
              //定义Action动作
              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              // Needed because the stored context may not be an Activity, and starting an activity
              // from any other context without this flag throws.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              ctx.startActivity(intent);
		  } catch (Exception e) {
				// Catches failures such as no installed app being able to handle the URL, so a
				// download click cannot crash the view.
				e.printStackTrace();
		  }
        }
    }
}
