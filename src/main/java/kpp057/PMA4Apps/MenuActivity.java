/*
 * A fragment, despite its name, that only inflates the menu_main layout and returns it; nothing
 * else is set here. It passes attachToRoot as false because the fragment manager adds the returned
 * view to the container itself. It assigns no fields and attaches no listeners, so the buttons in
 * that layout get no handlers from this class.
 */
package kpp057.PMA4Apps;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

@SuppressLint("Registered")
public class MenuActivity extends Fragment {

    String nama, role1, email;
    ImageButton beranda, infolayanan, kritik, lamanweb, exit, lacak, pengaturan;
    TextView welcome1, txtrole, npwpsaya;
    SliderLayout sliderLayout;
    SessionManager session;

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.menu_main, container, false);

        return view;
    }

}
