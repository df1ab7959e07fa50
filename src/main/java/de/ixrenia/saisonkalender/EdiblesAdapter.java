/*
 * Shows vegetable or fruit items as rows with an icon and a title, on backgrounds that alternate
 * by position and kind. The full list and the shown list start as the same object. filter points
 * the shown list either back at the full list or at a new list of title matches. getCount, getItem
 * and getView read only the shown list.
 */
package de.ixrenia.saisonkalender;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.ixrenia.saisonkalender.domain.Edible;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic adapter showing edible items
 */
public class EdiblesAdapter extends BaseAdapter {

    private List<Edible> allEdibles;
    private List<Edible> edibles;
    private LayoutInflater inflater;
    private Context ctx;
    private boolean isVegetables;
    /**
     * Row colors are read once in the constructor, not on each getView.
     */
    private int colorVegetablesEven;
    private int colorVegetablesOdd;
    private int colorFruitsEven;
    private int colorFruitsOdd;

    public EdiblesAdapter(Context ctx, List<Edible> all, boolean isVegetables) {

        this.allEdibles = all;
        this.edibles = all;
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        this.isVegetables = isVegetables;
        this.colorVegetablesEven = ctx.getResources().getColor(R.color.vegetables_even);
        this.colorVegetablesOdd = ctx.getResources().getColor(R.color.vegetables_odd);
        this.colorFruitsEven = ctx.getResources().getColor(R.color.fruits_even);
        this.colorFruitsOdd = ctx.getResources().getColor(R.color.fruits_odd);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.edibles_row, parent, false);
        }
        Edible edible = getItem(position);
        TextView title = convertView.findViewById(android.R.id.text1);
        ImageView icon = convertView.findViewById(android.R.id.icon);
        // The background depends on the kind and the parity of the position; for example, position
        // 3 in the vegetables list is odd and gets colorVegetablesOdd.
        if (isVegetables) {
            if (position % 2 == 0) {
                convertView.setBackgroundColor(colorVegetablesEven);
            } else {
                convertView.setBackgroundColor(colorVegetablesOdd);
            }
        } else {
            if (position % 2 == 0) {
                convertView.setBackgroundColor(colorFruitsEven);
            } else {
                convertView.setBackgroundColor(colorFruitsOdd);
            }
        }
        // The icon drawable is looked up by the name the edible gives.
        int img = ctx.getResources().getIdentifier(edible.getIcon(), "drawable", ctx.getPackageName());
        Picasso.with(ctx).load(img).centerInside().fit().into(icon);
        title.setText(edible.getTitle());
        return convertView;
    }

    @Override
    public int getCount() {
        return edibles.size();
    }

    @Override
    public Edible getItem(int position) {
        return edibles.get(position);
    }

    /**
     * Returns the current shown list; after a non-empty filter this is a new list, so an earlier
     * reference stays on the old result.
     */
    public List<Edible> getEdibles() {
        return edibles;
    }

    public void filter(String filterString) {
        // Empty text restores the full list itself, with no copy.
        if (filterString.length() == 0) {
            this.edibles = allEdibles;
            notifyDataSetInvalidated();
            return;
        }
        this.edibles = new ArrayList<>();
        for (Edible edible: allEdibles) {
            // Matching is a case-insensitive substring test; for example "apf" matches "Apfel"
            // because both sides are lower-cased.
            if (edible.getTitle().toLowerCase().contains(filterString.toLowerCase())) {
                this.edibles.add(edible);
            }
        }
        // Invalidating makes the list view rebuild from the new list reference.
        notifyDataSetInvalidated();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the shown list, so it changes when the filter changes.
        return position;
    }

}
