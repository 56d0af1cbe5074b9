/*
 * Shows a static layout whose only control, the back arrow, returns to the previous screen.
 */
package kz.dallalia.wapapp.activities;

import android.os.Bundle;
import android.view.View;

import kz.dallalia.wapapp.R;

/**
 * Explains the map's icons.
 */
public class TutorialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
