package com.app.cache;

import java.util.ArrayList;

public class ElementList {

    private ArrayList<Element> items = new ArrayList<Element>();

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

    public void add(int i, int j, int k) {
        Element element = new Element(i, j, k);
        items.add(element);
    }

    public Element findEndMarker() {
        int j = 0;
        boolean flag = SequenceParser.testMode;
        while (j < items.size()) {
            Element element = items.get(j);
            if (element.getType() == SequenceParser.OP_END_C || element.getType() == SequenceParser.OP_END_B || element.getType() == SequenceParser.OP_END_A)
                return element;
            j++;
            if (flag)
                break;
        }
        return null;
    }

    public Element findEciAt(int i) {
        int m = 0;
        boolean flag = SequenceParser.testMode;
        while (m < items.size()) {
            Element element = items.get(m);
            if (element.getType() == SequenceParser.OP_ECI && element.getSecondValue() == i)
                return element;
            m++;
            if (flag)
                break;
        }
        return null;
    }

    public Element findStructuredAppend() {
        int j = 0;
        boolean flag = SequenceParser.testMode;
        while (j < items.size()) {
            Element element = items.get(j);
            if (element.getType() == SequenceParser.OP_STRUCTURED_APPEND)
                return element;
            j++;
            if (flag)
                break;
        }
        return null;
    }

    public Element findFileId() {
        int j = 0;
        boolean flag = SequenceParser.testMode;
        while (j < items.size()) {
            Element element = items.get(j);
            if (element.getType() == SequenceParser.OP_FILE_ID)
                return element;
            j++;
            if (flag)
                break;
        }
        return null;
    }

}
