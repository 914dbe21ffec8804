package com.brasalor.encoder;

import com.app.cache.Element;
import com.app.cache.ElementList;
import com.app.cache.SequenceParser;

class HighLevelEncoder  {
  private int[] codewords;
  private int codewordCount;
  private int[] bytes;
  private int encodingMode; // current mode
  private ElementList symbolInfo;

	// mode used for the whole message, 0 chooses modes automatically
	public int mode = 0;
  
  public HighLevelEncoder()  {
    // The buffer is allocated once and reset() does not clear it; addCodeword does no bounds
    // check, so output longer than MAX_DATA_CODEWORDS throws.
    codewords = new int[Interleaver.MAX_DATA_CODEWORDS];
    reset();
  }

  //reset internal variables
  private void reset()  {
    codewordCount = 0;
    bytes = null;
    symbolInfo = null;
    
    //set the initial encoding mode if specified
    if (mode >= 1 && mode <= 6) {
    	encodingMode = mode;
    } else {
    	encodingMode = 1;
    }
  }

  //encoding mode segmentation algorithm
  private void encodeSegment(int[] segment, int offset, int nBytes)  {
	// The three header writers dereference symbolInfo, so encode() must set it first.
	writeModeHeader();
    //encode symbol-size information
    writeSymbolInfo();

    //encode info
    writeRemainingCount();
 
    // Segmentation always starts in mode 1, whatever reset() chose.
    encodingMode = 1;
    int k = 0;
    // each run ends where the look-ahead switches to another mode
    while (k < nBytes) {
      int start = offset + k;
      int runLength;
      switch (encodingMode) {
        case 1:
          runLength = digitPairRunLength(segment, start, nBytes);
          encodeAscii(segment, start, runLength);
          break;
        case 2:
          runLength = c40RunLength(segment, start, nBytes);
          encodeC40(segment, start, runLength);
          break;
        case 3:
          runLength = textRunLength(segment, start, nBytes);
          encodeText(segment, start, runLength);
          break;
        case 4:
          runLength = x12RunLength(segment, start, nBytes);
          encodeX12(segment, start, runLength);
          break;
        case 5:
          runLength = edifactRunLength(segment, start, nBytes);
          encodeEdifact(segment, start, runLength);
          break;
        case 6:
          runLength = base256RunLength(segment, start, nBytes);
          encodeBase256(segment, start, runLength);
          break;
        default:
          runLength = 0;
          break;
      }
      // A run length of 0 (mode outside 1..6) would leave k unchanged and loop forever.
      k += runLength;
    }
  }
  
  //encoding with a fixed mode
  private void encodeWithMode(int[] segment, int offset, int nBytes, int mode)  {
    writeModeHeader();

    //encode symbol-size information
    writeSymbolInfo();

    //encode info
    writeRemainingCount();
    
    switch (mode) {
    	case 1:
    		encodeAscii(segment, offset, nBytes);
    		break;
	    case 2:
	    	encodeC40(segment, offset, nBytes);
	    	break;
	    case 3:
	    	encodeText(segment, offset, nBytes);
	    	break;
	    case 4:
	    	encodeX12(segment, offset, nBytes);
	    	break;
	    case 5:
	    	encodeEdifact(segment, offset, nBytes);
	    	break;
	    case 6:
	    	encodeBase256(segment, offset, nBytes);
	    	break;
	    default:
	    	break;
    }
  }

  // encodeall appends the whole array, otherwise data[0] holds the count of codewords that follow
  private void appendCodewords(int[] data, boolean encodeall)  {
    if (encodeall) {
      for (int i = 0; i < data.length; i++) {
        addCodeword(data[i]);
      }
      return;
    }
    // data[0] is a count, not a codeword, so it is skipped.
    for (int j = 1; j <= data[0]; j++) {
      addCodeword(data[j]);
    }
  }
  
  private boolean isDigit(int c)  {
    return c >= '0' && c <= '9';
  }
  
  //encode in Ascii format
  private void encodeAscii(int[] buffer, int offset, int nBytes)  {
    int[] encoded = AsciiEncoder.encode(buffer, offset, nBytes, symbolInfo);
    appendCodewords (encoded, false);
  }
  
  private boolean isExtendedAscii(int c)  {
    return c >= 128 && c <= 255;
  }
  
  //encode in C40 format
  private void encodeC40(int[] buffer, int offset, int nBytes)  { 
    int[] encoded = C40Encoder.encode(buffer, offset, nBytes, symbolInfo);
    // The latch codeword must go before the packed data so the reader switches mode first.
    addCodeword (Interleaver.LATCH_C40);
    appendCodewords (encoded, false);
  }
  
