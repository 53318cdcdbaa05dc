/*
 * Shows a list of Detilaturan entries in a RecyclerView, one recyclerview_item row per entry with
 * its date, title and rule text. The holder finds the three text views once per inflated row, and
 * onBindViewHolder fills them from the entry at that row's position.
 */
package kpp057.PMA4Apps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>{

    Context context;

    /**
     * The adapter keeps the caller's list object, so later changes to it show only after the
     * adapter is notified.
     */
    List<Detilaturan> detilaturanList;

    public RecyclerViewAdapter(Context context, List<Detilaturan> detilaturanList) {

        this.detilaturanList = detilaturanList;

        this.context = context;
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position) {

        Detilaturan detilaturan = detilaturanList.get(position);

        holder.TanggalTextView.setText(detilaturan.getTgl());

        holder.JudulTextView.setText(detilaturan.getJudul());

        holder.AturanTextView.setText(detilaturan.getAturan());

    }

    @Override
    public int getItemCount() {

        // The row count follows the list size, so an empty list shows no rows.
        return detilaturanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        public TextView TanggalTextView, JudulTextView, AturanTextView;

        public ViewHolder(View itemView) {

            super(itemView);

            TanggalTextView = (TextView)itemView.findViewById(R.id.tanggal);

            JudulTextView = (TextView)itemView.findViewById(R.id.judul);

            AturanTextView = (TextView)itemView.findViewById(R.id.aturan);
        }
    }
}
