/*
 * RecyclerView adapter that shows one expiring customer per row: name, ID, and last paid amount
 * prefixed with "Rs.". Each row view is inflated from expiry_customer_info and its three TextViews
 * are looked up once in the holder. Binding reads the list by position and the row count is the
 * list size.
 */
package com.soldaza.customer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaza.Domain.expiry_customer_info_pojo;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;

public class Expiry_Customer_Info_Adapter extends RecyclerView.Adapter<Expiry_Customer_Info_Adapter.MyViewHolder>
{
    /**
     * Kept as the caller's list, so binding and item count follow whatever that list holds when
     * the RecyclerView asks.
     */
    ArrayList<expiry_customer_info_pojo> expiry_customer_info_details;
    Context context;
    RecyclerView rv_expiry_customer_info; 

    public Expiry_Customer_Info_Adapter(Context mcontext,ArrayList<expiry_customer_info_pojo> expiryCustDetails,RecyclerView rv_expiry_customer_info)
    {
        this.context=mcontext;
        this.expiry_customer_info_details=expiryCustDetails;
        this.rv_expiry_customer_info=rv_expiry_customer_info;
        
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView Ex_Customer_Name,Ex_Customer_Id,Ex_Customer_Amnt;
        /**
         * Views are found once per inflated row, so each bind only sets text.
         */
        public MyViewHolder(View itemView)
        {
            super(itemView);
            Ex_Customer_Name=(TextView)itemView.findViewById(R.id.tv_cust_name);
            Ex_Customer_Id=(TextView)itemView.findViewById(R.id.tv_cust_id);
            Ex_Customer_Amnt=(TextView)itemView.findViewById(R.id.tv_last_paid_amnt);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expiry_customer_info, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
        holder.Ex_Customer_Name.setText(expiry_customer_info_details.get(position).getNAME());
        holder.Ex_Customer_Id.setText(expiry_customer_info_details.get(position).getCUSTOMER_ID());
        // A last paid amount of "500" shows as "Rs.500".
        holder.Ex_Customer_Amnt.setText("Rs."+expiry_customer_info_details.get(position).getLAST_PAID_AMNT());
        
        
    }


    @Override
    public int getItemCount()
    {
        return expiry_customer_info_details.size();
    }
}
