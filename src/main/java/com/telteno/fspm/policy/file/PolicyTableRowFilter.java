package com.telteno.fspm.policy.file;

import com.telteno.fspm.policy.PolicyTableRow;

/**
 * Filters table row.
 */
public interface PolicyTableRowFilter {

    /**
     * Checks whether {@link PolicyTableRow} should be included in policy file table.
     * @param row Row which should be examined.
     * @return True if row should be included in table.
     */
    boolean include(PolicyTableRow row);
}
