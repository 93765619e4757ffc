/*
 * Stand-in for the camera scanner SDK (com.dalveren.sca.camerascanner, not served): told the codes picked
 * among those a scan found (empty when the picker was closed).
 */
package scancallback;

import androidx.annotation.NonNull;

import java.util.List;

import scanresult.ScanResult2;

public interface ResultCallback {
    void onResult(@NonNull List<ScanResult2> results);
}
