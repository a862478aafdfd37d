/*
 * Builds a multi-phrase query on one field. Each add call appends one string array to values and
 * its position to positions at the same index, so the two lists stay parallel. The position is
 * null when none is given, and slop starts at 0.
 */
package com.eldero.searchcore.client.query.base;

import java.util.ArrayList;
import java.util.List;

public class MultiPhraseQuery extends AbsQuery {

    private int slop = 0;

    private List<String[]> values = new ArrayList<String[]>();

    private List<Integer> positions = new ArrayList<Integer>();

    @Deprecated
    public MultiPhraseQuery() {
        setQueryType(QueryType.MULTI_PHRASE);
    }

    public MultiPhraseQuery(String field) {
        setQueryType(QueryType.MULTI_PHRASE);
        this.field = field;
    }

    /**
     * Wraps the single string in a one-element array and stores it with a null position.
     */
    public void add(String str) {
       String[] strArray = new String[1];
       strArray[0] = str;
       add(strArray, null);
    }

    public void add(String[] str, Integer position) {

        values.add(str);

        positions.add(position);
    }

    public int getSlop() {
        return slop;
    }

    public void setSlop(int slop) {
        this.slop = slop;
    }

    public List<String[]> getValues() {
        return values;
    }

    /**
     * Replacing values or positions on their own can leave the two lists with different lengths,
     * which breaks the index pairing that add keeps.
     */
    public void setValues(List<String[]>values) {
        this.values = values;
    }

    public List<Integer> getPositions() {
        return positions;
    }

    public void setPositions(List<Integer> positions) {
        this.positions = positions;
    }
}
