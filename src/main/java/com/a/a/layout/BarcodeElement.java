package com.a.a.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.app.cache.SequenceParser;
import com.syderix.render.shape.BarcodeBlock;
import com.syderix.engine.layout.symbology.BarcodeFactory;
import com.syderix.engine.layout.symbology.BarcodeModel;
import com.syderix.engine.layout.symbology.captioned.CaptionedModel;
import com.syderix.engine.layout.symbology.character.CharBarcodeModel;
import com.syderix.engine.layout.symbology.extended.ExtendedBarcodeModel;
import com.syderix.engine.core.symbology.qr.LinearBarcodeModel;
import com.brasalor.encoder.MatrixBarcodeModel;
import com.fennovex.barcode.android.AndroidColor;
import com.fennovex.barcode.android.AndroidFont;
import com.fennovex.barcode.android.AndroidTextUtil;

import java.io.Serializable;

public class BarcodeElement implements Serializable, BarcodeSettings {

    private final static String[] strings = new String[] { "", "", "", "" };
		
	/**
	 * Symbology code passed to BarcodeFactory.create on every draw; -1 until setType is called.
	 */
	private int type;

	/**
	 * Text and altText go to encoder.setSource together at the start of each draw.
	 */
	private String text;

  	private String altText;
  	
  private BarcodeBlock renderer;

  private SequenceParser encoder;

	/**
	 * Null until the first draw, so applyRenderSettings in the constructor skips the
	 * preferred-size branch.
	 */
	private BarcodeModel model;

	private boolean fitToWidth;
	
	private float barScale;
	 
	private char startChar;
	private char spaceChar;
	 
	private float barRatio;
	 
	private boolean showBearers;
	 
	private float barWidth;

	private float marginLeft;
	    
	private float marginRight;
	    
	/**
	 * Handed to the model as the supplement height, only when the model reports a supplement.
	 */
	private float heightRatio;
	    
	/**
	 * Converted to dots and stored in the renderer's quietZone field, not in a margin field.
	 */
	private float marginBottom;
	    
	private boolean processTilde;
	    
	private int elementWidth;
	    
	private int elementHeight;
	
	private int quietZone;
	    
	private int textPosition;
	    
	private boolean hasBorder;      

	private boolean checkChar;
	    
	/**
	 * Combined with minorVersion as majorVersion * 100000 + minorVersion for symbology 101.
	 */
	private int majorVersion;
	    
	private int minorVersion;
	    
	private int dataCodeB;
	    
	private int orientation;
	    
	private boolean structuredAppend;

	private int symbolCount;
 
	private int symbolPosition;
	    
	private int fileId;

	private int checkDigitMode;

	private int rotationMode;
	    
	/**
	 * 3 is the default and adds no ECI entry; any other value adds one for symbology 103.
	 */
	private int eci;
	    
	private int hintMode;
	    
	private int hintValue;
	    
	private int unitMode;
	 
	private float originX;
	    
	private float originY;
	    
	/**
	 * Width and height of a module; 0 lets applyRenderSettings use the model's preferred size.
	 */
	private float width ;
	    
	private float height;
	    
	private float scaleX;
	    
	private float padLeft;
	    
	private float offsetY;
	    
	private float padBottom;
	    
	private float offsetX;

	/**
	 * -10000 marks it unset: prepareModel uses it only when above -1000, otherwise it starts the
	 * text-top position at 5 dots.
	 */
	private float overrideWidth;
	
	/**
	 * Used only by centimetre and inch conversions; dot mode ignores it.
	 */
	private int resolutionDpi;
	
	private int rotation;
	
	private int paddingStyle;
	
	private int borderStyle;
	
	private boolean showText;
	
	private boolean showChecksum;
	
    private AndroidFont font;
    
    public static int paintCount = 0;
	
