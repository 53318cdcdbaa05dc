/*
 * A broadcast receiver whose onReceive does nothing with the broadcasts it gets.
 */
package kpp057.PMA4Apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ListenerServiceStarter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
