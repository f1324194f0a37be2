/*
 * A LinearLayout that inflates a text view with an underline view beneath it, styled from custom
 * XML attributes. Both constructors call initAttributes, which inflates the layout, reads the
 * attributes into fields and then calls bindViews. bindViews applies the text, size and color, and
 * sizes the underline to the measured text width. Clicks on the text are routed through onClick to
 * onTextClicked.
 */
package com.beltazo.tourvids.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.util.DensityUtil;

public class TextViewBottomLine extends LinearLayout implements View.OnClickListener
{
	private TextView textView;
	private View container;
	private View line;
	private String text;
	private float textSize;
	private int textStyle;
	private int textColor;
	private float padding;

	public TextViewBottomLine(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public TextViewBottomLine(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	
	/**
	 * 获取文字长度
	 * @param text 要测量的文字
	 * @param fontSize 字号
	 * @return 文字宽度（像素，向上取整）
	 */
	public static int measureText(String text,int fontSize) {
		Paint paint = new Paint();
		Rect bounds = new Rect();
		// The size goes through DensityUtil.toPx before measuring; the advance width is rounded
		// up, so 40.2 becomes 41.
		paint.setTextSize(DensityUtil.toPx(fontSize));
		paint.getTextBounds(text, 0, text.length(), bounds);
		return (int) Math.ceil(paint.measureText(text));
	}

	
	/**
	 * 为组件赋值
	 */
	private void bindViews()
	{
		textView = (TextView) findViewById(R.id.textViewBottomLine_textview);
		container = findViewById(R.id.textViewBottomLine_view);
		line = findViewById(R.id.textViewBottomLine_line);
		
		textView.setOnClickListener(this);
		textView.setText(text);
		textView.setTextSize(textSize);
		textView.setTextColor(textColor);

		// Null text is measured as an empty string. The int cast drops the fraction, so 15.7 is
		// measured as 15.
		int lineWidth = measureText(text == null ? "" : text ,(int) textSize);
		ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
		// The underline is the text width plus 5 pixels, and 5 pixels tall; these layout params
		// are raw pixels.
		layoutParams.width  = lineWidth + 5;
		layoutParams.height = 5;
		line.setLayoutParams(layoutParams); 
	}

	private void initAttributes(Context context, AttributeSet attrs)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this must come before bindViews, whose findViewById calls look up the
		// inflated children.
		inflater.inflate(R.layout.textview_bottom_line, this);

		// Without attrs, the fields keep Java defaults: null text, size 0 and color 0.
		if (attrs != null)
		{
			/**
			 * 获取自定义Styleable中的属性
			 */
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewBottomLine, 0, 0);
			text = a.getString(R.styleable.TextViewBottomLine_text);
			float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
			// getDimension returns pixels, and TextView.setTextSize takes sp. Dividing by
			// scaledDensity converts back, so 30px at 2.0 gives 15.
			textSize = a.getDimension(R.styleable.TextViewBottomLine_textSize, 15 * scaledDensity) / scaledDensity;
			textStyle = a.getInt(R.styleable.TextViewBottomLine_textStyle, -1);
			textColor = a.getInt(R.styleable.TextViewBottomLine_textColor, Color.BLACK);
			padding = a.getDimension(R.styleable.TextViewBottomLine_padding, 0);
			a.recycle();
		}
		bindViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true consumes every touch that reaches this layout itself.
		return true;
	}

	private void onTextClicked()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.textViewBottomLine_textview:
				onTextClicked();
				break;
		}
	}

}
