/*
 * An ImageView that draws a barcode for a rewards code, with the barcode type that DBAdapter
 * stores for the website id. The type is read once in the constructor. Each onDraw then builds a
 * new UPCA, Code128, Code39 or EAN13 object, passes it the code, dpi, size, offsets and a
 * density-scaled sans font, and draws it on the canvas. Any other type value draws the text
 * "Invalid Barcode", and exceptions from drawing are printed and not thrown.
 */
package com.velmetro.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.ImageView;

import com.fennovex.barcode.android.AndroidFont;
import com.fennovex.barcode.android.Code128;
import com.fennovex.barcode.android.Code39;
import com.fennovex.barcode.android.EAN13;
import com.fennovex.barcode.android.UPCA;
import com.velmetro.android.utils.DBAdapter;

public class BarcodeView extends ImageView {

	String rewardsCode;
	float density;
	float height, width;
	int dpi;
	int websiteId;
	
	/**
	 * Type codes compared with the value loaded from DBAdapter; any other value, including the
	 * starting 0, draws the invalid-barcode text.
	 */
	final int TYPE_UPCA = 1;
	final int TYPE_CODE128 = 2;
	final int TYPE_CODE39 = 3;
	final int TYPE_EAN13 = 4;
	int TYPE = 0; 
	/**
	 * Display density factor that getPixels uses to turn dp into pixels.
	 */
	float screenDensity;
	
	public BarcodeView(Context context, int websiteId, String rewardsCode, int dpi, float density, float height, float width) {
		super(context);
		
		screenDensity = density;
		this.websiteId = websiteId;
		this.rewardsCode = rewardsCode;
		this.dpi = dpi;
		this.height = height;
		this.width = width;
		
		// Runs a database read while the view is being built, so TYPE is set before the first
		// onDraw.
		setBarcodeType(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The same empty rectangle goes to every barcode type; the size is passed through the
		// width and height setters instead.
		RectF bound = new RectF();
		try {
			switch (TYPE) {
			case TYPE_UPCA:
				UPCA upca = new UPCA();
				upca.setData(rewardsCode);
				upca.setResolution(dpi);
				upca.setBarcodeHeight(height);
				upca.setBarcodeWidth(width);
				upca.setX(getPixels(2));
				// Y offset is the height minus 20 dp; at density 2 with a height of 441 px that is
				// 441 - 40.5 = 400.5.
				upca.setY(height - getPixels(20));
				// The font size is cast to int after rounding, so 15 dp at density 1.5 becomes 23
				// px.
				upca.setTextFont(new AndroidFont("sans", Typeface.NORMAL, (int)getPixels(15)));
				upca.drawBarcode(canvas, bound);
				break;
				
			case TYPE_CODE128:
				Code128 code128 = new Code128();
				code128.setData(rewardsCode);
				code128.setResolution(dpi);
				code128.setBarcodeHeight(height);
				code128.setBarcodeWidth(width);
				code128.setX(getPixels(2));
				// Code128 moves the Y offset up by 30 dp instead of 20.
				code128.setY(height - getPixels(30));
				code128.setTextFont(new AndroidFont("sans", Typeface.NORMAL, (int)getPixels(15)));
				code128.drawBarcode(canvas, bound);
				break;
				
			case TYPE_CODE39:
				Code39 code39 = new Code39();
				code39.setData(rewardsCode);
				code39.setResolution(dpi);
				code39.setBarcodeHeight(height);
				code39.setBarcodeWidth(width);
				// Code39 starts at X 0 and moves the Y offset up by 60 dp, unlike the other types.
				code39.setX(0f);
				code39.setY(height - getPixels(60));
				code39.setTextFont(new AndroidFont("sans", Typeface.NORMAL, (int)getPixels(15)));
				code39.drawBarcode(canvas, bound);
				break;
				
			case TYPE_EAN13:
				EAN13 ean13 = new EAN13();
				ean13.setData(rewardsCode);
				ean13.setResolution(dpi);
				ean13.setBarcodeHeight(height);
				ean13.setBarcodeWidth(width);
				ean13.setX(getPixels(2));
				ean13.setY(height - getPixels(20));
				ean13.setTextFont(new AndroidFont("sans", Typeface.NORMAL, (int)getPixels(15)));
				ean13.drawBarcode(canvas, bound);
				break;
				
			default:
				TextPaint textPaint = new TextPaint(Paint.FAKE_BOLD_TEXT_FLAG);
				textPaint.setColor(Color.BLUE);
				// Text size 22 is in raw pixels and is not scaled by density.
				textPaint.setTextSize(22);
				canvas.drawText("Invalid Barcode", getPixels(2), height - getPixels(20), textPaint);
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	
	private void setBarcodeType(Context context) {
		
		// DBAdapter is used only to read the type; closeDB is called only if isOpen reports the
		// database open.
		DBAdapter dba = new DBAdapter(context);
		TYPE = dba.getBarcodeType(websiteId);
		
		if(dba.isOpen())
			dba.closeDB();
		
	}
	
	private float getPixels(int dp) {
		// Adding 0.5 makes a later int cast round to the nearest pixel: 15 dp at 1.5 gives 22.5 +
		// 0.5 = 23.
		return (dp*screenDensity) + 0.5f;
	}
	
	
}
