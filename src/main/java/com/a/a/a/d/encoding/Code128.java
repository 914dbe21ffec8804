/*
 * Turns a sequence of Code 128 symbol values into a flat array of LayoutState bar and space
 * elements. The first value must be a start value (103, 104 or 105), which selects one of three
 * start patterns. Every later value indexes the PATTERNS table, and a seven-element stop pattern
 * closes the layout. addChecksum appends a weighted modulo-103 value to the same array, so
 * buildElements draws it like any other value. Subclasses supply the values through getEncodedData
 * and narrow isValidChar, and they share writePattern and the width tables.
 */
package com.a.a.a.d.encoding;

import com.syderix.render.shape.LayoutState;
import com.syderix.render.shape.Symbol;
import com.app.cache.SequenceParser;
import com.talrivo.codec.charset.CharCodes;
import com.syderix.engine.layout.symbology.BarcodeModel;

public class Code128 extends BarcodeModel{
	
	public static boolean toggle=false;
  

    // -- Static objects --


    private static int BAR_1 = 1;
    /**
     * Widths count modules. Whether an element is a bar or a space comes from its position in a
     * pattern (writePattern makes even positions bars and odd positions spaces), not from which of
     * these constants supplies the width.
     */
    private static int BAR_2 = 2;
    private static int BAR_3 = 3;
    private static int BAR_4 = 4;

    private static int SPACE_1 = 1;
    private static int SPACE_2 = 2;
    private static int SPACE_3 = 3;
    private static int SPACE_4 = 4;


    /**
     * Matches the six widths in each start pattern and PATTERNS row. encodedLength multiplies by
     * it, so a pattern of another length would leave the layout too short or too long.
     */
    protected static int ELEMENTS_PER_CHAR = 6;

    /**
     * Start values sit just past the 0 to 102 range of PATTERNS. buildElements only compares
     * dataCodes[0] against them and never uses them as a table index.
     */
    protected static int START_A = 103;
    protected static int START_B = 104;
    protected static int START_C = 105;

    protected static int CODE_A = 101;
    protected static int CODE_B = 100;
    protected static int CODE_C = 99;

    protected static int SHIFT = 98;


    protected static int[] START_A_PATTERN = {BAR_2, SPACE_1, BAR_1, SPACE_4, BAR_1, SPACE_2};
    protected static int[] START_B_PATTERN = {BAR_2, SPACE_1, BAR_1, SPACE_2, BAR_1, SPACE_4};
    protected static int[] START_C_PATTERN = {BAR_2, SPACE_1, BAR_1, SPACE_2, BAR_3, SPACE_2};

    /**
     * Seven widths, so under the even-bar rule both the first and the last element are bars.
     */
    protected static int[] STOP_PATTERN = {BAR_2, SPACE_3, BAR_3, SPACE_1, BAR_1, SPACE_1, BAR_2};

