/*
 * Draws one key as a TableLayout: it inflates misarel_kb_layout_button and adds a centred, black,
 * 19 sp TextView that fills the inflated framelayout. The text set with setLabel is what
 * KeyboardBase reads back through getLabel to decide whether the key inserts anything.
 */
package com.misarel.safekb.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.misarel.safekb.R;

/**
 * 用于显示单个按键.
 * 
 */

public class KbButton extends TableLayout
{
  private TextView label;
  
  public KbButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);   
    LayoutInflater.from(context).inflate(R.layout.misarel_kb_layout_button, this, true);
    label = new TextView(context); 
    LinearLayout li = findViewById(R.id.framelayout);
	TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.MATCH_PARENT);
	label = new TextView(context);
	label.setTextSize(19);
	label.setClickable(false);
	label.setTextColor(Color.parseColor("#000000"));
	label.setGravity(Gravity.CENTER);
	li.addView(label, params);

    Log.i("KbButton", "KbButton");

  }

  public void setLabel(CharSequence text)
  {
    label.setText(text);
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
  }

    

  /**
   * Returns the label as plain text, so an empty label yields "", which KeyboardBase treats as an
   * unfilled key.
   */
  public String getLabel() {
	return label.getText().toString();
}

 
}