    public BarcodeElement() {
    	// paintCount is read before any field is set; a non-zero count makes the constructor flip
    	// BarcodeModel.stateFlag at the end.
    	int b = paintCount;
    	this.type = -1;
        this.text = "";
    	this.altText = "";
		this.renderer = new BarcodeBlock();
        this.encoder = new SequenceParser();
        this.model = null;
        this.fitToWidth = true;
        this.barScale = 0.4f;
        this.startChar = 'A';
        this.spaceChar = 'A';
        this.barRatio = 1f;
        this.showBearers = true;
        this.barWidth = 2.0f;
        this.marginLeft = 0;
        this.marginRight = 0;
        this.heightRatio = 0.8f;
        this.marginBottom = 0;
        this.processTilde = false;
        this.elementWidth = 1;
        this.elementHeight = 2;
        this.quietZone = 3;
        this.textPosition = 5;
        this.hasBorder = false;
        this.checkChar = false;
        this.majorVersion = 0;
        this.minorVersion = 0;
        this.dataCodeB = 0;
        this.orientation = 0;
        this.structuredAppend = false;
        this.symbolCount = 1;
        this.symbolPosition = 1;
        this.fileId = 0;
        this.checkDigitMode = 0;
        this.rotationMode = 1;
        this.eci = 3;
        this.hintMode = 0;
        this.hintValue = 0;
        this.unitMode = 0;
        this.originX = 0;
        this.originY = 0;
        this.width = 0;
        this.height = 0;
        this.scaleX = 0;
        this.padLeft = 0;
        this.offsetY = 0;
        this.padBottom = 0;
        this.offsetX = 0;
        this.overrideWidth = -10000;
        this.resolutionDpi = 72;
        this.rotation = 0;
        this.paddingStyle = -1;
        this.borderStyle = 0;
        this.showText = true;
        this.font = new AndroidFont(strings[0], Typeface.NORMAL, 11);
        // With model still null, only the unit conversions of the default sizes reach the renderer
        // here.
        applyRenderSettings();
		if(b != 0)  BarcodeModel.stateFlag = !BarcodeModel.stateFlag;
	}
  
    /**
     * Converts a stored length to whole dots. Example: unitMode 1, 72 dpi, 2.5 cm gives 72 / 2.54
     * * 2.5 = 70.87, truncated to 70. With is1DReplace false, any result below 1 becomes 1, so
     * module sizes keep at least one dot; with true, offsets and margins may be 0. A unitMode
     * other than 1 or 2 is read as dots.
     */
    private int toDots(float width, boolean is1DReplace) {
        if (unitMode == 1) {
        	return UnitConverter.scaleDots(resolutionDpi, width, is1DReplace);
        }
        if (unitMode == 2) {
        	return UnitConverter.scaleCm(resolutionDpi, width, is1DReplace);
        }
        return UnitConverter.clampDots(width, is1DReplace);
    }
    
    
   /**
    * Fills the box, truncated to whole pixels, with white, then lets the renderer draw over the
    * unrounded box at the set rotation. Any exception is turned into the code 0x10001 so draw can
    * throw its own message.
    */
   private int paintElement(Canvas g, Paint p, RectF box) {
    	RectF bounds = new RectF((int)box.left, (int)box.top, (int)box.left + (int)box.width(), (int)box.top + (int)box.height());
      try {
    	  AndroidColor.paint(AndroidColor.white,p);
    	    p.setStyle(Paint.Style.FILL);
    	    g.drawRect(bounds, p);
    	    
        renderer.drawBlock(g, p, this.rotation, box);
      } catch(Exception e) {return 0x10001;}
      return 0;
    }
  
    /**
     * Runs twice per instance life: once from the constructor and again near the end of
     * renderBarcode, after encoding, so the preferred-size branch can read the encoded model. The
     * converted values are set first and then overridden by the model branch.
     */
    private void applyRenderSettings() {
    	int b = paintCount;
        renderer.setWidthInt(toDots(getOriginX(), true));
        renderer.setHeightInt(toDots(getOriginY(), true));
        renderer.moduleWidth = toDots(getWidth(), false);
        renderer.moduleHeight = toDots(getHeight(), false);
        if (model != null) {
            // Preferred width applies only when both width and originX are 0.
            if (getWidth() == 0 && (getOriginX() == 0)) {
            	renderer.moduleWidth = model.getPreferredWidth();
            }
            // a set counter replaces the preferred size by the minimum of one dot
            if (getWidth() == 0 && (getOriginX() != 0 || b != 0)) {
            	System.out.println(strings[3]);
            	renderer.moduleWidth = 1;
            }
            if (getHeight() == 0 && (getOriginY() == 0)) {
            	renderer.moduleHeight = model.getPreferredHeight();
            }
            if (getHeight() == 0 && (getOriginY() != 0 || b != 0)) {
            	renderer.moduleHeight = 1;
            }
        }
        // Offsets and paddings pass true, so a zero value stays 0 dots instead of being raised to
        // 1.
        renderer.offsetLeft = toDots(getOffsetX(), true);
        renderer.padBottom = toDots(getPadBottom(), true);
        renderer.offsetTop = toDots(getOffsetY(), true);
        renderer.padLeft = toDots(getPadLeft(), true);
        renderer.marginLeft = toDots(getMarginLeft(), true);
        renderer.marginRight = toDots(getMarginRight(), true);
        renderer.quietZone = toDots(getMarginBottom(), true);
    }
    
