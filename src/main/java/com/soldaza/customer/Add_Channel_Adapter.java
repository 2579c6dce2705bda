/*
 * Shows channels in a RecyclerView, one card each, with id, name, tax amount, base amount and a
 * total prefixed with "Rs.". A tap on a card's add button hands that channel's five string fields
 * to an AddChannelInterface. Filtering matches by name or total. performFiltering builds the
 * matching sublist on the Filter's worker thread, and publishResults puts a brand-new adapter over
 * that sublist into the same RecyclerView instead of changing this one. channel_list and
 * mArrayList start as the very same list passed in, so an empty query yields that whole list
 * again.
 */
package com.soldaza.customer;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.soldaza.Domain.Channel_list;
import com.mb.sp.soldaza.R;

import java.util.ArrayList;

public class Add_Channel_Adapter extends RecyclerView.Adapter<Add_Channel_Adapter.MyViewHolder> implements Filterable {

    Context context;
    ArrayList<Channel_list> channel_list;
    /**
     * Kept so publishResults can swap the filtered adapter into this same view.
     */
    RecyclerView recyclerView;
    /**
     * Receives add-button taps; onBindViewHolder's listener calls it directly, so it has to be set
     * before any card is tapped.
     */
    AddChannelInterface addChannelInterface;
    /**
     * Latest filter result, handed from performFiltering to publishResults through
     * FilterResults.values.
     */
    private ArrayList<Channel_list> mFilteredList = new ArrayList<>();
    /**
     * Unfiltered list, returned as is for a blank query; the constructor makes it refer to
     * channel_list itself, not a copy.
     */
    private ArrayList<Channel_list> mArrayList = new ArrayList<>();

    public Add_Channel_Adapter(Context mcontext, ArrayList<Channel_list> channel_list, RecyclerView recyclerView) {
        this.channel_list = channel_list;
        mArrayList = channel_list;
        this.context = mcontext;
        this.recyclerView = recyclerView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channle_list, parent, false);

        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Each text comes straight from the channel's strings; only the total gets a prefix, e.g.
        // total "150.00" shows as "Rs.150.00".
        holder.channelid.setText(channel_list.get(position).getChannel_id());
        holder.channelName.setText(channel_list.get(position).getChannel_name());
        holder.channeltaxamt.setText(channel_list.get(position).getChannel_taxamnt());
        holder.channelbaseAmt.setText(channel_list.get(position).getChannel_baseamnt());
        holder.channelAmt.setText("Rs." + channel_list.get(position).getChannel_total());
        // The listener keeps the position from this bind and looks the channel up in channel_list
        // only when tapped.
        holder.Add_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addChannelInterface.getAddedItems(channel_list.get(position).getChannel_id(),
                        channel_list.get(position).getChannel_name(),
                        channel_list.get(position).getChannel_baseamnt(),
                        channel_list.get(position).getChannel_taxamnt(),
                        channel_list.get(position).getChannel_total()
                );
            }
        });
    }

    /**
     * Arguments arrive as id, name, base, tax, total, so implementers must not swap base and tax.
     */
    public interface AddChannelInterface {
        public void getAddedItems(String channel_id, String channel_name, String base_amnt, String tax_amnt, String total_amnt);
    }

    @Override
    public int getItemCount() {
        return channel_list.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Trimmed and upper-cased once, so a query " star " becomes "STAR" and matches a
                // name "Star Gold".
                String searchString = charString.trim().toUpperCase();
                if (searchString.isEmpty()) {
                    // A blank or all-space query restores the full original list.
                    mFilteredList = mArrayList;
                } else {
                    ArrayList<Channel_list> filteredList = new ArrayList<>();
                    // Scans this adapter's own channel_list, so the pool searched is whatever list
                    // this adapter was built with.
                    for (Channel_list channel : channel_list) {
                        // A channel matches when its name (in any case) or its total string
                        // contains the query.
                        if (channel.getChannel_name().toUpperCase().contains(searchString) || channel.getChannel_total().contains(searchString)) {
                            // Matches keep their order from channel_list; totals compare as raw
                            // strings, e.g. query "5" keeps totals "50" and "125".
                            filteredList.add(channel);
                        }
                    }
                    mFilteredList = filteredList;
                }
                FilterResults fr = new FilterResults();
                fr.values = mFilteredList;
                return fr;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, so the RecyclerView can be changed here.
                mFilteredList = (ArrayList<Channel_list>) filterResults.values;
                // Only the context, the filtered list and the view go to the new adapter; nothing
                // else set on this adapter comes with it.
                Add_Channel_Adapter filteredAdapter= new Add_Channel_Adapter(context, mFilteredList, recyclerView);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(filteredAdapter);
                filteredAdapter.notifyDataSetChanged();
            }
        };


    }

    public interface SearchInterface {
        public void getFilteredList(ArrayList<Channel_list> filteredList);

        public void getFilteredList();
    }


    /**
     * Looks up the card's five text views and its add button once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView channelName, channelAmt, channelid, channeltaxamt, channelbaseAmt;
        public CardView Add_channel;

        public MyViewHolder(View view) {
            super(view);
            channelName = (TextView) view.findViewById(R.id.tv_channel_name);
            channelAmt = (TextView) view.findViewById(R.id.tv_channel_amt);
            channelid = (TextView) view.findViewById(R.id.tv_channel_id);
            channeltaxamt = (TextView) view.findViewById(R.id.tv_channel_taxamnt);
            channelbaseAmt = (TextView) view.findViewById(R.id.tv_channel_baseamnt);
            Add_channel = (CardView) view.findViewById(R.id.img_add_channel);
        }
    }

}
