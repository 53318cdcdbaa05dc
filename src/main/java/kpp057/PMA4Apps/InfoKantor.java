/*
 * Shows a static office-information screen from activity_infokantor with the window title bar
 * removed.
 */
package kpp057.PMA4Apps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

public class InfoKantor extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_infokantor);
    }
}