  private boolean isC40Basic(int c){
    return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c == ' ';
  }
  
  private void writeModeHeader()  {
    Element info = symbolInfo.findByType(SequenceParser.OP_READER_PROGRAMMING);
    if (info != null && info.getSecondValue() == 0) {
      addCodeword(Interleaver.READER_PROGRAMMING);
    } else {
      Element second = symbolInfo.findByType(SequenceParser.OP_MACRO_05);
      if (second != null && second.getSecondValue() == 0) {
        addCodeword(Interleaver.MACRO_05);
      } else {
        Element third = symbolInfo.findByType(SequenceParser.OP_MACRO_06);
        if (third != null && third.getSecondValue() == 0) {
          addCodeword(Interleaver.MACRO_06);
        }
      }
    }
  }
  
  //encode in Text format
  private void encodeText(int[] buffer, int offset,  int nBytes) {
    int[] encoded = TextEncoder.encode(buffer, offset, nBytes, symbolInfo);
    addCodeword( Interleaver.LATCH_TEXT);
    appendCodewords( encoded, false);
  }
  
  private boolean isLowerTextBasic(int c)  {
    return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == ' ';
  }
  
  // TripletEncoder packs the X12 set (CR * > space 0-9 A-Z) three values to two codewords
  private void encodeX12(int[] buffer, int offset, int nBytes)  {
    int[] encoded = TripletEncoder.encodeTriplets(buffer, offset, nBytes);
    addCodeword(Interleaver.LATCH_X12);
    appendCodewords( encoded, false);
  }
  
  private boolean isX12Char(int c)  {
    return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c == ' ' || c == '\r'
        || c == '*' || c == '>';
  }

  private void writeSymbolInfo(){
	  Element info = symbolInfo.findStructuredAppend();
	  if (info != null) {
    // the upper 16 bits hold the number, the lower 16 bits the column
    	int num = (info.getFirstValue() >> 16) & 0xffff;
    	int column = info.getFirstValue() &  0xffff;
    	// num is kept mod 16 in the high nibble; column 1 gives 16 in the low part, column 17
    	// gives 16 as well, so the value stays in 17..256 for column >= 1.
    	int high = num % 16 << 4;
    	int value = 16 - (column - 1) % 16 + high;

    	addCodeword(Interleaver.STRUCTURED_APPEND);
    	addCodeword(value);
    
    	//encode mixed radix info
    	Element radixInfo = symbolInfo.findFileId();
    	int mixedRadixBase;
    	if (radixInfo != null) {
    		mixedRadixBase = radixInfo.getFirstValue();
    	} else {
    		mixedRadixBase = 0;
    	}
    
    	//put high and low bytes of the radix
    	addCodeword(mixedRadixBase / 254 + 1);
    	addCodeword(mixedRadixBase % 254 + 1);
	  }
  }

  private void writeRemainingCount(){
	Element info = symbolInfo.findEndMarker();
	if (info != null) {
		addCodeword(Interleaver.FNC1);
		// Only the low byte is kept, so counts above 255 wrap.
		addCodeword(info.getFirstValue() & 0xff); // low byte only
      }
  }
  
  // X12Encoder packs the EDIFACT set, the characters 32..94, four 6-bit values to three codewords
  private void encodeEdifact(int[] buffer, int offset, int nBytes)  {
    int[] encoded = X12Encoder.encode(buffer, offset, nBytes);
    addCodeword(Interleaver.LATCH_EDIFACT);
    appendCodewords( encoded, false);
  }
  
  private boolean isEdifactChar(int c) { //32 to 94
    return c >= 32 && c <= 94;
  }
  
  //encode in base256 (binary) format
  private void encodeBase256(int[] buffer, int offset, int nBytes)  {
    int[] encoded = Base256Encoder.encode(buffer, offset, nBytes, codewordCount + 2);
    addCodeword(Interleaver.LATCH_BASE256);
    appendCodewords(encoded, false);
  }
  
  private boolean isLatchCode(int c) {
    return c == Interleaver.FNC1 || c == Interleaver.STRUCTURED_APPEND || c == Interleaver.READER_PROGRAMMING;
  }
  
  private void addCodeword(int c){
    this.codewords[this.codewordCount++] = c;
  }
  
  ///////////////////
  // Runlength Start
  ///////////////////

