/*
 * Stores the markers that SequenceParser.compile records, in insertion order, and answers lookups
 * over them. Each finder walks the list from index 0 and returns the first element it reaches
 * whose type matches, or null if none does. findEciAt also requires a matching recorded position.
 * Type codes come from SequenceParser's OP_ constants, and testMode is read there too, so the two
 * classes are compiled against each other.
 */
package com.app.cache;

import java.util.ArrayList;

public class ElementList {

    /**
     * Nothing removes duplicates, so two markers of the same type can both be stored and only the
     * earlier one is found by the finders.
     */
    private ArrayList<Element> items = new ArrayList<Element>();

    /**
     * Types are compared with ==, so any int code can be looked up, including ones SequenceParser
     * never produces; such lookups return null.
     */
    public Element findByType(int type) {
        int i = 0;
        boolean bool = SequenceParser.testMode;
        while (i < items.size()) {
            Element element = items.get(i);
            if (element.getType() == type)
                return element;
            i++;
            if (bool)
                break;
        }
        return null;
    }

    public void clear() {
        items.clear();
    }

    /**
     * For markers, compile passes the op code as type, the marker value as firstValue (0 for
     * value-less markers) and the current code-buffer index as secondValue.
     */
    public void add(int type, int firstValue, int secondValue) {
        Element element = new Element(type, firstValue, secondValue);
        items.add(element);
    }

    /**
     * Any of the three end-tag op codes matches, so the caller gets whichever end tag came first
     * without knowing which form it was.
     */
    public Element findEndMarker() {
        int i = 0;
        boolean flag = SequenceParser.testMode;
        while (i < items.size()) {
            Element element = items.get(i);
            if (element.getType() == SequenceParser.OP_END_C || element.getType() == SequenceParser.OP_END_B || element.getType() == SequenceParser.OP_END_A)
                return element;
            i++;
            if (flag)
                break;
        }
        return null;
    }

    /**
     * position is compared with secondValue, which compile sets to the index in the code array
     * where the marker occurred, not the index in the input string.
     */
    public Element findEciAt(int position) {
        int i = 0;
        boolean flag = SequenceParser.testMode;
        while (i < items.size()) {
            Element element = items.get(i);
            if (element.getType() == SequenceParser.OP_ECI && element.getSecondValue() == position)
                return element;
            i++;
            if (flag)
                break;
        }
        return null;
    }

    public Element findStructuredAppend() {
        int i = 0;
        boolean flag = SequenceParser.testMode;
        while (i < items.size()) {
            Element element = items.get(i);
            if (element.getType() == SequenceParser.OP_STRUCTURED_APPEND)
                return element;
            i++;
            if (flag)
                break;
        }
        return null;
    }

    public Element findFileId() {
        int i = 0;
        boolean flag = SequenceParser.testMode;
        while (i < items.size()) {
            Element element = items.get(i);
            if (element.getType() == SequenceParser.OP_FILE_ID)
                return element;
            i++;
            if (flag)
                break;
        }
        return null;
    }

}
