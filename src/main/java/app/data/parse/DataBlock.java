/*
 * Parses one live-view datagram in the constructor into a header and at most one optional
 * sub-record. The 9-byte header gives the image's offset and length, both cut to the buffer, and a
 * type byte that picks which Part subclass reads next. Each subclass's read() first calls its
 * parent's, so a deeper type reads all of its ancestors' fields and then its own in one forward
 * pass over a shared ByteBuffer. The static read() helper marks a part filled once it has been
 * read. The constructor keeps the SubRecord only after that read completes without running out of
 * bytes.
 */
package app.data.parse;

import android.graphics.Rect;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * One live-view datagram from the camera. data is the datagram as received; extra holds the
 * frame's sub-record when one has been read (null otherwise). The image is the JPEG found at
 * imageOffset for imageLength bytes.
 *
 * Layout (big-endian): u16 header length (= imageOffset), u16 sequence, u32 image length,
 * u8 sub-record type (0 none, 1 region, 2 extended, 3 qualified, 4 colored, 5 multi, 6 large,
 * 7 pen, 8 edge, 9 linked), the sub-record's fields in the order each part's read() takes them,
 * then the JPEG from imageOffset.
 */
public class DataBlock {
    /**
     * Kept as given even when it is null or too short to parse; the other fields then keep their
     * defaults (offset and length 0, extra null).
     */
    public byte[] data;
    public SubRecord extra;
    public int imageOffset;
    public int imageLength;
    /**
     * Read as a signed short, so sequence values from 32768 to 65535 come out negative.
     */
    public short sequence;

    public DataBlock(byte[] data) {
        this.data = data;
        // Nine bytes is the minimum header: 2 for the header length, 2 for the sequence, 4 for the
        // image length and 1 for the sub-record type.
        if (data == null || data.length < 9) {
            return;
        }
        ByteBuffer b = ByteBuffer.wrap(data);
        // Masked so the header length is read as unsigned; 0xFFFF gives 65535 rather than -1.
        imageOffset = b.getShort() & 0xFFFF;
        sequence = b.getShort();
        imageLength = b.getInt();
        // A length running past the buffer is cut to what the buffer holds.
        if (imageOffset > data.length) {
            imageOffset = data.length;
        }
        // Example: a 1000-byte datagram with header length 16 and image length 5000 ends with
        // imageLength 984. A negative length, from a u32 above 2^31, is cut the same way. If
        // imageOffset was cut to data.length, imageLength becomes 0.
        if (imageLength < 0 || imageLength > data.length - imageOffset) {
            imageLength = data.length - imageOffset;
        }
        // The sub-record starts right after the header at buffer position 9, whatever imageOffset
        // says. The byte is signed, so values above 127 come out negative and fall to the default
        // case like other unknown types.
        int type = b.get();
        if (type == 0) {
            return;
        }
        SubRecord se = new SubRecord();
        try {
            // Each case fills exactly one SubRecord field, so a parsed frame carries a single
            // part.
            switch (type) {
                case 1: se.region = read(b, new Region()); break;
                case 2: se.extended = read(b, new ExtendedRegion()); break;
                case 3: se.qualified = read(b, new QualifiedRegion()); break;
                case 4: se.colored = read(b, new ColorRegion()); break;
                case 5: se.multi = read(b, new MultiRegion()); break;
                case 6: se.large = read(b, new WideMultiRegion()); break;
                case 7: se.pen = read(b, new Pen()); break;
                case 8: se.edge = read(b, new Edge()); break;
                case 9: se.linked = read(b, new Linked()); break;
                default: return;
            }
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            // A truncated sub-record is dropped; the image is still usable.
            return;
        }
        // Reached only when the chosen part was read in full; every return above leaves extra
        // null.
        se.kind = (short) type;
        extra = se;
    }

    /**
     * Sets filled only after read() returns, so a part whose read throws is never marked filled.
     */
    private static <T extends Part> T read(ByteBuffer b, T part) {
        part.read(b);
        part.filled = true;
        return part;
    }

