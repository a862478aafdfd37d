/*
 * Builds a phrase query on one field from single strings. add appends each value to values and its
 * position, or null, to positions at the same index, so the lists stay parallel. slop defaults to
 * 0.
 */
package com.eldero.searchcore.client.query.base;

import java.util.ArrayList;
import java.util.List;

public class PhraseQuery extends AbsQuery {

    private int slop = 0;

    private List<String> values = new ArrayList<String>();

    private List<Integer> positions = new ArrayList<Integer>();

    @Deprecated
    public PhraseQuery() {
        setQueryType(QueryType.PHRASE);
    }

    public PhraseQuery(String field) {
        setQueryType(QueryType.PHRASE);
        this.field = field;
    }

    /**
     * Stores the string with a null position, so no explicit position is recorded for it.
     */
    public void add(String str) {
        add(str, null);
    }

    public void add(String str, Integer position) {

        values.add(str);

        positions.add(position);
    }

    public int getSlop() {
        return slop;
    }

    public void setSlop(int slop) {
        this.slop = slop;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * Setting values without matching positions breaks the pairing by index that add keeps.
     */
    public void setValues(List<String>values) {
        this.values = values;
    }

    public List<Integer> getPositions() {
        return positions;
    }

    public void setPositions(List<Integer> positions) {
        this.positions = positions;
    }
}
