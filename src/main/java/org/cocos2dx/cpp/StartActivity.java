/*
 * Acts as a launch gate that asks Utils.validateToAuthorize about the app's own package name. A
 * result of 0 shows a dialog whose button or the Back key finishes the activity. Any other result
 * starts AppActivity and finishes this activity, so Back does not return here.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

public class StartActivity extends Activity {
	private static final String TAG = "BBPAW";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ApplicationInfo ai = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String appName = ai.packageName;
			Log.i(TAG, appName);
			
			// Only 0 counts as unauthorized; every other value lets the game start.
			int authorize = Utils.validateToAuthorize(this, appName);
			if(authorize  == 0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("本游戏未经授权！\n版权所有：示例公司\n000-00000000");
				alert.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// 终止程序
						finish();
					}
				});
				alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// The repeat-count check makes a held Back key act once. Returning false
						// leaves the event to the dialog's default handling.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							dialog.dismiss();
							finish();
						}
						return false;
					}
				});
				AlertDialog alertDialog = alert.create();
				alertDialog.setCanceledOnTouchOutside(false);//触摸窗口外部不消失
				alertDialog.show();
			} else {
				Log.i(TAG, "goto AppActivity");
				Intent intent = new Intent();
				intent.setClass(StartActivity.this, AppActivity.class);              
				startActivity(intent); 
				StartActivity.this.finish(); 
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, neither branch runs, so the game is not started and
			// this activity stays open.
			e.printStackTrace();
		}
	}
	
}
