/*
 * Binds a list of ExpiryCount rows to expiry_report_list items, showing each row's count, date and
 * days left. Tapping a row opens Expiry_Customer_info for that row's date. Expiry_Report builds
 * the list and passes it in together with its context, which this adapter uses to start that
 * screen.
 */
package com.soldaza.customer;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaza.Domain.ExpiryCount;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;

public class Expiry_report_Adapter extends RecyclerView.Adapter<Expiry_report_Adapter.MyViewHolder> {

    Context mcontext;
    ArrayList<ExpiryCount> expiryDetails;
    RecyclerView rv_expiry_report;


    /**
     * Keeps the given list and context. The number of rows shown follows the list's size each time
     * getItemCount is called.
     */
    public Expiry_report_Adapter(Context context, ArrayList<ExpiryCount> expiryDetails, RecyclerView rv_expiry_report) {

           this.mcontext = context;
           this.expiryDetails = expiryDetails;
        this.rv_expiry_report = rv_expiry_report;

    }


    @Override
    public Expiry_report_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expiry_report_list, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Expiry_report_Adapter.MyViewHolder holder, final int position) {


        holder.expiry_count.setText(expiryDetails.get(position).getTotal_count());

        holder.expiry_date.setText(expiryDetails.get(position).getEnd_date());

        holder.expiry_days_left.setText(expiryDetails.get(position).getNo_of_days());

        // A new listener is set on every bind and replaces the one from the row's previous
        // position, so a recycled row opens the date it currently shows.
        holder.first_expiry_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Expiry_Customer_intent = new Intent(mcontext, Expiry_Customer_info.class);
                // The date passed under expiry_date is the ten-character value set by
                // Expiry_Report, not the server's full timestamp.
                Expiry_Customer_intent.putExtra("expiry_date",expiryDetails.get(position).getEnd_date());
                mcontext.startActivity(Expiry_Customer_intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return expiryDetails.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView expiry_days_left, expiry_count, expiry_date;
        LinearLayout first_expiry_ll;

        public MyViewHolder(View itemView) {
            super(itemView);
            expiry_count = (TextView) itemView.findViewById(R.id.expiry_count);
            expiry_date = (TextView) itemView.findViewById(R.id.expiry_date);
            expiry_days_left = (TextView) itemView.findViewById(R.id.expiry_days_left);
            first_expiry_ll = (LinearLayout) itemView.findViewById(R.id.first_expiry_ll);
        }
    }

}
