/*
 * Tests SpriteDecoder's createFrameState and colorTypeCode on sub-records built by hand. multi()
 * fills one Cell and one LabeledCell per rectangle, all at the same level. The first test feeds
 * one decoder a pending record and then a plain one with null bounds. The decoder must therefore
 * carry the pending layout from one call into the next.
 */
package app.data.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SpriteDecoder's rules for the sub-records of live-view datagrams. */
@RunWith(RobolectricTestRunner.class)
public class SpriteDecoderTest {

    /**
     * The count is a byte cast of the array length, so more than 127 rectangles would wrap
     * negative. Null rectangles are passed to setBounds as they are.
     */
    private static DataBlock.MultiRegion multi(boolean pending, Rect... bounds) {
        DataBlock.MultiRegion r = new DataBlock.MultiRegion();
        r.pending = pending;
        r.count = (byte) bounds.length;
        r.cells = new DataBlock.Cell[bounds.length];
        r.slots = new DataBlock.LabeledCell[bounds.length];
        for (int i = 0; i < bounds.length; i++) {
            r.cells[i] = new DataBlock.Cell();
            r.cells[i].setBounds(bounds[i]);
            r.slots[i] = new DataBlock.LabeledCell();
            // Every slot gets the same level so that the first test can show it is not carried
            // over.
            r.slots[i].setLevel((byte) 0x0C);
        }
        return r;
    }

    @Test
    public void aPendingMultiRecordsLayoutIsCopiedIntoTheNextOne() {
        SpriteDecoder decoder = new SpriteDecoder();
        DataBlock.SubRecord first = new DataBlock.SubRecord();
        first.multi = multi(true, new Rect(1, 2, 3, 4), new Rect(5, 6, 7, 8));
        // The result is ignored: this call only leaves the pending layout in the decoder.
        decoder.createFrameState(first);

        DataBlock.SubRecord next = new DataBlock.SubRecord();
        // Null bounds here mean any rectangle in the result must come from the first record.
        next.multi = multi(false, null, null);
        SpriteDecoder.FrameState state = decoder.createFrameState(next);

        assertEquals(2, state.count);
        // Both indices and entries hold the first record's rectangles in their original order.
        assertEquals(new Rect(5, 6, 7, 8), state.indices[1].getBounds());
        assertEquals(new Rect(1, 2, 3, 4), state.entries[0].getBounds());
        // level 0x0C is not one multi records keep
        assertEquals(0, state.indices[0].getLevel());
    }

    @Test
    public void aKindCountsOnlyWithinItsRecordTypesRange() {
        SpriteDecoder decoder = new SpriteDecoder();
        DataBlock.SubRecord large = new DataBlock.SubRecord();
        large.large = new DataBlock.WideMultiRegion();
        // 0x11 is 17: a wide record reports that kind, but the same kind in a multi record gives
        // 0.
        large.large.kind = 0x11;
        DataBlock.SubRecord multi = new DataBlock.SubRecord();
        multi.multi = new DataBlock.MultiRegion();
        multi.multi.kind = 0x11;

        assertEquals(17, decoder.colorTypeCode(large));
        assertEquals(0, decoder.colorTypeCode(multi));
        // A sub-record with no region set yields no frame state.
        assertNull(decoder.createFrameState(new DataBlock.SubRecord()));
    }
}
