package app.report;

/**
 * One report of the camera: two lists of response codes (ResponseFlags.handleReport applies the
 * first list, then the second).
 */
public class ReportData {
    private final int[] firstCodes;
    private final int[] secondCodes;

    public ReportData(int[] firstCodes, int[] secondCodes) {
        this.firstCodes = firstCodes == null ? new int[0] : firstCodes.clone();
        this.secondCodes = secondCodes == null ? new int[0] : secondCodes.clone();
    }

    public int getFirstCount() {
        return firstCodes.length;
    }

    public int getFirstCode(int index) {
        return firstCodes[index];
    }

    public int getSecondCount() {
        return secondCodes.length;
    }

    public int getSecondCode(int index) {
        return secondCodes[index];
    }
}