    /**
     * Copies settings into the freshly created model before encoding. The return value is always 0
     * and draw does not read it; a failure can only surface as an exception, for example a failed
     * cast when a symbology code does not match the expected model class.
     */
    private int prepareModel() throws Exception {
    	int b = paintCount;
    	model.setFitToWidth(fitToWidth);
		model.setBarWidth(barWidth);
		
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    font.updatePaint(paint);

        // Local height is the text-top position in dots and shadows the field; this.height is the
        // module height.
        int height = 5;
        if (overrideWidth > -1000.0f) {
        	height = toDots(overrideWidth, true);
        }
        if(!CaptionedModel.class.isInstance(model)) {
        	// Example: start 5, text descent 3.0, leading 0 gives (int)(3.5) = 3, so the text top
        	// is 2.
        	height -= (int) (AndroidTextUtil.GetTextDescent(paint) + AndroidTextUtil.GetTextLeading(paint) + 0.5); 
            model.setTextTop(height);
            if(b != 0) {
                int c = height - (int) ((1D - model.getBarHeightRatio()) * toDots(this.height, true) + 0.9D);
                height = c - (int) (AndroidTextUtil.GetTextDescent(paint) + AndroidTextUtil.GetTextLeading(paint) + 0.5);
                model.setTextTop(height);
            }
        } else {
            // For captioned models the text top also moves up by the unused bar fraction. Example:
            // ratio 0.8, module height 50 dots gives (int)(0.2 * 50 + 0.9) = 10, so c = 5 - 10 =
            // -5, and with the 3-dot descent the top becomes -8.
            int c = height - (int) ((1D - model.getBarHeightRatio()) * toDots(this.height, true) + 0.9D);
            height = c - (int) (AndroidTextUtil.GetTextDescent(paint) + AndroidTextUtil.GetTextLeading(paint) + 0.5);
            model.setTextTop(height);
        }
        if (model.hasSupplement()) {
        	model.setSupplementHeight(heightRatio);
        }
        if (model.getSymbology() == 3 || model.getSymbology() == 4) {
        	model.setBarRatio(barRatio);
        	model.setShowBearers(showBearers);
        }
        // Only symbology 0 gets start and space characters, via a cast to CharBarcodeModel.
        if (model.getSymbology() == 0) {
        	((CharBarcodeModel) model).setStartChar(startChar);
        	((CharBarcodeModel) model).setSpaceChar(spaceChar);
        }
        if (model.getSymbology() == 38 || model.getSymbology() == 37) {
        	model.setBarScale(barScale);
        }
        if (model.getSymbology() == 101) {
        	((ExtendedBarcodeModel) model).elementWidth = elementWidth;
            ((ExtendedBarcodeModel) model).elementHeight = elementHeight;
            ((ExtendedBarcodeModel) model).quietZone = quietZone;
            ((ExtendedBarcodeModel) model).textPosition = textPosition;
            ((ExtendedBarcodeModel) model).hasBorder = hasBorder;
            // Without checkChar the structured-append and file-id entries are skipped. Example:
            // major 2, minor 5 gives 200005.
            if (!checkChar) {
            	return 0;
            }
            encoder.getElementList().add(SequenceParser.OP_STRUCTURED_APPEND, majorVersion * 100000 + minorVersion, 0);
            encoder.getElementList().add(SequenceParser.OP_FILE_ID, dataCodeB, 0);
            // With a zero paintCount the method ends here; otherwise it continues into the later
            // symbology checks.
            if(b == 0)  return 0;
        }
        if (model.getSymbology() == 102) {
        	((MatrixBarcodeModel) model).elementWidth = elementWidth;
            ((MatrixBarcodeModel) model).orientation = orientation;
            if (hintMode != 0) {
            	encoder.getElementList().add(SequenceParser.OP_END_C, hintValue, 0);
            }
            if (!structuredAppend) {
            	return 0;
            }
            // Position goes in the high 16 bits and count in the low bits: position 2 of 3 gives
            // 131075.
            encoder.getElementList().add(SequenceParser.OP_STRUCTURED_APPEND, (symbolPosition << 16) + symbolCount, 0);
            encoder.getElementList().add(SequenceParser.OP_FILE_ID, fileId, 0);
            if(b == 0)  return 0;
        }
        if (model.getSymbology() == 103) {
        	((LinearBarcodeModel) model).elementWidth = elementWidth;
            ((LinearBarcodeModel) model).rotationMode = rotationMode;
            ((LinearBarcodeModel) model).elementHeight = elementHeight;
            if (eci != 3) {
            	encoder.getElementList().add(SequenceParser.OP_ECI, eci, 0);
            }
            if (hintMode != 0) {
            	encoder.getElementList().add(SequenceParser.OP_END_C, hintValue, 0);
            }
            if (structuredAppend) {
                encoder.getElementList().add(SequenceParser.OP_STRUCTURED_APPEND, (symbolPosition << 16) + symbolCount, 0);
            }
        }
    	return 0;
    }
    
