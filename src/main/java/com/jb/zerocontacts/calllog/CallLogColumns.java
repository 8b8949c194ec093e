/*
 * Builds the column-name arrays for the call log lists: the projection that queries call rows, and
 * the column set of the grouped rows built from them. Both arrays go through withSimColumn, so
 * with dual SIM enabled each gains one trailing column and the two stay aligned position for
 * position.
 */
package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.provider.CallLog.Calls;

import com.jb.zerocontacts.dualsim.SimFeatureManager;

import java.util.Arrays;

/**
 * Columns of the call log lists: the projection of the query, and the columns of the grouped rows
 * built from it, one per number group. With dual SIM both end with the SIM id column.
 */
class CallLogColumns {

    /**
     * This order fixes each column's index in the query result: the number is at 1, the date at 2
     * and the type at 4.
     */
    static String[] getProjection(Context context) {
        return withSimColumn(context, new String[] {
                Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.FEATURES,
                Calls.NEW, Calls.CACHED_NAME, Calls.CACHED_NUMBER_LABEL
        });
    }

    /**
     * Same order as the projection, with the group key at 6, then the group size and an empty
     * text column.
     */
    static String[] getMatrixColumns(Context context) {
        return withSimColumn(context, new String[] {
                Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.FEATURES,
                "group_key", Calls.CACHED_NAME, Calls.CACHED_NUMBER_LABEL, "group_size", "extra"
        });
    }

    private static String[] withSimColumn(Context context, String[] columns) {
        if (!SimFeatureManager.isDualSimEnabled(context)) {
            return columns;
        }
        // Copies into an array one slot longer so the SIM id name lands last; for example, nine
        // projection columns become ten, with the SIM column at index 9.
        String[] result = Arrays.copyOf(columns, columns.length + 1);
        result[columns.length] = SimFeatureManager.getFeature().getSimIdFieldName();
        return result;
    }
}