    /** A part of a sub-record; filled once it carries data. attrs holds its yes/no flags. */
    public static class Part {
        public boolean filled;
        public byte kind;
        /**
         * The 32-bit flag word read right after kind. The is...() accessors of each subclass test
         * fixed bits of it, and subclasses use higher bit numbers on top of their parent's.
         */
        public int attrs;

        public boolean isFilled() {
            return filled;
        }

        /**
         * Tests bit n of attrs; for attrs 0x05, bit(0) and bit(2) are true and bit(1) is false.
         */
        protected boolean bit(int n) {
            return (attrs & (1 << n)) != 0;
        }

        /**
         * Reads 5 bytes, one for kind and four for attrs; every subclass read() starts here
         * through its chain of super calls.
         */
        void read(ByteBuffer b) {
            kind = b.get();
            attrs = b.getInt();
        }
    }

    /** A grid cell: its level and its bounds on the frame. */
    public static class Cell {
        private byte level;
        private Rect bounds;

        public byte getLevel() {
            return level;
        }

        public void setLevel(byte level) {
            this.level = level;
        }

        public Rect getBounds() {
            return bounds;
        }

        public void setBounds(Rect bounds) {
            this.bounds = bounds;
        }

        /**
         * Reads 9 bytes: the level, then left, top, right and bottom as signed shorts into the
         * Rect.
         */
        void read(ByteBuffer b) {
            level = b.get();
            bounds = new Rect(b.getShort(), b.getShort(), b.getShort(), b.getShort());
        }
    }

    /** A cell of a multi or large record's slot list. */
    public static class LabeledCell extends Cell {
    }

    /** A stroke: pen and edge records. */
    public static class Stroke extends Part {
        public short code3;
        public int width, height, dx, dy, radius, sweep;

        public boolean isBold() { return bit(0); }
        public boolean isStrike() { return bit(1); }
        public boolean isOutlined() { return bit(2); }
        public boolean isShadowed() { return bit(3); }
        public boolean isItalic() { return bit(4); }
        public boolean isDashed() { return bit(5); }
        public boolean isUnderline() { return bit(6); }
        public boolean isWide() { return bit(7); }

        @Override
        void read(ByteBuffer b) {
            super.read(b);
            // Seven shorts add 14 bytes to the 5 from Part, 19 in all. Each signed short widens to
            // int with its sign kept, so 0xFFFF in width becomes -1.
            code3 = b.getShort();
            width = b.getShort();
            height = b.getShort();
            dx = b.getShort();
            dy = b.getShort();
            radius = b.getShort();
            sweep = b.getShort();
        }
    }

    public static class Pen extends Stroke {
    }

    public static class Edge extends Stroke {
        /**
         * Edge uses bits 8 to 12, above Stroke's 0 to 7, so both sets can be tested on the same
         * attrs word.
         */
        public boolean isInset() { return bit(8); }
        public boolean isClosed() { return bit(9); }
        public boolean isCapped() { return bit(10); }
        public boolean isMirrored() { return bit(11); }
        public boolean isFlipped() { return bit(12); }
    }

    public static class Region extends Part {
        public short code2;
        public int left, top, right, bottom, mode, shade;
        public byte layer;
        public byte count;
        public Cell[] cells;

        public boolean isVisible() { return bit(0); }
        public boolean isSolid() { return bit(1); }