    /**
     * Indexed by symbol value 0 to 102, with six widths per row in bar, space order; row 0 totals
     * 2+1+2+2+2+2 = 11 modules.
     */
    protected static int[][] PATTERNS = {

        {BAR_2, SPACE_1, BAR_2, SPACE_2, BAR_2, SPACE_2},    // 0

        {BAR_2, SPACE_2, BAR_2, SPACE_1, BAR_2, SPACE_2},    // 1

        {BAR_2, SPACE_2, BAR_2, SPACE_2, BAR_2, SPACE_1},    // 2

        {BAR_1, SPACE_2, BAR_1, SPACE_2, BAR_2, SPACE_3},    // 3

        {BAR_1, SPACE_2, BAR_1, SPACE_3, BAR_2, SPACE_2},    // 4

        {BAR_1, SPACE_3, BAR_1, SPACE_2, BAR_2, SPACE_2},    // 5

        {BAR_1, SPACE_2, BAR_2, SPACE_2, BAR_1, SPACE_3},    // 6

        {BAR_1, SPACE_2, BAR_2, SPACE_3, BAR_1, SPACE_2},    // 7

        {BAR_1, SPACE_3, BAR_2, SPACE_2, BAR_1, SPACE_2},    // 8

        {BAR_2, SPACE_2, BAR_1, SPACE_2, BAR_1, SPACE_3},    // 9

        {BAR_2, SPACE_2, BAR_1, SPACE_3, BAR_1, SPACE_2},    //10

        {BAR_2, SPACE_3, BAR_1, SPACE_2, BAR_1, SPACE_2},    //11

        {BAR_1, SPACE_1, BAR_2, SPACE_2, BAR_3, SPACE_2},    //12

        {BAR_1, SPACE_2, BAR_2, SPACE_1, BAR_3, SPACE_2},    //13

        {BAR_1, SPACE_2, BAR_2, SPACE_2, BAR_3, SPACE_1},    //14

        {BAR_1, SPACE_1, BAR_3, SPACE_2, BAR_2, SPACE_2},    //15

        {BAR_1, SPACE_2, BAR_3, SPACE_1, BAR_2, SPACE_2},    //16

        {BAR_1, SPACE_2, BAR_3, SPACE_2, BAR_2, SPACE_1},    //17

        {BAR_2, SPACE_2, BAR_3, SPACE_2, BAR_1, SPACE_1},    //18

        {BAR_2, SPACE_2, BAR_1, SPACE_1, BAR_3, SPACE_2},    //19

        {BAR_2, SPACE_2, BAR_1, SPACE_2, BAR_3, SPACE_1},    //20

        {BAR_2, SPACE_1, BAR_3, SPACE_2, BAR_1, SPACE_2},    //21

        {BAR_2, SPACE_2, BAR_3, SPACE_1, BAR_1, SPACE_2},    //22

        {BAR_3, SPACE_1, BAR_2, SPACE_1, BAR_3, SPACE_1},    //23

        {BAR_3, SPACE_1, BAR_1, SPACE_2, BAR_2, SPACE_2},    //24

        {BAR_3, SPACE_2, BAR_1, SPACE_1, BAR_2, SPACE_2},    //25

        {BAR_3, SPACE_2, BAR_1, SPACE_2, BAR_2, SPACE_1},    //26

        {BAR_3, SPACE_1, BAR_2, SPACE_2, BAR_1, SPACE_2},    //27

        {BAR_3, SPACE_2, BAR_2, SPACE_1, BAR_1, SPACE_2},    //28

        {BAR_3, SPACE_2, BAR_2, SPACE_2, BAR_1, SPACE_1},    //29

        {BAR_2, SPACE_1, BAR_2, SPACE_1, BAR_2, SPACE_3},    //30

        {BAR_2, SPACE_1, BAR_2, SPACE_3, BAR_2, SPACE_1},    //31

        {BAR_2, SPACE_3, BAR_2, SPACE_1, BAR_2, SPACE_1},    //32

        {BAR_1, SPACE_1, BAR_1, SPACE_3, BAR_2, SPACE_3},    //33

        {BAR_1, SPACE_3, BAR_1, SPACE_1, BAR_2, SPACE_3},    //34

        {BAR_1, SPACE_3, BAR_1, SPACE_3, BAR_2, SPACE_1},    //35

        {BAR_1, SPACE_1, BAR_2, SPACE_3, BAR_1, SPACE_3},    //36

        {BAR_1, SPACE_3, BAR_2, SPACE_1, BAR_1, SPACE_3},    //37

        {BAR_1, SPACE_3, BAR_2, SPACE_3, BAR_1, SPACE_1},    //38

        {BAR_2, SPACE_1, BAR_1, SPACE_3, BAR_1, SPACE_3},    //39

        {BAR_2, SPACE_3, BAR_1, SPACE_1, BAR_1, SPACE_3},    //40

        {BAR_2, SPACE_3, BAR_1, SPACE_3, BAR_1, SPACE_1},    //41

        {BAR_1, SPACE_1, BAR_2, SPACE_1, BAR_3, SPACE_3},    //42

        {BAR_1, SPACE_1, BAR_2, SPACE_3, BAR_3, SPACE_1},    //43

        {BAR_1, SPACE_3, BAR_2, SPACE_1, BAR_3, SPACE_1},    //44

        {BAR_1, SPACE_1, BAR_3, SPACE_1, BAR_2, SPACE_3},    //45

        {BAR_1, SPACE_1, BAR_3, SPACE_3, BAR_2, SPACE_1},    //46

        {BAR_1, SPACE_3, BAR_3, SPACE_1, BAR_2, SPACE_1},    //47

        {BAR_3, SPACE_1, BAR_3, SPACE_1, BAR_2, SPACE_1},    //48

        {BAR_2, SPACE_1, BAR_1, SPACE_3, BAR_3, SPACE_1},    //49

        {BAR_2, SPACE_3, BAR_1, SPACE_1, BAR_3, SPACE_1},    //50

        {BAR_2, SPACE_1, BAR_3, SPACE_1, BAR_1, SPACE_3},    //51

        {BAR_2, SPACE_1, BAR_3, SPACE_3, BAR_1, SPACE_1},    //52

        {BAR_2, SPACE_1, BAR_3, SPACE_1, BAR_3, SPACE_1},    //53

        {BAR_3, SPACE_1, BAR_1, SPACE_1, BAR_2, SPACE_3},    //54

        {BAR_3, SPACE_1, BAR_1, SPACE_3, BAR_2, SPACE_1},    //55

        {BAR_3, SPACE_3, BAR_1, SPACE_1, BAR_2, SPACE_1},    //56

        {BAR_3, SPACE_1, BAR_2, SPACE_1, BAR_1, SPACE_3},    //57

        {BAR_3, SPACE_1, BAR_2, SPACE_3, BAR_1, SPACE_1},    //58

        {BAR_3, SPACE_3, BAR_2, SPACE_1, BAR_1, SPACE_1},    //59

        {BAR_3, SPACE_1, BAR_4, SPACE_1, BAR_1, SPACE_1},    //60

        {BAR_2, SPACE_2, BAR_1, SPACE_4, BAR_1, SPACE_1},    //61

        {BAR_4, SPACE_3, BAR_1, SPACE_1, BAR_1, SPACE_1},    //62

        {BAR_1, SPACE_1, BAR_1, SPACE_2, BAR_2, SPACE_4},    //63

        {BAR_1, SPACE_1, BAR_1, SPACE_4, BAR_2, SPACE_2},    //64

        {BAR_1, SPACE_2, BAR_1, SPACE_1, BAR_2, SPACE_4},    //65

        {BAR_1, SPACE_2, BAR_1, SPACE_4, BAR_2, SPACE_1},    //66

        {BAR_1, SPACE_4, BAR_1, SPACE_1, BAR_2, SPACE_2},    //67

        {BAR_1, SPACE_4, BAR_1, SPACE_2, BAR_2, SPACE_1},    //68

        {BAR_1, SPACE_1, BAR_2, SPACE_2, BAR_1, SPACE_4},    //69

        {BAR_1, SPACE_1, BAR_2, SPACE_4, BAR_1, SPACE_2},    //70

        {BAR_1, SPACE_2, BAR_2, SPACE_1, BAR_1, SPACE_4},    //71

        {BAR_1, SPACE_2, BAR_2, SPACE_4, BAR_1, SPACE_1},    //72

        {BAR_1, SPACE_4, BAR_2, SPACE_1, BAR_1, SPACE_2},    //73

        {BAR_1, SPACE_4, BAR_2, SPACE_2, BAR_1, SPACE_1},    //74

        {BAR_2, SPACE_4, BAR_1, SPACE_2, BAR_1, SPACE_1},    //75

        {BAR_2, SPACE_2, BAR_1, SPACE_1, BAR_1, SPACE_4},    //76

        {BAR_4, SPACE_1, BAR_3, SPACE_1, BAR_1, SPACE_1},    //77

        {BAR_2, SPACE_4, BAR_1, SPACE_1, BAR_1, SPACE_2},    //78

        {BAR_1, SPACE_3, BAR_4, SPACE_1, BAR_1, SPACE_1},    //79

        {BAR_1, SPACE_1, BAR_1, SPACE_2, BAR_4, SPACE_2},    //80

        {BAR_1, SPACE_2, BAR_1, SPACE_1, BAR_4, SPACE_2},    //81

        {BAR_1, SPACE_2, BAR_1, SPACE_2, BAR_4, SPACE_1},    //82

        {BAR_1, SPACE_1, BAR_4, SPACE_2, BAR_1, SPACE_2},    //83

        {BAR_1, SPACE_2, BAR_4, SPACE_1, BAR_1, SPACE_2},    //84

        {BAR_1, SPACE_2, BAR_4, SPACE_2, BAR_1, SPACE_1},    //85

        {BAR_4, SPACE_1, BAR_1, SPACE_2, BAR_1, SPACE_2},    //86

        {BAR_4, SPACE_2, BAR_1, SPACE_1, BAR_1, SPACE_2},    //87

        {BAR_4, SPACE_2, BAR_1, SPACE_2, BAR_1, SPACE_1},    //88

        {BAR_2, SPACE_1, BAR_2, SPACE_1, BAR_4, SPACE_1},    //89

        {BAR_2, SPACE_1, BAR_4, SPACE_1, BAR_2, SPACE_1},    //90

        {BAR_4, SPACE_1, BAR_2, SPACE_1, BAR_2, SPACE_1},    //91

        {BAR_1, SPACE_1, BAR_1, SPACE_1, BAR_4, SPACE_3},    //92

        {BAR_1, SPACE_1, BAR_1, SPACE_3, BAR_4, SPACE_1},    //93

        {BAR_1, SPACE_3, BAR_1, SPACE_1, BAR_4, SPACE_1},    //94

        {BAR_1, SPACE_1, BAR_4, SPACE_1, BAR_1, SPACE_3},    //95

        {BAR_1, SPACE_1, BAR_4, SPACE_3, BAR_1, SPACE_1},    //96

        {BAR_4, SPACE_1, BAR_1, SPACE_1, BAR_1, SPACE_3},    //97

        {BAR_4, SPACE_1, BAR_1, SPACE_3, BAR_1, SPACE_1},    //98

        {BAR_1, SPACE_1, BAR_3, SPACE_1, BAR_4, SPACE_1},    //99

        {BAR_1, SPACE_1, BAR_4, SPACE_1, BAR_3, SPACE_1},    //100

        {BAR_3, SPACE_1, BAR_1, SPACE_1, BAR_4, SPACE_1},    //101

        {BAR_4, SPACE_1, BAR_1, SPACE_1, BAR_3, SPACE_1}     //102

    };

	
	{
		// Sets the inherited model settings. Java runs this before a subclass's own initializer,
		// so subclasses keep these values and replace only what they assign, such as id.
		id=22;
		withChecksum=true;
		terminated=false;
		startAlign = ALIGN_START;
		leftAlign = ALIGN_CENTER;
		rightAlign = ALIGN_CENTER;
		endAlign = ALIGN_CENTER;
		gap = 2;
		offset=0;
	}

