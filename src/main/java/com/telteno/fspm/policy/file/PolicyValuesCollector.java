/*
 * Accumulates parser callbacks into one oid-to-string map. Plain values are stored as given. A
 * table's rows are buffered between startTable and endTable, then stored under the table's oid as
 * a Gson JSON array of row lists. Rows and endTable calls that arrive with no open table are
 * ignored.
 */
package com.telteno.fspm.policy.file;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to the policy file parser and adds parsed values in the map.
 */
public class PolicyValuesCollector extends AbstractPolicyFileBuilder {

    private final Map<String,String> oidToValueMap = new HashMap<>();
    private String currentTableOid;
    private List<List<String>> currentTableRows;
    private final Gson gson = new Gson();

    @Override
    public void addValue(String oid, String value) {
        // A repeated oid replaces the earlier value, including a table stored under that oid.
        oidToValueMap.put(oid, value);
    }

    @Override
    public void startTable(String oid) {
        // Calling startTable again before endTable discards the rows buffered so far.
        currentTableOid = oid;
        currentTableRows = new ArrayList<>();
    }

    @Override
    public void addRow(List<String> values) {
        if (currentTableOid != null) {
            currentTableRows.add(values);
        }

    }

    @Override
    public void endTable() {
        if (currentTableOid != null) {
            oidToValueMap.put(currentTableOid, gson.toJson(currentTableRows));
            currentTableOid = null;
            currentTableRows = null;
        }
    }

    public Map<String, String> getOidToValueMap() {
        return oidToValueMap;
    }
}
