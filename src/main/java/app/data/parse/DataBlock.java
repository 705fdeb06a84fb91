package app.data.parse;

/**
 * One live-view datagram from the camera. data is the datagram as received; extra holds the
 * frame's sub-record when one has been read (null otherwise).
 */
public class DataBlock {
    public byte[] data;
    public SubRecord extra;

    public DataBlock(byte[] data) {
        this.data = data;
    }

    /** A part of a sub-record; filled once it carries data. */
    public static class Part {
        public boolean filled;

        public boolean isFilled() {
            return filled;
        }
    }

    public static class Region extends Part {
    }

    public static class ExtendedRegion extends Part {
    }

    public static class QualifiedRegion extends Part {
    }

    public static class ColorRegion extends Part {
    }

    public static class MultiRegion extends Part {
    }

    public static class WideMultiRegion extends Part {
    }

    /** The optional parts of a frame; at most one is usually filled. */
    public static class SubRecord {
        public Region region;
        public ExtendedRegion extended;
        public QualifiedRegion qualified;
        public ColorRegion colored;
        public MultiRegion multi;
        public WideMultiRegion large;
    }
}