    // -- Internal implementation --




    private int encodedLength (int[] codePoints) {

        // One six-element slot for each value, the start value at index 0 included, plus the stop
        // pattern. For example {104, 33, 34, 102} gives 4*6 + 7 = 31 elements, exactly what
        // buildElements writes when the first value is a start value.
        return (codePoints.length * ELEMENTS_PER_CHAR) + STOP_PATTERN.length;

    }


  
   /**
    * Copies pattern widths into consecutive layout slots starting at index, sets each slot's kind
    * by its position and sets no gap after any element. It returns the index just past the last
    * slot written, which each caller passes to its next call. The slots must already hold
    * LayoutState objects, and there must be room for pattern.length entries, or the array access
    * throws.
    */
   protected int writePattern (LayoutState[] layout, int index, int[] pattern, boolean terminate) {
	   
	   boolean b=toggle;

	    for (int i=0; i < pattern.length; i++) {

	        if (i % 2 == 0) {

	        	layout[index].setKind(LayoutState.BAR);
	            if (b) layout[index].setKind(LayoutState.SPACE);
	        } else {

	            layout[index].setKind(LayoutState.SPACE);

	        }

	        layout[index].setUnits(pattern[i]);
	        layout[index].setGapAfter(false);
	      
	        index++;
	        if(b) { break;}

	    }

	    return index;

	}
	

