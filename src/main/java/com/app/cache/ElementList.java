package com.app.cache;

import java.util.ArrayList;

public class ElementList {

    private ArrayList items = new ArrayList();

    public Element findByType(int type) {
        int i = 0;
        boolean bool = SequenceParser.testMode;
        while (i < items.size()) {
            Element element = (Element)items.get(i);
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
            Element itemset = (Element)items.get(j);
            if (itemset.getType() == 2753538 || itemset.getType() == 2753537 || itemset.getType() == 2753536)
                return itemset;
            j++;
            if (flag)
                break;
        }
        return null;
    }

    public Element findByGroupValue(int i) {
        int m = 0;
        boolean flag = SequenceParser.testMode;
        while (m < items.size()) {
            Element element = (Element)items.get(m);
            if (element.getType() == 2753024 && element.getSecondValue() == i)
                return element;
            m++;
            if (flag)
                break;
        }
        return null;
    }

    public Element findTypeLMarker() {
        int j = 0;
        boolean flag = SequenceParser.testMode;
        while (j < items.size()) {
            Element element = (Element)items.get(j);
            if (element.getType() == 2756608)
                return element;
            j++;
            if (flag)
                break;
        }
        return null;
    }

    public Element findTypeMMarker() {
        int j = 0;
        boolean flag = SequenceParser.testMode;
        while (j < items.size()) {
            Element element = (Element)items.get(j);
            if (element.getType() == 2756609)
                return element;
            j++;
            if (flag)
                break;
        }
        return null;
    }

}
