/*
 * Shows selected packages in final_list rows with name, grand total, id, tax amount and base
 * price, each with a remove button. The adapter never changes its list itself. A tap hands the
 * row's position to the hosting context through RemoveItenInterface, and removal is left to that
 * context.
 */
package com.soldaza.customer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.soldaza.Domain.PackageList;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;
import java.util.List;

public class FinalPackListAdapter extends RecyclerView.Adapter<FinalPackListAdapter.MyViewHolder> {
    List<PackageList> mlist = new ArrayList<>();
    Context context;
    RemoveItenInterface removeItenInterface;


    /**
     * The context must implement RemoveItenInterface; otherwise the cast throws ClassCastException
     * when the adapter is built.
     */
    public FinalPackListAdapter(ArrayList<PackageList> list, Context mcontext) {
        this.mlist = list;
        this.context = mcontext;
        removeItenInterface = (RemoveItenInterface) mcontext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.final_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each getter fills one text view: the grand total goes to PackAmt and the plain price to
        // packbaseAmt.
        holder.PackName.setText(mlist.get(position).getSubs_desc());
        holder.PackAmt.setText(mlist.get(position).getSubs_grnd_tot_prc());
        holder.packid.setText(mlist.get(position).getSubs_id());
        holder.packtaxamt.setText(mlist.get(position).getTax_amnt());
        holder.packbaseAmt.setText(mlist.get(position).getSubs_prc());

        holder.RemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured when this row was last bound, not a value looked up
                // at click time.
                removeItenInterface.getRemoveItems(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mlist.size();
    }


    /**
     * Callback for the remove button, implemented by the context given to the constructor.
     */
    public interface RemoveItenInterface {
        public void getRemoveItems(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView PackName;
        public TextView PackAmt;
        public TextView packid;
        public TextView packtaxamt;
        public TextView packbaseAmt;
        public Button RemoveBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            PackName = (TextView) itemView.findViewById(R.id.tv_pack_name);
            PackAmt = (TextView) itemView.findViewById(R.id.tv_pack_amt);
            packid = (TextView) itemView.findViewById(R.id.tv_pack_id);
            packtaxamt = (TextView) itemView.findViewById(R.id.tv_pack_tax_amt);
            packbaseAmt = (TextView) itemView.findViewById(R.id.tv_pack_base_amt);
            RemoveBtn = (Button) itemView.findViewById(R.id.btn_pack_remove);
        }
    }

}
