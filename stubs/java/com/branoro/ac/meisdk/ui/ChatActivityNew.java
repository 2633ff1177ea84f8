// Stand-in for the voice-assistant SDK's chat screen: shows its title and whom it works for.
package com.branoro.ac.meisdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.branoro.ac.meisdk.common.MideaMeiSDK;
import com.branoro.air.ui.R;

public class ChatActivityNew extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h2_mei_chat);
        MideaMeiSDK sdk = MideaMeiSDK.getInstance();
        ((TextView) findViewById(R.id.h2_chat_user)).setText(getString(R.string.h2_mei_chat_user,
                sdk.getUser().getUserId(), sdk.getFamily().getFamilyId(), sdk.getCity()));
    }
}
