/*
 * Shows the main777 layout in a plain Activity, with no other setup.
 */
package com.qualevo.teplocomgsm10;

import android.app.Activity;
import android.os.Bundle;

public class WidgetActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main777);
    }
}
