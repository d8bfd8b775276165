/*
 * Adapts a list of search keys for an AdapterView, with one item_history TextView per key. It
 * keeps the list it is given, so later changes to that list appear once the view is told the data
 * changed.
 */
package com.booking.okrtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.booking.okrtravel.R;

import java.util.ArrayList;

/** The recent search keys; keys may be null, which shows none. */
public class HistoryAdapter extends BaseAdapter {
    private final ArrayList<String> keys;
    private final LayoutInflater inflater;

    public HistoryAdapter(Context context, ArrayList<String> keys) {
        this.keys = keys;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for zero rows.
        return keys == null ? 0 : keys.size();
    }

    @Override
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The cast needs the root of item_history to be a
        // TextView.
        TextView cell = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.item_history, parent, false));
        cell.setText(keys.get(position));
        return cell;
    }
}
