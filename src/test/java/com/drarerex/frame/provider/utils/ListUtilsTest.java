/*
 * Checks list helpers against null and empty input, copies whose elements must be distinct
 * objects, and reordering of a list of ids in place.
 */
package com.drarerex.frame.provider.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ListUtilsTest {

    /**
     * Lane has a mutable flag, so a change made through one list can be looked for in the other.
     */
    static class Lane {
        String name;
        boolean isNotSelected;

        Lane(String name) {
            this.name = name;
        }
    }

    @Test
    public void emptinessIsNullSafe() {
        assertFalse(ListUtils.n(null));
        assertTrue(ListUtils.l(Collections.emptyList()));
        assertTrue(ListUtils.isNotEmpty(Collections.singletonList(1)));
        assertFalse(ListUtils.isArrayNotEmpty((Object[]) null));
    }

    @Test
    public void copyWithClassIsDeep() {
        List<Lane> lanes = Collections.singletonList(new Lane("Track A"));
        ArrayList<Lane> copy = ListUtils.b(lanes, Lane.class);
        // Setting the flag on the copied element lets the next asserts see whether the original
        // element is shared.
        copy.get(0).isNotSelected = true;
        assertNotSame(lanes.get(0), copy.get(0));
        assertEquals("Track A", copy.get(0).name);
        assertFalse(lanes.get(0).isNotSelected);
    }

    @Test
    public void removeDuplicatesAndMoveKeepOrder() {
        List<Long> ids = new ArrayList<>(Arrays.asList(3L, 1L, 3L, null, 2L, 1L));
        ListUtils.w(ids);
        assertEquals(Arrays.asList(3L, 1L, 2L), ids);
        // moveItem is given index 7, past the end of a three-item list, and still succeeds,
        // leaving the item last.
        assertTrue(ListUtils.moveItem(ids, 3L, 7));
        assertEquals(Arrays.asList(1L, 2L, 3L), ids);
        // An item that is not in the list makes moveItem report false.
        assertFalse(ListUtils.moveItem(ids, 9L, 0));
    }
}
