/*
 * Sorts an integer list ascending by copying it into an int array, sorting the array, and writing
 * the values back into the same list.
 */
package com.bytedance.sdk.openadsdk.mediation.waterfall;

import com.bytedance.JProtect;

import java.util.List;

public class WaterfallSorter {

    // Insertion sort, ascending, in place.
    @JProtect
    public static void sortAscending(List<Integer> values) {
        if (values == null || values.size() <= 1) return;
        int count = values.size();
        int[] arr = new int[count];
        for (int i = 0; i < count; i++) {
            arr[i] = values.get(i);
        }
        for (int i = 1; i < count; i++) {
            int key = arr[i];
            int j = i;
            // Strict > keeps equal values in order; [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            while (j > 0 && arr[j - 1] > key) {
                arr[j] = arr[j - 1];
                j--;
            }
            arr[j] = key;
        }
        values.clear();
        for (int val : arr) {
            values.add(val);
        }
    }
}
