/*
 * Adapter for a RecyclerView that shows one row per pack, with its name and total amount, using
 * the channel_with_price layout. The list is stored by reference, so the caller and this adapter
 * share the same list.
 */
package com.soldaza.Add_Subscription;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaza.Domain.existing_packs_model;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;

public class pack_renewal_adapter extends RecyclerView.Adapter<pack_renewal_adapter.MyViewHolder> {

    private ArrayList<existing_packs_model> Current_Pack_List;
    Context context;

    public class MyViewHolder extends  RecyclerView.ViewHolder  {
        public TextView pack_name;
        public TextView pack_amnt;


        public MyViewHolder(View itemView) {
            super(itemView);

            pack_name = (TextView) itemView.findViewById(R.id.tv_pack_name);
            pack_amnt = (TextView) itemView.findViewById(R.id.tv_pack_amt);

        }

    }

    public pack_renewal_adapter(Context mContext,ArrayList<existing_packs_model> listPACK) {
        context = mContext;
        this.Current_Pack_List = listPACK;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        View viewitem = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_with_price, parent, false);

        return new MyViewHolder(viewitem);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Each bind reads the model at the given position; the row count comes from the size of
        // the same list in getItemCount.
        holder.pack_name.setText(Current_Pack_List.get(position).getPack_name());
        holder.pack_amnt.setText(Current_Pack_List.get(position).getTotal_amount());


    }
    @Override
    public int getItemCount() {
        return Current_Pack_List.size();
    }
}
