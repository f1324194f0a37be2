/*
 * Backs a filterable list of addresses, where each row is a map whose first entry (in the map's
 * iteration order) supplies the site text as its key and the detail text as its value. Two list
 * references are kept: sourceData always holds the full list, while displayData holds what the
 * rows currently show and is swapped out by the filter. Rows are recycled through a view holder.
 * Each holder attaches one click listener to its row layout, built from the holder and this
 * adapter.
 */
package com.beltazo.tourvids.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressListAdapter extends BaseAdapter implements Filterable {
    /**
     * Unfiltered list; every filter pass starts from it, so a new search is not narrowed by the
     * previous search's results.
     */
    private List<HashMap<String,String>> sourceData = new ArrayList<>();
    /**
     * Read by getCount, getItem and getView; it starts as the same list object as sourceData and
     * is replaced in publishResults.
     */
    List<HashMap<String,String>> displayData = new ArrayList<>();
    private LayoutInflater inflater;
    private AddressFilter filter;
    /**
     * Null until setListener is called.
     */
    AddressItemClickListener listener;

    public AddressListAdapter(List<HashMap<String,String>> data) {
        inflater = (LayoutInflater) VidgoApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        displayData = data;
        sourceData = data;
    }

    public void setListener(AddressItemClickListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return displayData.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so a single filter instance serves every search on this
        // adapter.
        if(filter == null) {
            filter = new AddressFilter();
        }

        return filter;
    }

    @Override
    public Object getItem(int position) {
        return displayData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the current position, so the same address gets a different id once
        // filtering changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder;
        // A new view gets a holder stored in its tag; a recycled view reuses that holder, so the
        // lookups in the holder constructor run once per view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.addr_list_cell, null);
            holder = new AddressViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        // only the first entry of each map is shown
        for (Map.Entry<String, String> item : displayData.get(position).entrySet()) {
            holder.siteText.setText(item.getKey());
            holder.detailText.setText(item.getValue());
            // The holder outlives any one row, so its position is rewritten on every bind; this
            // keeps it pointing at the row now shown rather than the one it was created for.
            holder.position = position;
            break;
        }

        return convertView;
    }

    private class AddressFilter extends Filter {
        private FilterResults results = new FilterResults();

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // A null or empty query restores the whole source list.
            if (constraint == null || constraint.length() == 0) {
                results.values = sourceData;
                results.count = sourceData.size();
            } else {
                // Matching ignores case, e.g. the query "Park" becomes "park" and matches a key
                // "Central Park" once that is lowered to "central park".
                constraint = constraint.toString().toLowerCase();
                List<HashMap<String,String>> newValues = new ArrayList<>();

                for (HashMap<String,String> item : sourceData) {
                    for (Map.Entry<String, String> entry : item.entrySet()) {
                        String key = entry.getKey();
                        String detail = entry.getValue();

                        // A map is kept when either its key or its value contains the query.
                        if (key.toLowerCase().contains((String)constraint) || detail.toLowerCase().contains((String)constraint)) {
                            newValues.add(item);
                        }

                        // Only the first entry is tested, matching what getView displays; the loop
                        // stops whether or not that entry matched.
                        break;
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            displayData = (ArrayList<HashMap<String, String>>) results.values;

            // An empty result invalidates the data set, while a non-empty one reports a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    class AddressViewHolder {
        public int position;

        public TextView siteText;
        public TextView detailText;
        public LinearLayout itemLayout;

        public AddressViewHolder(View convertView) {
            siteText = (TextView) convertView.findViewById(R.id.addr_list_site);
            detailText = (TextView) convertView.findViewById(R.id.addr_list_detail);
            itemLayout = (LinearLayout) convertView.findViewById(R.id.addr_list_item);
            // The listener is built once per holder rather than once per bind, so it depends on
            // the position field to know which row was tapped.
            itemLayout.setOnClickListener(new AddressClickListener(this, AddressListAdapter.this));
        }
    }

    public interface AddressItemClickListener {
        void onItemClick(HashMap location);
    }
}
