/*
 * Stand-in for the camera scanner SDK (com.dalveren.sca.camerascanner, not served): a code the scanner
 * read, with the algorithm that read it and its corners in the frame.
 */
package scanresult;

import android.graphics.Point;

import androidx.annotation.Nullable;

public class ScanResult2 {
    @Nullable
    private final String content;
    @Nullable
    private final String algorithm;
    @Nullable
    private final Point[] points;

    public ScanResult2(@Nullable String content, @Nullable String algorithm, @Nullable Point[] points) {
        this.content = content;
        this.algorithm = algorithm;
        this.points = points;
    }

    @Nullable
    public String getContent() {
        return content;
    }

    @Nullable
    public String getAlgorithm() {
        return algorithm;
    }

    @Nullable
    public Point[] getPoints() {
        return points;
    }
}
