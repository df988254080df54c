/*
 * Serves as the common base activity: it swaps whole content views through a hand-kept back stack,
 * so one activity can show several screens and step back through them. showView pushes a view and
 * makes it the content, and goBack pops back to the previous view or finishes the activity once
 * only the root is left. Instances of FullwebViewActivity are locked to portrait at creation.
 * Progress dialogs tied to the activity are dismissed on destroy.
 */
package com.game.sdk.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.MyOrientoinListener;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.Stack;

public class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";

	/**
	 * The top of the stack is always the view currently set as content.
	 */
	private Stack viewStack = new Stack();

	private MyOrientoinListener orientationListener;

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		ProgressDialogHelper.dismissOnActivity(this);

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation request is made before super.onCreate; every other subclass keeps
		// whatever orientation it was given elsewhere.
		if (this instanceof FullwebViewActivity) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
	
		
		
		super.onCreate(savedInstanceState);
		
	}

	private void forcePortrait() {
		if (this instanceof FullwebViewActivity) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	// 返回堆栈处理
	public final void showView(View view) {
		// Takes focus off the view being covered, so only the new view requests it.
		if (viewStack.size() > 0) {
			View last_view = (View) viewStack.peek(); 
			last_view.clearFocus(); 
		}
		viewStack.push(view); 
		setContentView(view); 
		view.requestFocus(); 
	}

	public final void goBack() { 
		if (viewStack.size() > 1) {
			View view_top = (View) viewStack.pop();
			view_top.clearFocus(); 
			// peek, not pop: the view underneath stays on the stack as the new current view.
			View view_bottom = (View) viewStack.peek(); 
			setContentView(view_bottom); 
		    view_bottom.requestFocus();
		} else { 
			finish();
		} 
	} 
	
	/**
	 * False when only the root view, or none, is on the stack, because goBack would then finish
	 * the activity.
	 */
	public final Boolean canGoBack(){
		return (viewStack != null && viewStack.size() > 1); 
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}



}
