/*
 * Stand-in for the zxing barcode scanner's CaptureActivity (a camera device, not rebuilt here): a plain
 * screen that scans nothing. Leaving it (Back) gives RESULT_CANCELED; a scan's answer is RESULT_OK with the
 * extras "code" and "type" (Constants.SCANNER_CODE / SCANNER_TYPE), as the scanner would give them.
 */
package com.google.zxing.client.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