    // -- Encoding utilities --


    @Override
    protected boolean isValidChar (int codePoint) {

        // The widest range in this family: any code point from 0 to 127.
        return (codePoint >= 0 && codePoint <= 127);

    }


   @Override
public int[] prepareData (int[] codePoints) {

        return SequenceParser.keepTextCodes(codePoints);

    }

    @Override
	public Symbol[] createSymbols (int[] dataCodes, boolean encodeCheckSymbols) {

        // Returns one symbol whose text decodes dataCodes exactly as given; nothing is added or
        // removed here.
        Symbol[] symbols = {new Symbol()};

        symbols[0].text = (CharCodes.decode(dataCodes));
        symbols[0].type = (symbolType);

        return symbols;

    }
    
    /**
     * Adds the start value with weight 1 and each later value weighted by its position, then
     * appends the sum modulo 103. An empty array throws at dataCodes[0].
     */
    @Override
	public int[] addChecksum (int[] dataCodes) {

    	boolean b=toggle;

         int n = dataCodes[0];

         for (int ptr=1; ptr<dataCodes.length; ptr++){

             n += dataCodes[ptr] * ptr;
             if(b) { break;}
         }

         

         // For {104, 33, 34}: 104 + 33*1 + 34*2 = 205, and 205 % 103 = 102, so 102 is appended and
         // later drawn as PATTERNS[102].
         return CharCodes.append(dataCodes, n % 103);

     }
    
    
    @Override
    public int[] getEncodedData (SequenceParser messageCoder) {

        // CodeWordEncoder turns the selected code points into symbol values. buildElements expects
        // that result to begin with a start value and to hold only values 0 to 102 after it.
        return CodeWordEncoder.encodeCodeWords(messageCoder.selectCodes(true));

    }


