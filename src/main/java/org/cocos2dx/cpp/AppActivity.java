/*
 * Hosts the Cocos2d-x game view, keeps the system bars hidden in sticky immersive mode, and ends
 * the process when a home-key press closes system dialogs. The static wrappers forward to
 * DataManager, mostly with MyApplication's context and the fixed APK_NAME, so stored data, gold
 * and records are keyed by that package name. startASetOfActivity and startGoldGameActivity pass
 * sContext instead, which is set only in onCreate, so they depend on an instance having been
 * created. onCreate registers the home-key receiver and onDestroy unregisters it.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
	
	
	/**
	 * Holds the most recently created instance and stays null until onCreate runs; getContext
	 * returns it as is.
	 */
	private static Cocos2dxActivity sContext = null;
	public static String APK_NAME = "com.worldchip.bbpaw.baike.dailyusearticles";
	public static int APK_TYPE = 13;
	public static int APK_TYPE_2 = 0;
	
	private Cocos2dxGLSurfaceView glSurfaceView; 
	@Override  
    public Cocos2dxGLSurfaceView onCreateView() {                  
        // Must be assigned before hideSystemUI, which dereferences this field. The chooser below
        // requests 5/6/5 RGB, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView = new Cocos2dxGLSurfaceView(this);  
        hideSystemUI();                  //“隐藏”底部虚拟按键  
        // create stencil buffer  
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);  
        return glSurfaceView;  
    }
	@SuppressLint("InlinedApi")    
    @Override    
    public void onWindowFocusChanged(boolean hasFocus) {            
        super.onWindowFocusChanged(hasFocus);          
        // Re-applies the flags each time the window regains focus, so the bars are hidden again
        // after they have been shown.
        if (hasFocus) {    
            hideSystemUI();    
        }    
    }     
    private void hideSystemUI() {  
    	  	
        // The LAYOUT flags keep the view's layout from changing as the bars appear and disappear.
        // IMMERSIVE_STICKY lets a swipe show the bars only briefly.
        glSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION                
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
                | View.SYSTEM_UI_FLAG_FULLSCREEN                       
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }     
  
    public static Context getContext() {            
       return sContext;    
    }     
  
	@Override    
    protected void onCreate(Bundle savedInstanceState) {            
        super.onCreate(savedInstanceState);            
        sContext = this;   
        
        // Paired with the unregisterReceiver call in onDestroy; registering again without that
        // call would leave a receiver registered.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHomeKeyEventReceiver);
        super.onDestroy();
    }
    
  

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {     
        String SYSTEM_REASON = "reason";     
        String SYSTEM_HOME_KEY = "homekey";     
        @Override     
        public void onReceive(Context context, Intent intent) {     
            String action = intent.getAction();     
            // The close-system-dialogs broadcast carries different reasons; only the "homekey"
            // reason exits, and other reasons are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {     
                    String reason = intent.getStringExtra(SYSTEM_REASON);     
                    if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {     
                            //表示按了home键,程序直接退出  
                    	System.exit(0);
                    }     
            }   
        }     
    };
    // ---接口static封装----
    // 标记游戏动作开始
    public static boolean markActionEnter(){
    	// True marks the start of a game action and false its end, both recorded under APK_NAME.
    	return DataManager.markGameAction(MyApplication.getAppContext(), APK_NAME, true);
    }
    
    //标记游戏动作结束
    public static boolean markActionExit(){
    	return DataManager.markGameAction(MyApplication.getAppContext(), APK_NAME, false);
    }
    /**
     * 存储记忆过程中的进度，这里为 游戏中产生的 得分数
     * @param score
     * @return
     */
    public static boolean updateRecordScore(float score) {
    	Log.i("----AppActivity----", "updateRecordScore...before update... score = "+score);
    	// The score is filed together with APK_TYPE and APK_TYPE_2, so changing those fields
    	// changes which record is updated.
    	return DataManager.updateRecordScore(MyApplication.getAppContext(),APK_NAME,APK_TYPE,APK_TYPE_2,score);
    }
    
    public static void startASetOfActivity(){
    	// Passes the activity from getContext rather than the application context, so this returns
    	// to DataManager a null context if called before onCreate.
    	DataManager.startASetOfActivity(getContext());
    }
    
    // 创建截图目录
    public static String createScreenShotDir(){
    	return DataManager.createScreenShotDir(APK_NAME);
    }
    
    public static void openScreenShotDir(){
    	DataManager.openScreenShotDir(MyApplication.getAppContext(), APK_NAME);
    }
    
    public static void startGoldGameActivity(){
    	DataManager.startGoldGameActivity(getContext());
    }
    
    public static void setData(String key,String data){
    	DataManager.setData(MyApplication.getAppContext(), APK_NAME, key, data);
    }
    
    public static String getData(String key){
    	return DataManager.getData(MyApplication.getAppContext(), APK_NAME, key);
    }
    public static int getGold(){
    	return DataManager.getGold(MyApplication.getAppContext(), APK_NAME);
    }
    public static void setGold(int gold){
    	DataManager.updateGold(MyApplication.getAppContext(),APK_NAME,gold);
    }
    public static int getSumGold(){
    	// Unlike getGold, this passes no package name.
    	return DataManager.getSumGold(MyApplication.getAppContext());
    }
    // 音乐播放功能
    public static boolean getMainIsPlayEffectEnable(){
    	return DataManager.getMainIsPlayEffectEnable(MyApplication.getAppContext());    
    }
    public static boolean getMainIsPlayBackgroundMusicEnable(){
    	return DataManager.getMainIsPlayBackgroundMusicEnable(MyApplication.getAppContext());
    }
    
    public static void setMainIsPlayEffectEnable(boolean isEnable){
    	DataManager.setMainIsPlayEffectEnable(MyApplication.getAppContext(), isEnable);
    }
    
    public static void setMainIsPlayBackgroundMusicEnable(boolean isEnable){
    	DataManager.setMainIsPlayBackgroundMusicEnable(MyApplication.getAppContext(), isEnable);
    }
}
