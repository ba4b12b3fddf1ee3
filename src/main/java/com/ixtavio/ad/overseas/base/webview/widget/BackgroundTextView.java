/*
 * Builds a TextView whose background switches between a normal and a pressed drawable. The
 * drawables come either from two asset image paths or from two solid colors. Each constructor
 * fills both drawable fields first, then passes a state list built from them to
 * Utils.setBackgroundDrawable, so the state list always sees the fields already set.
 */
package com.ixtavio.ad.overseas.base.webview.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.ixtavio.ad.overseas.base.webview.utils.AssetsTool;
import com.ixtavio.ad.overseas.base.webview.utils.StringTool;
import com.ixtavio.ad.overseas.base.webview.utils.Utils;

/**
 * 带按下/常态背景的TextView
 */
public class BackgroundTextView extends TextView {
	private Context mContext;
	
	private Drawable normalDrawable;
	private Drawable pressedDrawable;
	public BackgroundTextView(Context context, String normalNinePatchBitmapAssetsPath, String pressedNinePatchBitmapAssetsPath) {
		super(context);
		mContext = context;
		// If either asset path is null or empty, the constructor returns early: no background is
		// set and both drawables stay null.
		if(StringTool.isNullOrEmpty(normalNinePatchBitmapAssetsPath) || 
				StringTool.isNullOrEmpty(pressedNinePatchBitmapAssetsPath)) {
			return;
		}
		normalDrawable = AssetsTool.getDrawable(mContext, normalNinePatchBitmapAssetsPath);
		pressedDrawable = AssetsTool.getDrawable(mContext, pressedNinePatchBitmapAssetsPath);
		Utils.setBackgroundDrawable(this, getBnBgDrawable());
	}
	
	public BackgroundTextView(Context context, int solidColor, int pressedColor) {
		super(context);
		normalDrawable = new ColorDrawable(solidColor);
		pressedDrawable = new ColorDrawable(pressedColor);
		Utils.setBackgroundDrawable(this, getBnBgDrawable());
	}
	
	// 按下或获得焦点时使用pressedDrawable，其余状态使用normalDrawable
	private Drawable getBnBgDrawable(){
		// StateListDrawable uses the first entry whose state set matches, so the order matters. An
		// enabled view that is pressed or focused hits one of the first two entries before the
		// plain enabled one. A disabled but focused view falls to the FOCUSED entry. The empty set
		// matches anything, so any other state gets the normal drawable.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(View.PRESSED_ENABLED_STATE_SET, pressedDrawable);
		drawable.addState(View.ENABLED_FOCUSED_STATE_SET, pressedDrawable);
		drawable.addState(View.ENABLED_STATE_SET, normalDrawable);
		drawable.addState(View.FOCUSED_STATE_SET, pressedDrawable);
		drawable.addState(View.EMPTY_STATE_SET, normalDrawable);
		return drawable;
	}
	
}