    @Override
	public LayoutState[] buildElements (int[] dataCodes) {

    	boolean b=toggle;
        LayoutState[] layout = new LayoutState[encodedLength(dataCodes)];


        // Every slot needs an object before writePattern calls its setters.
        for (int i=0; i<layout.length; i++) {

            layout[i] = (new LayoutState());
            if(b) {break;}

        }

        int index = 0;

        // The three start values differ, so at most one of these tests matches. If none matches,
        // no start pattern is drawn, the data patterns begin at element 0 and the last six slots
        // keep their freshly constructed state.
        if (dataCodes[0] == START_A) index = writePattern(layout, index, START_A_PATTERN, false);

        if (dataCodes[0] == START_B) index = writePattern(layout, index, START_B_PATTERN, false);

        if (dataCodes[0] == START_C) index = writePattern(layout, index, START_C_PATTERN, false);

        
        
        // Starts at 1 because dataCodes[0] was already drawn as the start pattern. Each later
        // value must be 0 to 102, or the PATTERNS lookup throws ArrayIndexOutOfBoundsException. A
        // check value appended by addChecksum is drawn here like the data.
        for (int i=1; i<dataCodes.length; i++) {

            index = writePattern(layout, index, PATTERNS[dataCodes[i]], false);
            if(b) { break;}

        }

       
        // Fills the final seven slots when a start pattern was written.
        index = writePattern(layout, index, STOP_PATTERN, true);

       

        return layout;

    }


    


}