        @Override
        void read(ByteBuffer b) {
            super.read(b);
            // The fixed fields take 16 bytes after Part's 5, so the cells start 21 bytes into the
            // record.
            code2 = b.getShort();
            left = b.getShort();
            top = b.getShort();
            right = b.getShort();
            bottom = b.getShort();
            mode = b.getShort();
            shade = b.getShort();
            layer = b.get();
            count = b.get();
            // count is a signed byte, masked here so a stored 200 gives 200 cells rather than a
            // negative size. Each cell takes 9 bytes, so a count of 3 reads 27 bytes.
            cells = new Cell[count & 0xFF];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = new Cell();
                cells[i].read(b);
            }
        }
    }

    /** A region with a pixel payload (data, dataLength bytes) and its layout. */
    public static class ExtendedRegion extends Region {
        public short advance, kerning;
        public int flags;
        public byte[] data;
        public int dataLength;
        public short scaleX, scaleY, pivotY, anchorX, clipX, cursorX, rotation, skewX;

        @Override
        void read(ByteBuffer b) {
            // The whole Region read, cells included, comes before these 12 shorts and the payload.
            super.read(b);
            advance = b.getShort();
            kerning = b.getShort();
            // Read as a signed short and widened to int, so 0x8000 becomes -32768.
            flags = b.getShort();
            scaleX = b.getShort();
            scaleY = b.getShort();
            pivotY = b.getShort();
            anchorX = b.getShort();
            clipX = b.getShort();
            cursorX = b.getShort();
            rotation = b.getShort();
            skewX = b.getShort();
            // The length is unsigned, 0 to 65535. b.get(data) throws BufferUnderflowException when
            // fewer bytes remain; the constructor catches it and drops the sub-record.
            dataLength = b.getShort() & 0xFFFF;
            data = new byte[dataLength];
            b.get(data);
        }
    }

    /**
     * Reads exactly what ExtendedRegion reads and only adds accessors for bits 2 and 3.
     */
    public static class QualifiedRegion extends ExtendedRegion {
        public boolean isQualified() { return bit(2); }
        public boolean isPrecise() { return bit(3); }
    }

    public static class ColorRegion extends QualifiedRegion {
        public byte alpha;
        public byte mix;

        public boolean isInterlaced() { return bit(4); }
        public boolean isPremultiplied() { return bit(5); }
        public boolean isSmooth() { return bit(6); }
        public boolean isInverted() { return bit(7); }
        public boolean isTinted() { return bit(8); }

        @Override
        void read(ByteBuffer b) {
            // Adds two bytes after everything an ExtendedRegion reads.
            super.read(b);
            alpha = b.get();
            mix = b.get();
        }
    }

    /** The colour attributes of a record linked to another one. */
    public static class Linked extends ColorRegion {
    }

    public static class MultiRegion extends ColorRegion {
        public LabeledCell[] slots;
        public boolean pending;
        public short weight;
        public byte rank;
        public short clipY, cursorY, pivotX, skewY;

        public boolean isLocked() { return bit(9); }
        public boolean isEnabled() { return bit(10); }
        public boolean isFocused() { return bit(11); }
        public boolean isAnchored() { return bit(12); }
        public boolean isHighlighted() { return bit(13); }
        public boolean isEdited() { return bit(14); }
        public boolean isPinned() { return bit(15); }
        public boolean isArmed() { return bit(16); }
        public boolean isExpanded() { return bit(17); }

        @Override
        void read(ByteBuffer b) {
            super.read(b);
            // Taken from bit 18 of attrs, which Part.read already read at the start of the chain,
            // so it consumes no bytes.
            pending = bit(18);
            weight = b.getShort();
            rank = b.get();
            clipY = b.getShort();
            cursorY = b.getShort();
            pivotX = b.getShort();
            skewY = b.getShort();
            // The slot list reuses the Region's count. A count of N therefore reads N cells after
            // the Region fields and another N labeled cells here, 9 bytes each.
            slots = new LabeledCell[count & 0xFF];
            for (int i = 0; i < slots.length; i++) {
                slots[i] = new LabeledCell();
                slots[i].read(b);
            }
        }
    }

    public static class WideMultiRegion extends MultiRegion {
        public short ligature;
        public byte spacingMode, direction;

        public boolean isRightToLeft() { return bit(19); }
        public boolean isVertical() { return bit(20); }

        @Override
        void read(ByteBuffer b) {
            // A short and two bytes follow the whole MultiRegion, slots included.
            super.read(b);
            ligature = b.getShort();
            spacingMode = b.get();
            direction = b.get();
        }
    }

    /** The optional parts of a frame; at most one is usually filled. kind is the part's type. */
    public static class SubRecord {
        /**
         * Set to the type byte (1 to 9) only after a successful read, so it names the one filled
         * field.
         */
        public short kind;
        public Region region;
        public ExtendedRegion extended;
        public QualifiedRegion qualified;
        public ColorRegion colored;
        public MultiRegion multi;
        public WideMultiRegion large;
        public Pen pen;
        public Edge edge;
        public Linked linked;
    }
}
