/*
 * Scans a fixed table from largest to smallest and returns the first format that both fits the
 * width and needs no more bandwidth than given.
 */
package pelvania.Controller;

import java.util.ArrayList;
import java.util.List;

/** Picks the capture format that fits a width and an upload bandwidth. */
public class EnxCaptureQualityController {
    /** Width, height and the bandwidth in kbps that the format needs at 30 fps. */
    private static final int[][] FORMATS = {
            {1920, 1080, 2500}, {1280, 720, 1500}, {960, 540, 800}, {640, 360, 500}, {480, 270, 300}, {320, 180, 150}};

    /**
     * The largest format no wider than width (any width when it is 0) whose need fits the
     * bandwidth, as [width, height, fps]; 30 fps when the bandwidth covers it, 15 otherwise.
     */
    public List<Object> adaptOutputFormat(int width, int maxVideoBandwidthKbps) {
        // Fallback when nothing fits is the smallest format, 320x180; bandwidth 100 lands here
        // and, being under its 150, gets 15 fps.
        int[] chosen = FORMATS[FORMATS.length - 1];
        for (int[] format : FORMATS) {
            // Width 1280 with 1000 kbps skips 1920 as too wide and 1280 as needing 1500, and takes
            // 960x540 at 30 fps.
            if ((width <= 0 || format[0] <= width) && format[2] <= maxVideoBandwidthKbps) {
                chosen = format;
                break;
            }
        }
        List<Object> result = new ArrayList<>();
        result.add(chosen[0]);
        result.add(chosen[1]);
        // A format picked in the loop always fits the bandwidth, so 15 fps only comes from the
        // fallback.
        result.add(maxVideoBandwidthKbps >= chosen[2] ? 30 : 15);
        return result;
    }
}
