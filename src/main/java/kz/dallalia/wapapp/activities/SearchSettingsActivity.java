/*
 * Shows and stores three search preferences in the default SharedPreferences. Two switches are
 * saved under set_gender and set_working. A distance seek bar's step index is saved under
 * set_distance and shown as kilometres. onCreate binds the views and loads the stored values into
 * the widgets, with both switches defaulting to on and the distance to step 0. It then registers
 * listeners that write changes back through one shared editor, and the back icon leaves the
 * screen.
 */
package kz.dallalia.wapapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import kz.dallalia.wapapp.R;

public class SearchSettingsActivity extends BaseActivity {

    @BindView(R.id.sw_boys_girls)
    Switch swBoysGirls;
    @BindView(R.id.sw_working)
    Switch swWorking;
    @BindView(R.id.sb_distance)
    SeekBar sbDistance;
    @BindView(R.id.tv_kms)
    TextView tvKms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_settings);
        ButterKnife.bind(this);

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // All three listeners reuse this one editor; each apply() writes the edits put on it so
        // far asynchronously.
        final SharedPreferences.Editor editor = shared.edit();

        // A missing key reads as true, so on first launch the switch starts checked.
        if (shared.getBoolean("set_gender", true)){
            swBoysGirls.setChecked(true);
        } else{
            swBoysGirls.setChecked(false);
        }
        if (shared.getBoolean("set_working", true)){
            swWorking.setChecked(true);
        } else{
            swWorking.setChecked(false);
        }
        // Each seek bar step adds 10 km to a 10 km minimum
        if (shared.getInt("set_distance", 0) == 0){
            // A stored value of 0, or no value at all, means step 0, which is shown as the 10 km
            // minimum.
            tvKms.setText(String.valueOf(10));
            sbDistance.setProgress(0);
        } else {
            // For example, a stored step of 3 shows 3*10+10 = 40 and puts the bar at position 3.
            tvKms.setText(String.valueOf(shared.getInt("set_distance", 0) * 10 + 10));
            sbDistance.setProgress(shared.getInt("set_distance",0));
        }


        // Listeners are attached only after the initial setChecked and setProgress calls, so
        // loading the saved state does not write it straight back.
        swBoysGirls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean on) {
                editor.putBoolean("set_gender", on);
                editor.apply();
            }
        });
        swWorking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean on) {
                editor.putBoolean("set_working", on);
                editor.apply();
            }
        });
        sbDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This starts from the restored progress, so a touch that never moves the bar saves
            // the same step again.
            int progress = sbDistance.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // The label follows every change, and fromUser is ignored, but the value is only
                // stored when the drag ends.
                progress = progresValue;
                tvKms.setText(String.valueOf(progress*10+10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The step index is stored, not kilometres; for example, step 5 is saved as 5 and
                // shown as 60.
                editor.putInt("set_distance", progress);
                editor.apply();
            }
        });

    }

    @OnClick(R.id.iv_back)
    public void goBack() {
        super.onBackPressed();
    }
}