  // run lengths start at offset and end where the look-ahead picks another mode
  private int digitPairRunLength(int[] buffer, int offset, int nBytes) {
    int i;
    // i is an absolute index but is compared with nBytes, so runs assume offset is 0 and nBytes is
    // the total length.
    for (i = offset; i < nBytes; i++) {
    	if (i < nBytes - 1 && isDigit(buffer[i]) && isDigit(buffer[i + 1])) {
    		// Skipping the second digit means the look-ahead is never run on it.
    		i++;  // a digit pair is taken as a whole
    	} else {
    		int newMode = chooseEncodingMode(buffer, i, nBytes);
    		// The mode only changes at a character the current mode cannot take cheaply; if the
    		// look-ahead keeps the current mode the run continues.
    		if (newMode != encodingMode) {
    			encodingMode = newMode;
    			break;
    		}
    	}
    }
  	return i - offset;
  }
  
  // C40 Run length
  private int c40RunLength(int[] buffer, int offset, int nBytes)  {
    int i;
    for (i = offset; i < nBytes; i++) {
      //not a C40 char
      if (!isC40Basic(buffer[i])) {
        int newMode = chooseEncodingMode(buffer, i, nBytes);
        if (newMode != encodingMode) {
          encodingMode = newMode;
          break;
        }
      }
    }
    return i - offset;
  }
  
  //Text run length
  private int textRunLength(int[] buffer, int offset, int nBytes)  {
    int i;
    for (i = offset; i < nBytes; i++) {
      //Not a Text char
      if (!isLowerTextBasic(buffer[i])) {
        int newMode = chooseEncodingMode(buffer, i, nBytes);
        if (newMode != encodingMode) {
          encodingMode = newMode;
          break;
        }
      }
    }
    return i - offset;
  }

  //x12 run length
  private int x12RunLength(int[] buffer, int offset, int nBytes) {
    int i;
    for (i = offset; i < nBytes; i++) {
      // not a x12 char
      if (!isX12Char(buffer[i])) {
        int newMode = chooseEncodingMode(buffer, i, nBytes);
        if (newMode != encodingMode) {
          encodingMode = newMode;
          break;
        }
      }
    }
    return i - offset;
  }
  
  //Edifact run length
  private int edifactRunLength(int[] buffer, int offset, int nBytes) {
    int i;
    for (i = offset; i < nBytes; i++) {
      // not a valid Edi char
      if (!isEdifactChar(buffer[i])) {
        int newMode = chooseEncodingMode(buffer, i, nBytes);
        if (newMode != encodingMode) {
          encodingMode = newMode;
          break;
        }
      }
    }
    return i - offset;
  }
  
  // Base256 or any char run length
  private int base256RunLength(int[] buffer, int offset, int nBytes) {
    int i;
    for (i = offset; i < nBytes; i++) {
      int newMode = chooseEncodingMode(buffer, i, nBytes);
      if (newMode != encodingMode) {
        encodingMode = newMode;
        break;
      }
    }
    return i - offset;
  }
   
