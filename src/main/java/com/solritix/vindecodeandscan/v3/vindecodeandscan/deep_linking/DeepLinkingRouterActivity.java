/*
 * Forwards the URI that opened this activity to the home screen as a string extra under DEEP_LINK,
 * then closes itself.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.deep_linking;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solritix.vindecodeandscan.v3.vindecodeandscan.home.HomeActivity;

public class DeepLinkingRouterActivity extends AppCompatActivity {

    public final static String DEEP_LINK = "DEEP_LINK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent routingIntent = new Intent(this, HomeActivity.class);
        routingIntent.putExtra(DEEP_LINK, getIntent().getData().toString());
        // Clear-top removes any activities stacked above an existing home instance, so home
        // handles the link with nothing above it.
        routingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(routingIntent);
        // Finishing keeps the router off the back stack.
        finish();
    }

}
