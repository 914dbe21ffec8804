/*
 * Turns a numeric symbology id into a new instance of the matching BarcodeModel subclass, so
 * callers can validate, encode and lay out text without knowing the concrete class. Each call
 * builds a fresh object, so settings made through a model's setters stay with that caller's
 * instance. An id with no case, including values that fall between the listed ones, ends in an
 * IllegalArgumentException and never in a null model.
 */
package com.syderix.engine.layout.symbology;

import com.a.a.a.d.encoding.Code128;
import com.a.a.a.d.encoding.Code128A;
import com.a.a.a.d.encoding.Code128B;
import com.a.a.a.d.encoding.Code128C;
import com.a.a.a.d.encoding.Gs1128;
import com.a.a.a.d.writers.Code11Writer;
import com.a.a.a.d.writers.Code39Writer;
import com.a.a.a.d.writers.Ean13Writer;
import com.a.a.a.d.writers.Formatted13Writer;
import com.a.a.a.d.writers.Interleaved2Of5Writer;
import com.a.a.a.d.writers.Standard2Of5Writer;
import com.brasalor.encoder.MatrixBarcodeModel;
import com.syderix.engine.core.symbology.msi.DoubleMod10Barcode;
import com.syderix.engine.core.symbology.msi.Mod10Barcode;
import com.syderix.engine.core.symbology.msi.Mod11Barcode;
import com.syderix.engine.core.symbology.msi.Mod11Mod10Barcode;
import com.syderix.engine.core.symbology.msi.PostalBarcode;
import com.syderix.engine.core.symbology.qr.LinearBarcodeModel;
import com.syderix.engine.layout.symbology.captioned.Ean13Model;
import com.syderix.engine.layout.symbology.captioned.UpcaModel;
import com.syderix.render.core.model.code11.Code11;

/**
 * Makes the model of a symbology id (BarcodeSettings' TYPE_ values).
 */
public class BarcodeFactory {

	/**
	 * The id must match a case exactly, with no ranges. For example, 12 gives a UpcaModel, whose
	 * constructor also sets its id to 12, so getSymbology reports back the same value.
	 */
	public static BarcodeModel create(int symbology) {
		switch (symbology) {
		case 1: return new Code11();
		case 2: return new Standard2Of5Writer();
		case 3: return new Code39Writer();
		case 12: return new UpcaModel();
		case 13: return new Ean13Model();
		case 18: return new Ean13Writer();
		case 19: return new Interleaved2Of5Writer();
		case 20: return new Code11Writer();
		case 21: return new Formatted13Writer();
		case 22: return new Code128();
		case 23: return new Code128B();
		case 24: return new Code128A();
		case 25: return new Code128C();
		case 26: return new Gs1128();
		case 31: return new PostalBarcode();
		case 32: return new Mod10Barcode();
		case 33: return new Mod11Barcode();
		case 34: return new DoubleMod10Barcode();
		case 35: return new Mod11Mod10Barcode();
		case 102: return new MatrixBarcodeModel();
		case 103: return new LinearBarcodeModel();
		// Ids outside the listed cases, such as 0 or 101, land here, so callers passing settings
		// straight through must be ready for this exception.
		default: throw new IllegalArgumentException("No model for symbology " + symbology);
		}
	}
}