  // look-ahead: estimates the cost of every mode from offset on and returns the cheapest (1..6)
  private int chooseEncodingMode(int[] buffer, int offset, int nBytes){
    float base256Count;
    float x12Count;
    float edifactCount;
    float c40Count;
    float textCount;
    float asciiCount;
    // Starting outside ASCII, every other mode costs one more (return to ASCII, then latch); from
    // ASCII only the latch is counted, and Base256 adds 0.25 for its length byte.
    if (encodingMode != 1) {
      asciiCount = 1.0F;
      base256Count = 2.25F;
      textCount = 2.0F;
      x12Count = 2.0F;
      edifactCount = 2.0F;
      c40Count = 2.0F;
    } else {
      asciiCount = 0.0F;
      base256Count = 1.25F;
      textCount = 1.0F;
      x12Count = 1.0F;
      edifactCount = 1.0F;
      c40Count = 1.0F;
    }
    // the current mode needs no latch
    switch (encodingMode) {
      case 2:
        c40Count = 0.0F;
        break;
      case 3:
        textCount = 0.0F;
        break;
      case 4:
        x12Count = 0.0F;
        break;
      case 5:
        edifactCount = 0.0F;
        break;
      case 6:
        base256Count = 0.0F;
        break;
      default:
        break;
    }

    for (int pos = offset; pos < nBytes; pos++) {
      int c = buffer[pos];
      if (isDigit(c)) {
        asciiCount += 0.5F;
      } else if (isExtendedAscii(c)) {
        // A character takes a whole codeword, after any half-used one: round up, then add
        asciiCount = (float) Math.ceil(asciiCount) + 2.0F;
      } else {
        asciiCount = (float) Math.ceil(asciiCount) + 1.0F;
      }

      if (isC40Basic(c)) {
        // Two-thirds of a codeword per character reflects three values packed into two codewords;
        // shifted characters take two values, hence 4/3.
        c40Count += 0.6666667F;
      } else if (isExtendedAscii(c)) {
        c40Count += 2.6666667F;
      } else {
        c40Count += 1.3333334F;
      }

      if (isLowerTextBasic(c)) {
        textCount += 0.6666667F;
      } else if (isExtendedAscii(c)) {
        textCount += 2.6666667F;
      } else {
        textCount += 1.3333334F;
      }

      if (isX12Char(c)) {
        x12Count += 0.6666667F;
      } else if (isExtendedAscii(c)) {
        // Non-X12 characters are charged as an unlatch plus ASCII.
        x12Count += 4.3333335F;
      } else {
        x12Count += 3.3333333F;
      }

      if (isEdifactChar(c)) {
        edifactCount += 0.75F;
      } else if (isExtendedAscii(c)) {
        edifactCount += 4.25F;
      } else {
        edifactCount += 3.25F;
      }

      if (isLatchCode(c)) {
        // Latch and header codes inside the data count 4 more for Base256.
        base256Count = 4.0F + base256Count;
      } else {
        base256Count += 1.0F;
      }

      // No decision is made until at least four characters have been looked at.
      if (pos + 1 - offset >= 4) {
        float ascii = 1.0F + asciiCount;
        // ASCII wins ties; the other modes must be strictly cheaper, except C40, which also wins a
        // tie with X12.
        if (ascii <= c40Count && ascii <= textCount && ascii <= x12Count && ascii <= edifactCount && ascii <= base256Count) {
          return 1;
        }
        float base256 = 1.0F + base256Count;
        if (base256 <= asciiCount && base256 < c40Count && base256 < textCount && base256 < x12Count && base256 < edifactCount) {
          return 6;
        }
        float edifact = 1.0F + edifactCount;
        if (edifact < asciiCount && edifact < c40Count && edifact < textCount && edifact < x12Count && edifact < base256Count) {
          return 5;
        }
        float text = 1.0F + textCount;
        if (text < asciiCount && text < c40Count && text < x12Count && text < edifactCount && text < base256Count) {
          return 3;
        }
        float x12 = 1.0F + x12Count;
        if (x12 < asciiCount && x12 < c40Count && x12 < textCount && x12 < edifactCount && x12 < base256Count) {
          return 4;
        }
        float c40 = 1.0F + c40Count;
        if (c40 < asciiCount && c40 < textCount && c40 < edifactCount && c40 < base256Count && c40 <= x12Count) {
          return 2;
        }
      }
    }

    // end of data reached: compare the whole-number costs
    int[] counts = {(int) asciiCount, (int) c40Count, (int) textCount, (int) x12Count, (int) edifactCount, (int) base256Count};
    return counts[0] <= counts[1] && counts[0] <= counts[2] && counts[0] <= counts[3] && counts[0] <= counts[4] && counts[0] <= counts[5] ? 1
        : counts[5] < counts[0] && counts[5] < counts[1] && counts[5] < counts[2] && counts[5] < counts[3] && counts[5] < counts[4] ? 6
        : counts[4] < counts[0] && counts[4] < counts[1] && counts[4] < counts[2] && counts[4] < counts[3] && counts[4] < counts[5] ? 5
        : counts[2] < counts[0] && counts[2] < counts[1] && counts[2] < counts[3] && counts[2] < counts[4] && counts[2] < counts[5] ? 3
        : counts[3] < counts[0] && counts[3] < counts[1] && counts[3] < counts[2] && counts[3] < counts[4] && counts[3] < counts[5] ? 4 : 2;
  }

  //Full encoding
  public void encode(SequenceParser sequence)  {
    // bytes is replaced but codewords and codewordCount are not, so a second call without reset()
    // appends to the earlier output.
    bytes = sequence.selectCodes(true);
    symbolInfo = sequence.getElementList();
    // no mode set: encode in segments
    if (mode == 0) {
    	encodeSegment(bytes,0,bytes.length);
    } else { 
    	encodeWithMode(bytes,0,bytes.length,mode);
    } 
  }
  
  public int[] getCodewords(){
	 return codewords;
  }

  //codeword count
  public int getCodewordCount(){ 
  	return codewordCount;
  }
}