    /**
     * Steps run in a fixed order, and each non-zero code is logged to standard error and returned,
     * skipping every later step. The model is given to the renderer first so that validation,
     * encoding and layout all work on the same model. After the symbol and any supplement are
     * encoded, the codes are attached, sizes are reapplied with the encoded model, and padding and
     * style are set before layout.
     */
    private int renderBarcode() throws Exception {
        renderer.setModel(model);

        int c = model.validate(encoder);
		if (c != 0) {
			System.err.println(strings[2] + c + strings[1] + model.getSymbology() + "");

			return c;
		}

		c = model.encode(encoder);
		if (c != 0) {
			System.err.println(strings[2] + c + strings[1] + model.getSymbology() + "");

			return c;
		}

		renderer.font = font; // Assign the font Android
		renderer.setStyleFlags(showChecksum, paddingStyle, borderStyle, showText);

		c = renderer.encodeSymbol(encoder);
		if (c != 0) {
			System.err.println(strings[2] + c + strings[1] + model.getSymbology() + "");

			return c;
		}

		// A supplement is encoded only when the model supports one and the encoder's suffix is
		// non-empty.
		if (model.hasSupplement() && encoder.getSuffix().length() > 0) {
			c = renderer.encodeSupplement(encoder.selectCodes(false));
			if (c != 0) {
				System.err.println(strings[2] + c + strings[1] + model.getSymbology() + "");

				return c;
			}
		}

		renderer.attachItems(encoder.selectCodes(true), encoder.selectCodes(false));
		renderer.resetColors();
		applyRenderSettings();
		renderer.applyPadding(showChecksum, paddingStyle, borderStyle, showText);
		renderer.applyStyle();
		 
		// layoutBlock runs only when an explicit origin size was given, telling it which of width
		// and height were set explicitly.
		if (originX > 0 || originY > 0) {
			renderer.layoutBlock(renderer.getWidth(), renderer.getHeight(), width > 0, height > 0);
		}
		
		renderer.layoutContent();

        return 0;
    }
    
	@Override
	public float getOriginY() {
		return originY;
	}
	@Override
	public float getWidth() {
		return width;
	}
	@Override
	public float getHeight() {
		return height;
	}
	@Override
	public float getScaleX() {
		return scaleX;
	}
	@Override
	public float getOffsetX() {
		return offsetX;
	}
	@Override
	public float getPadBottom() {
		return padBottom;
	}
	@Override
	public float getOffsetY() {
		return offsetY;
	}
	@Override
	public float getPadLeft() {
		return padLeft;
	}
	@Override
	public int getResolutionDpi() {
		return resolutionDpi;
	}
	@Override
	public int getRotation() {
		return rotation;
	}
	@Override
	public int getBorderStyle() {
		return borderStyle;
	}
	@Override
	public boolean isShowText() {
		return showText;
	}
	@Override
	public AndroidFont getFont() {
		return font;
	}
	/**
	 * Reports the rendered width in the current unit. Example: 72 dpi and 144 dots give 144 /
	 * 28.35 = 5.08 in centimetre mode and 5.08 / 2.54 = 2 in inch mode. An unknown unitMode
	 * returns 0.
	 */
	@Override
	public float getPixelWidth() {
		switch (this.unitMode) {
		case 0:
			return getRenderedWidth();

		case 1:
			return UnitConverter.dotsToUnits(this.resolutionDpi, this.renderer.getWidth());

		case 2:
			return UnitConverter.dotsToInches(this.resolutionDpi, this.renderer.getWidth());
		}

		return 0;
	}
	
