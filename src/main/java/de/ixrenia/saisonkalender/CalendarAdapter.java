/*
 * Adapts a list of Edible items to rows that show a title and a drawable icon looked up by name,
 * and filters the rows by import status. The constructor keeps the full list and a separate shown
 * copy. getCount, getItem and getView read only the shown copy, and the filter rebuilds that copy
 * from the full list. Static helpers select imported or home-grown items, with or without a month.
 */
package de.ixrenia.saisonkalender;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.ixrenia.saisonkalender.domain.Edible;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements Filterable {

    private Context ctx;
    /**
     * Full list from the constructor; the filter always starts from it and never changes it.
     */
    private List<Edible> allEdibles;
    /**
     * Shown list. getEdibles and getEdiblesFiltered both return this same object, so callers see
     * later filter results in it.
     */
    private List<Edible> ediblesFiltered;
    private LayoutInflater inflater;

    public CalendarAdapter(Context ctx, List<Edible> all) {

        this.allEdibles = all;
        this.ediblesFiltered = new ArrayList<>(all);
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public List<Edible> getEdibles() {
        return ediblesFiltered;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The list hands back rows for reuse and a row is inflated only when none is offered, so
        // every view set below must be set on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.calendar_row, parent, false);
        }
        // The position indexes the shown list, not the full one.
        Edible edible = getItem(position);
        TextView title = convertView.findViewById(android.R.id.text1);
        ImageView icon = convertView.findViewById(android.R.id.icon);
        Log.d(CalendarAdapter.class.getSimpleName(), "Rendering icon " + edible.getIcon());
        // getIdentifier returns 0 when no drawable has this name. Such rows are logged and their
        // icon is cleared, so a reused row does not keep the previous item's image.
        int img = ctx.getResources().getIdentifier(edible.getIcon(), "drawable", ctx.getPackageName());
        if (img != 0) {
            Picasso.with(ctx).load(img).centerInside().fit().into(icon);
        } else {
            Log.d(CalendarAdapter.class.getSimpleName(), "Drawable  " + edible.getIcon() + " not found");
            Picasso.with(ctx).cancelRequest(icon);
            icon.setImageDrawable(null);
        }
        title.setText(edible.getTitle());
        return convertView;
    }

    @Override
    public int getCount() {
        return ediblesFiltered.size();
    }

    @Override
    public Edible getItem(int position) {
        return ediblesFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the shown list, so the same item gets a new id when the filter
        // changes.
        return position;
    }

    public List<Edible> getEdiblesFiltered() {
        return ediblesFiltered;
    }

    public void setEdiblesFiltered(List<Edible> displayEdibles) {
        // Replaces the shown list by reference. Later filter results are cleared into and added to
        // the list passed here, so the caller's list is changed in place.
        this.ediblesFiltered = displayEdibles;
    }

    @Override
    public Filter getFilter() {
        // Filtering starts from the full list passed to the constructor. The results are then
        // written into the shown list, a copy of it.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // The shown list is cleared and refilled in place; the list passed to the
                // constructor stays unchanged.
                List<Edible> filtered = (List<Edible>) filterResults.values;
                ediblesFiltered.clear();
                notifyDataSetChanged();
                // addAll copies the elements, so the shown list stays a separate object even when
                // the result is the full list itself.
                ediblesFiltered.addAll(filtered);
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Only the keys "onlyImport" and "onlyNoImport" filter the list. Any other text
                // keeps the full list.
                List<Edible> filtered = allEdibles;
                // Keys are compared with equals and are case-sensitive; for example "onlyimport"
                // keeps the full list.
                if (charSequence.equals("onlyImport")) {
                    filtered = filterImported(allEdibles);
                } else if (charSequence.equals("onlyNoImport")) {
                    filtered = filterHomeGrown(allEdibles);
                }

                FilterResults result = new FilterResults();
                result.values = filtered;
                return result;
            }
        };
    }

    /**
     * Builds a new list of the items whose isImportArticle is true, keeping their input order; an
     * empty input gives an empty list.
     */
    static public List<Edible> filterImported(List<Edible> edibles) {

        List<Edible> result = new ArrayList<>();
        for (Edible e : edibles) {
            if (e.isImportArticle()) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * Opposite of filterImported: each item lands in exactly one of the two results.
     */
    static public List<Edible> filterHomeGrown(List<Edible> edibles) {

        List<Edible> result = new ArrayList<>();
        for (Edible e : edibles) {
            if (!e.isImportArticle()) {
                result.add(e);
            }
        }
        return result;
    }

    /**
     * The month variants call Edible's separate per-month checks. Unlike the month-free pair,
     * these results are not built as opposites of each other.
     */
    static public List<Edible> filterHomeGrown(List<Edible> edibles, int month) {

        List<Edible> result = new ArrayList<>();
        for (Edible e : edibles) {
            if (e.isHomeGrownArticle(month)) {
                result.add(e);
            }
        }
        return result;
    }

    static public List<Edible> filterImported(List<Edible> edibles, int month) {

        List<Edible> result = new ArrayList<>();
        for (Edible e : edibles) {
            if (e.isImportArticle(month)) {
                result.add(e);
            }
        }
        return result;
    }
}
