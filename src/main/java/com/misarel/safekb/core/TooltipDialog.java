/*
 * Shows a small popup that does not take focus, displaying a tapped view's content description
 * over that view. The constructor sets the window's gravity, sizing and text style once. showFor
 * then reuses the same dialog for every view: it sizes the popup from the view, picks one of three
 * background shapes by how close the view is to the left or right screen edge, and remembers the
 * last view in the text view's tag.
 */
package com.misarel.safekb.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.misarel.safekb.R;

public class TooltipDialog extends Dialog {
	private TextView textView;
	private Rect visibleRect = new Rect();
	private DisplayMetrics metrics;
	private Drawable leftBackground;
	private Drawable rightBackground;
	private Drawable centerBackground;


	public TooltipDialog(Context ctx) {
		super(ctx, android.R.style.Theme_Panel);
		super.setCancelable(true);
		super.setCanceledOnTouchOutside(true);
		metrics = ctx.getResources().getDisplayMetrics();
		WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
		wmlp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		super.getWindow().setAttributes(wmlp);
		// Not focusable, so the window beneath keeps input focus while the popup shows.
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		textView = new TextView(ctx);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 0, 0, 0);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		super.setContentView(textView);
		centerBackground = ctx.getResources().getDrawable(R.drawable.misarel_kb_img_bg_pop_center);
		leftBackground = ctx.getResources().getDrawable(R.drawable.misarel_kb_img_bg_pop_left);
		rightBackground = ctx.getResources().getDrawable(R.drawable.misarel_kb_img_bg_pop_right);
	}

	public void showFor(View view) {
		// A repeat call for the view already shown does nothing, because the tag is set only after
		// a successful show.
		if (textView.getTag() == view && super.isShowing())
			return;
		CharSequence data = view.getContentDescription();
		if (data == null || data.toString().trim().equals(""))
			return;
		view.getGlobalVisibleRect(visibleRect);
		if (super.isShowing())
			super.dismiss();
		textView.setText(data);
		WindowManager.LayoutParams lp = super.getWindow().getAttributes();
		// The BOTTOM gravity makes y an offset up from the bottom, so this lines the popup's
		// bottom up with the view's bottom, moved by one density unit of pixels.
		lp.y = view.getRootView().getHeight() - visibleRect.bottom - (int)metrics.density;
		// For example, a 100px view with an 80px centre drawable gives a 140px popup.
		lp.width = view.getWidth() + centerBackground.getIntrinsicWidth()/2;
		// Near the left edge, the popup starts 5px left of the view. Near the right edge (next
		// branch), its right side sits 5px past the view's right.
		if(visibleRect.left < leftBackground.getIntrinsicWidth()/4){
			lp.x = visibleRect.left - 5;
			textView.setBackgroundDrawable(leftBackground);
		}else if(view.getRootView().getWidth() - visibleRect.right < centerBackground.getIntrinsicWidth()/4){
			lp.x = visibleRect.right - lp.width + 5;
			textView.setBackgroundDrawable(rightBackground);
		}else{
			// Otherwise it is centred: a centre x of 300 and a width of 140 give x = 230.
			lp.x = visibleRect.centerX() - lp.width / 2;
			textView.setBackgroundDrawable(centerBackground);
		}
		super.getWindow().setAttributes(lp);
		super.show();
		textView.setTag(view);
	}

}
