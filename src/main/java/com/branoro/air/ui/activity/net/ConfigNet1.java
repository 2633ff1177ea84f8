package com.branoro.air.ui.activity.net;

/**
 * The type choice again, where ConfigNet3_2 restarts the flow.
 */
public class ConfigNet1 extends ChooseMethodActivity {
}