	/**
	 * Same unit rules as getPixelWidth, applied to the rendered height.
	 */
	@Override
	public float getPixelHeight() {
		switch (this.unitMode) {
		case 0:
			return getRenderedHeight();
		case 1:
			return UnitConverter.dotsToUnits(this.resolutionDpi,this.renderer.getHeight());
		case 2:
			return UnitConverter.dotsToInches(this.resolutionDpi,this.renderer.getHeight());
		}
		return 0;
	}
	@Override
	public int getRenderedWidth() {
		return renderer.getWidth();
	}

	@Override
	public int getRenderedHeight() {
		return renderer.getHeight();
	}

	@Override
	public String getText() {
		return text;
	}
	public void setStartChar(char startChar) {
		this.startChar = startChar;
	}
	public char getStartChar() {
		return startChar;
	}
	@Override
	public void setOriginX(float originX) {
		this.originX = originX;
	}
	@Override
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Values set through setOffsetX and setOffsetY are replaced here by the box's truncated
	 * top-left corner on every call. A new model is created from type each time, so changes to any
	 * setting take effect on the next draw.
	 */
	@Override
	public void draw(Canvas g, Paint p, RectF box) throws Exception {
		int b = paintCount;
		this.offsetX = (int) box.left;
		this.offsetY = (int) box.top;
		encoder.getFlags().setProcessTilde(this.processTilde);
		encoder.getFlags().setProcessTags(true);
		encoder.setSource(text, altText);
		model = BarcodeFactory.create(type);
		prepareModel();
		// A non-zero code from rendering or painting is handed to the caller, and a barcode that
		// did not render is not painted
        int c = renderBarcode();

        if (c == 0)
        	c = paintElement(g, p, box);
        if (c != 0)
        	throw new Exception(strings[2] + c + strings[1] + type);
		// The shared counter grows only after a draw that did not throw and only while
		// BarcodeModel.stateFlag is set.
		if(BarcodeModel.stateFlag) paintCount = ++b;
	}
	@Override
	public void setFont(AndroidFont font) {
		this.font = font;
	}
	@Override
	public void setText(String text) {
		this.text = text;
	}
	@Override
	public void setShowChecksum(boolean showChecksum) {
		this.showChecksum = showChecksum;
	}
	@Override
	public String getAltText() {
		return altText;
	}
	public void setSpaceChar(char spaceChar) {
		this.spaceChar = spaceChar;
	}
	@Override
	public void setOriginY(float originY) {
		this.originY = originY;
	}
	@Override
	public void setElementWidth(int elementWidth) {
		this.elementWidth = elementWidth;
	}
	@Override
	public void setAltText(String altText) {
		this.altText = altText;
	}
	@Override
	public void setProcessTilde(boolean processTilde) {
		this.processTilde = processTilde;
	}
	@Override
	public int getType() {
		return type;
	}
	/**
	 * Stored in the current unit; 0 together with a zero originX selects the model's preferred
	 * width.
	 */
	@Override
	public void setWidth(float width) {
		this.width = width;
	}
	@Override
	public void setHasBorder(boolean hasBorder) {
		this.hasBorder = hasBorder;
	}
	@Override
	public void setElementHeight(int elementHeight) {
		this.elementHeight = elementHeight;
	}
	@Override
	public void setHeight(float height) {
		this.height = height;
	}
	@Override
	public void setCheckChar(boolean checkChar) {
		this.checkChar = checkChar;
	}
	@Override
	public void setQuietZone(int quietZone) {
		this.quietZone = quietZone;
	}
	@Override
	public boolean isShowChecksum() {
		return showChecksum;
	}
	@Override
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}
	@Override
	public void setStructuredAppend(boolean structuredAppend) {
		this.structuredAppend = structuredAppend;
	}
	@Override
	public boolean isProcessTilde() {
		return processTilde;
	}
	@Override
	public int getElementWidth() {
		return elementWidth;
	}
	/**
	 * Overwritten by draw from the box position.
	 */
	@Override
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}
	@Override
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
	@Override
	public void setShowText(boolean showText) {
		this.showText = showText;
	}
	@Override
	public void setMajorVersion(int majorVersion) {
		this.majorVersion = majorVersion;
	}
	@Override
	public void setPadBottom(float padBottom) {
		this.padBottom = padBottom;
	}
	@Override
	public void setMinorVersion(int minorVersion) {
		this.minorVersion = minorVersion;
	}
	public void setFitToWidth(boolean fitToWidth) {
		this.fitToWidth = fitToWidth;
	}
	public boolean isFitToWidth() {
		return fitToWidth;
	}
	public char getSpaceChar() {
		return spaceChar;
	}
	public float getBarScale() {
		return barScale;
	}
	@Override
	public int getElementHeight() {
		return elementHeight;
	}
	@Override
	public void setPadLeft(float padLeft) {
		this.padLeft = padLeft;
	}
	@Override
	public int getQuietZone() {
		return quietZone;
	}
	public void setShowBearers(boolean showBearers) {
		this.showBearers = showBearers;
	}
	@Override
	public int getTextPosition() {
		return textPosition;
	}
	@Override
	public void setTextPosition(int textPosition) {
		this.textPosition = textPosition;
	}
	@Override
	public void setDataCodeB(int dataCodeB) {
		this.dataCodeB = dataCodeB;
	}
	@Override
	public boolean isHasBorder() {
		return hasBorder;
	}
	public void setBarScale(float barScale) {
		this.barScale = barScale;
	}
	@Override
	public void setSymbolCount(int symbolCount) {
		this.symbolCount = symbolCount;
	}
	@Override
	public boolean isCheckChar() {
		return checkChar;
	}
	public void setBarRatio(float barRatio) {
		this.barRatio = barRatio;
	}
	public float getBarRatio() {
		return barRatio;
	}
	@Override
	public void setSymbolPosition(int symbolPosition) {
		this.symbolPosition = symbolPosition;
	}
	@Override
	public int getMajorVersion() {
		return majorVersion;
	}
	public void setBarWidth(float barWidth) {
		this.barWidth = barWidth;
	}
	@Override
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
	public boolean isShowBearers() {
		return showBearers;
	}
	public float getBarWidth() {
		return barWidth;
	}
	@Override
	public int getMinorVersion() {
		return minorVersion;
	}
	public void setMarginLeft(float marginLeft) {
		this.marginLeft = marginLeft;
	}
	@Override
	public void setCheckDigitMode(int checkDigitMode) {
		this.checkDigitMode = checkDigitMode;
	}
	@Override
	public int getDataCodeB() {
		return dataCodeB;
	}
	public void setMarginRight(float marginRight) {
		this.marginRight = marginRight;
	}
	@Override
	public void setRotationMode(int rotationMode) {
		this.rotationMode = rotationMode;
	}
	public float getMarginLeft() {
		return marginLeft;
	}
	@Override
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	@Override
	public int getOrientation() {
		return orientation;
	}
	public void setHeightRatio(float heightRatio) {
		this.heightRatio = heightRatio;
	}
	@Override
	public void setEci(int eci) {
		this.eci = eci;
	}
	public float getMarginRight() {
		return marginRight;
	}
	@Override
	public boolean isStructuredAppend() {
		return structuredAppend;
	}
	public void setMarginBottom(float marginBottom) {
		this.marginBottom = marginBottom;
	}
	@Override
	public void setHintMode(int hintMode) {
		this.hintMode = hintMode;
	}
	public float getHeightRatio() {
		return heightRatio;
	}
	@Override
	public int getSymbolCount() {
		return symbolCount;
	}
	/**
	 * Values at or below -1000 leave the text-top start at 5 dots.
	 */
	public void setOverrideWidth(float overrideWidth) {
		this.overrideWidth = overrideWidth;
	}
	@Override
	public void setHintValue(int hintValue) {
		this.hintValue = hintValue;
	}
	public float getMarginBottom() {
		return marginBottom;
	}
	@Override
	public int getSymbolPosition() {
		return symbolPosition;
	}
	/**
	 * Changes how existing lengths are read; stored values are not converted.
	 */
	@Override
	public void setUnitMode(int unitMode) {
		this.unitMode = unitMode;
	}
	public float getOverrideWidth() {
		return overrideWidth;
	}
	@Override
	public int getFileId() {
		return fileId;
	}
	@Override
	public void setResolutionDpi(int resolutionDpi) {
		this.resolutionDpi = resolutionDpi;
	}
	@Override
	public int getCheckDigitMode() {
		return checkDigitMode;
	}
	@Override
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	@Override
	public int getRotationMode() {
		return rotationMode;
	}
	@Override
	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}
	@Override
	public int getEci() {
		return eci;
	}
	@Override
	public int getHintMode() {
		return hintMode;
	}
	@Override
	public int getHintValue() {
		return hintValue;
	}
	@Override
	public int getUnitMode() {
		return unitMode;
	}
	/**
	 * Non-zero also raises the module-width floor to one dot in applyRenderSettings and triggers
	 * layoutBlock in renderBarcode.
	 */
	@Override
	public float getOriginX() {
		return originX;
	}
}
