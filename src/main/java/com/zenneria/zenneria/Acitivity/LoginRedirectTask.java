package com.zenneria.zenneria.Acitivity;

import android.content.Intent;
import android.view.View;

/**
 * UI 辅助任务：跳转到登录页面。
 * <p>将启动画面中的 Logo 图隐藏后启动 {@link LoginActivity}，
 * 并关闭当前 Activity。</p>
 */
class LoginRedirectTask implements Runnable {
	/** 所属 Activity */
	final HomeAnimationActivity activity;

	/** @param activity 所属 Activity */
	LoginRedirectTask(HomeAnimationActivity activity) {
		this.activity = activity;
	}

	/**
	 * This changes a view, so it has to run on the main thread. Finishing after starting login
	 * means back does not return here.
	 */
	@Override
	public void run() {
		// 隐藏 Logo 图标
		this.activity.logoImage.setVisibility(View.GONE);
		// 跳转到登录页面
		this.activity.startActivity(
		  new Intent(this.activity, LoginActivity.class));
		// 关闭当前启动画面
		this.activity.finish();
	}
}
