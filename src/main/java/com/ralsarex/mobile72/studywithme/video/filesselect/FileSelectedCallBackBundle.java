/*
 * Callback contract that hands a selected file's details over as a Bundle.
 */
package com.ralsarex.mobile72.studywithme.video.filesselect;

import android.os.Bundle;

public interface FileSelectedCallBackBundle {
    void onFileSelected(Bundle bundle);
}
