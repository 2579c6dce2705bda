/*
 * Shows a searchable list of subscription packs in a RecyclerView and reports a tapped pack to the
 * hosting screen. The constructor points the shown list, the unfiltered list and the filtered list
 * at the same list the caller passes, and takes the Context as both callback interfaces. A search
 * runs through getFilter, whose results are shown by building a second adapter over the matches
 * and installing it on the same RecyclerView. Each row's add button passes that pack's five fields
 * to the host and tints the row.
 */
package com.soldaza.customer;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.soldaza.Domain.PackageList;
import com.soldaza.Domain.Selected_PackageList_new;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;
import java.util.List;

public class SubPackListAdapter extends RecyclerView.Adapter<SubPackListAdapter.MyViewHolder> implements Filterable{

    Context context;

    RecyclerView recyclerView;

    /**
     * After construction all three lists hold the same reference; only mFilteredList is ever
     * reassigned, and only by the filter.
     */
    private ArrayList<PackageList> PackList;
    private ArrayList<PackageList> mFilteredList = new ArrayList<>();
    private ArrayList<PackageList> mArrayList = new ArrayList<>();
    SearchInterface searchInterface;
    AddItenInterface addItenInterface;
    private List<Selected_PackageList_new> selected_packageList_new = new ArrayList<>();

    public SubPackListAdapter(Context mContext, ArrayList<PackageList> contactList,RecyclerView recyclerView) {
        this.PackList = contactList;
        mArrayList = contactList;
        mFilteredList = contactList;
        this.context = mContext;
        this.recyclerView = recyclerView;
        // Both casts require the Context to implement SearchInterface and AddItenInterface;
        // otherwise construction throws a ClassCastException.
        searchInterface = (SearchInterface) mContext;
        addItenInterface = (AddItenInterface) mContext;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Trimming means a query of only spaces counts as empty and restores the full
                // list.
                String charString = charSequence.toString().trim();
                // The query is upper-cased and matched against the upper-cased description, so
                // the search ignores case.
                charString = charString.toUpperCase();
                Log.d("searchresults","entered text=>"+ charString);
                if (charString.isEmpty()) {
                    mFilteredList = mArrayList;
                    Log.d("filterr","mfilteredList"+String.valueOf(mFilteredList));
                } else {

                    ArrayList<PackageList> filteredList = new ArrayList<>();

                    // A pack is kept when its upper-cased description contains the query, or when
                    // its total-price string contains the upper-cased query. For example, "gold"
                    // becomes "GOLD" and matches the description "Gold Plus", and "299" matches a
                    // total of "299.00".
                    for (PackageList pack : PackList) {

                        if (pack.getSubs_desc().toUpperCase().contains(charString) || pack.getSubs_grnd_tot_prc().contains(charString)) {
                            filteredList.add(pack);

                        }
                    }
                    Log.d("searchresults","filteredList size=>"+ filteredList.size());
                    mFilteredList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = mFilteredList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread after performFiltering; the list has to be cast back
                // because FilterResults.values is untyped.
                mFilteredList = (ArrayList<PackageList>) filterResults.values;
                // The filtered list is shown through a fresh adapter on the same RecyclerView
                SubPackListAdapter sAdapter = new SubPackListAdapter(context,mFilteredList,recyclerView);

                recyclerView.setHasFixedSize(true);

                recyclerView.setAdapter(sAdapter);
                sAdapter.notifyDataSetChanged();

                Log.d("searchresults",mFilteredList.size()+"");

            }
        };
    }

    @Override
    public SubPackListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.packlist, parent, false);
        return new SubPackListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SubPackListAdapter.MyViewHolder holder, final int position) {


        // Rows read from PackList, the list this adapter was built with, so after a search the
        // rows come from the new adapter's filtered list.
        holder.PackName.setText(PackList.get(position).getSubs_desc());
        holder.PackAmt.setText("Rs."+PackList.get(position).getSubs_grnd_tot_prc());
        holder.packid.setText(PackList.get(position).getSubs_id());
        holder.packtaxamt.setText(PackList.get(position).getTax_amnt());
        holder.packbaseAmt.setText(PackList.get(position).getSubs_prc());

        // The listener captures the position of this bind, so a tap reports the pack at that index
        // in PackList.
        holder.AddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Arguments go in the order id, description, base price, tax, total, which matches
                // the parameters of getAddedItems.
                addItenInterface.getAddedItems(PackList.get(position).getSubs_id(),PackList.get(position).getSubs_desc(),PackList.get(position).getSubs_prc(),PackList.get(position).getTax_amnt(),PackList.get(position).getSubs_grnd_tot_prc());
                // The light-blue tint marks the row as added; it is set only here and is never
                // cleared by this adapter.
                holder.itemView.setBackgroundColor(Color.parseColor("#E3F2FD"));

            }
        });
    }

    @Override
    public int getItemCount() {
        return (PackList.size());
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView  PackName, PackAmt, packid,packtaxamt,packbaseAmt;
        public Button AddButton;

        public MyViewHolder(View view) {
            super(view);

            PackName= (TextView) view.findViewById(R.id.tv_pack_name);
            PackAmt= (TextView) view.findViewById(R.id.tv_pack_amt);
            packid= (TextView) view.findViewById(R.id.tv_pack_id);
            packtaxamt=(TextView) view.findViewById(R.id.tv_pack_tax_amt);
            packbaseAmt=(TextView) view.findViewById(R.id.tv_pack_base_amt);
            AddButton =(Button) view.findViewById(R.id.btn_pack_add);

        }
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {

        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position, and a tinted holder is never rebound to a different
        // pack.
        return position;
    }
    /**
     * The host Context implements this interface and receives the tapped pack's id, description,
     * base price, tax and total as strings.
     */
    public interface AddItenInterface{
        public void getAddedItems(String id,String desc,String prc,String tax,String total_Amt);
    }

    public interface SearchInterface{
        public void getFilteredList(ArrayList<PackageList> filteredList);
        public void getFilteredList();
    }

}
