package contentlist;

/**
 * The part of the content list on screen: first visible position and number of visible cells.
 */
public class SlotSpec {
    public final int first;
    public final int count;

    public SlotSpec(int first, int count) {
        this.first = first;
        this.count = count;
    }
}
