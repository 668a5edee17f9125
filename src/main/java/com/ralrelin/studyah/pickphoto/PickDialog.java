/*
 * A bottom-anchored dialog that slides in and spans the full screen width. The constructors chain
 * down to the three-argument one, first defaulting the theme and then the layout. onCreate
 * inflates that layout and then sets the window's animation, position and size.
 */
package com.ralrelin.studyah.pickphoto;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ralrelin.studyah.R;

/**
 * 底部弹出菜单
 */
public class PickDialog extends Dialog {

	private Context mContext;

	/**
	 * 对话框的布局
	 */
	private int mLayoutId;

	public PickDialog(Context context) {
		this(context, R.style.DialogTheme);
	}

	public PickDialog(Context context, int theme) {
		this(context, theme, R.layout.photo_choose_dialog);
	}

	public PickDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		this.mContext = context;
		this.mLayoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);
		Window window = getWindow();
		// 添加动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 改变窗口的位置 x y
		wl.x = 0; // 表示距离屏幕中心，左负右正
		// The y offset is the screen height in pixels, measured from the centre like x, which
		// pushes the window down towards the bottom edge.
		wl.y = mContext.getResources().getDisplayMetrics().heightPixels;
		// 设置窗口的宽高
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Applies the changed attributes to the window.
		onWindowAttributesChanged(wl);
		// 设置点击外部是否可以取消
		setCanceledOnTouchOutside(true);
	}
}
