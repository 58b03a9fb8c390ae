package com.solritix.vindecodeandscan.v3.vindecodeandscan.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base Activity for all Activities
 */

public abstract class BaseActivity extends AppCompatActivity {

    // Use instead of passing in Activities for callbacks or state storage
    public final BaseActivity getActivity() {
        // Returns this same instance; the method is final, so no subclass can change that.
        return this;
    }

}
