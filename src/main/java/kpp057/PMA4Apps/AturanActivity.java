/*
 * Shows the children of the "Aturan" database node as a list in a RecyclerView. onCreate registers
 * a listener on that node, and onCreateView inflates the layout and shows a wait dialog. Each time
 * the data arrives, the listener refills the shared list, reverses its order, attaches a new
 * adapter and closes the dialog. A database error only closes the dialog. onDestroy unregisters
 * the listener, so no callbacks reach a destroyed fragment.
 */
package kpp057.PMA4Apps;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

@SuppressLint("Registered")
public class AturanActivity extends Fragment {

    View rootView;

    private DatabaseReference databaseReference;

    /**
     * Reused across every update; the same list object is filled, reversed and handed to each new
     * adapter.
     */
    private List<Detilaturan> list = new ArrayList<>();

    private RecyclerView.Adapter adapter;

    private RecyclerView recyclerView;

    private ProgressDialog progressDialog;

    private boolean descending = true;

    private String tgl;

    /**
     * Kept so onDestroy can pass the same listener instance to removeEventListener.
     */
    private ValueEventListener valueEventListener;

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.menu_main2, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Mohon ditunggu sebentar");
        // Stays on screen until the first onDataChange or onCancelled dismisses it.
        progressDialog.show();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the top-level "Aturan" node.
        databaseReference = FirebaseDatabase.getInstance().getReference("Aturan");
        // This listener stays registered until onDestroy and fires again on every change under
        // "Aturan". It uses recyclerView and progressDialog, which are set only in onCreateView.
        valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // the snapshot holds the full list, so start over on every change
                list.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // Each child is mapped onto Detilaturan by the database client's field
                    // mapping.
                    Detilaturan details = postSnapshot.getValue(Detilaturan.class);
                    list.add(details);
                }
                adapter = new RecyclerViewAdapter(getActivity(), list);

                // Reversal flips the snapshot's child order, so the child delivered last is shown
                // first.
                Collections.reverse(list);


                recyclerView.setAdapter(adapter);
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        databaseReference.removeEventListener(valueEventListener);
    }
}
