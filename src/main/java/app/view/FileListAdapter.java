/*
 * List adapter that keeps many parallel string and Boolean lists, each set from outside, and reads
 * them by row position. getCount uses the sizes list and getItem returns the values entry. getView
 * fills a row's two text views from details and values, and shows or hides two icons from
 * primaryChecked and checked. Every list starts null, so sizes, details, values, primaryChecked
 * and checked must be set before the adapter is attached. Each of the last four must be at least
 * as long as sizes.
 */
package app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read only by getName; getView does not use it.
     */
    private ArrayList<String> names;
    /**
     * Source of both getItem and the dateView text in getView.
     */
    private ArrayList<String> values;
    private ArrayList<String> notes;
    /**
     * getView shows this list's entry in nameView.
     */
    private ArrayList<String> details;
    /**
     * Its length is the row count that getCount reports.
     */
    private ArrayList<String> sizes;
    private ArrayList<String> labels;
    private ArrayList<String> titles;
    private ArrayList<String> subtitles;
    /**
     * Read only by getDate; getView takes its date text from values instead.
     */
    private ArrayList<String> dates;
    private ArrayList<String> extras;
    private ArrayList<String> primaries;
    private ArrayList<String> keys;
    private ArrayList<String> paths;

    /**
     * Controls primaryIcon visibility per row. An unset list, or a null element when unboxed,
     * throws in getView.
     */
    private ArrayList<Boolean> primaryChecked;
    private ArrayList<Boolean> checked;

    /**
     * Row views are kept as fields and reassigned on every getView call, so they point at the last
     * row bound, not at any particular row.
     */
    private TextView nameView;
    private TextView dateView;

    private ImageView primaryIcon;
    private ImageView secondaryIcon;

    /**
     * Keeps the context for inflating rows. Every list stays null until its setter runs.
     */
    public FileListAdapter(Context c) {

        this.context = c;
        this.paths = null;
        this.titles = null;
        this.sizes = null;
        this.details = null;
        this.notes = null;
        this.names = null;
        this.values = null;
        this.details = null;
        this.subtitles = null;
        this.extras = null;
        this.primaryChecked = null;
        this.checked = null;
        this.dates = null;
        this.labels = null;
        this.primaries = null;
        this.keys = null;
    }

    /**
     * Setters store the caller's list reference without copying it. Later changes to that list
     * show on the next getView, after notifyDataSetChanged.
     */
    public void setNotes(ArrayList<String> items) {

        this.notes = items;
    }

    public void setValues(ArrayList<String> items) {

        this.values = items;
    }

    public void setNames(ArrayList<String> items) {

        this.names = items;
    }

    /**
     * Getters index their list directly. An unset list throws NullPointerException, and a position
     * beyond its length throws IndexOutOfBoundsException.
     */
    public String getExtra(int position) {

        return this.extras.get(position);
    }

    public String getSize(int position) {

        return this.sizes.get(position);
    }

    public String getLabel(int position) {

        return this.labels.get(position);
    }

    public String getPath(int position) {

        return this.paths.get(position);
    }

    public String getKey(int position) {

        return this.keys.get(position);
    }

    public String getTitle(int position) {

        return this.titles.get(position);
    }

    public String getSubtitle(int position) {

        return this.subtitles.get(position);
    }

    public String getDate(int position) {

        return this.dates.get(position);
    }

    public String getPrimary(int position) {

        return this.primaries.get(position);
    }

    public Boolean isChecked(int position) {

        return this.checked.get(position);
    }

    public String getDetail(int position) {

        return this.details.get(position);
    }

    public String getNote(int position) {

        return this.notes.get(position);
    }

    public String getValue(int position) {

        return this.values.get(position);
    }

    public String getName(int position) {

        return this.names.get(position);
    }

    public void setExtras(ArrayList<String> items) {

        this.extras = items;
    }

    public void setPaths(ArrayList<String> items) {

        this.paths = items;
    }

    public void setLabels(ArrayList<String> items) {

        this.labels = this.labels = items;
    }

    public void setKeys(ArrayList<String> items) {

        this.keys = items;
    }

    public void setTitles(ArrayList<String> items) {

        this.titles = items;
    }

    public void setSubtitles(ArrayList<String> items) {

        this.subtitles = items;
    }

    public void setDates(ArrayList<String> items) {

        this.dates = items;
    }

    public void setPrimaries(ArrayList<String> items) {

        this.primaries = items;
    }

    public void setPrimaryChecked(ArrayList<Boolean> items) {

        this.primaryChecked = items;
    }

    public void setChecked(ArrayList<Boolean> items){

        this.checked = items;
    }

    public void setDetails(ArrayList<String> items) {

        this.details = items;
    }

    public void setSizes(ArrayList<String> items) {

        this.sizes = items;
    }

    @Override
    public int getCount() {

        // Row count follows sizes. If sizes is longer than details, values or either Boolean list,
        // getView throws for the extra rows; for example, 5 sizes and 4 values fails at position
        // 4.
        return this.sizes.size();
    }

    @Override
    public Object getItem(int i) {

        return this.values.get(i); //item
    }

    @Override
    public long getItemId(int i) {

        // Every row has id 0, so ids cannot tell rows apart; hasStableIds stays at BaseAdapter's
        // false.
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        View v = view;

        // Inflates a new row only when the list offers no recycled view. A recycled row keeps its
        // old content until the lines below rebind it.
        if (v == null) {
            final LayoutInflater vi = LayoutInflater.from(this.context);
            v = vi.inflate(2131492983, null);
        }

        this.nameView = v.findViewById(2131296675);
        this.dateView = v.findViewById(2131297455);

        this.primaryIcon = v.findViewById(2131297122);
        this.secondaryIcon = v.findViewById(2131297123);

        String strName = this.details.get(position);
        this.nameView.setText(strName);

        String strDate = this.values.get(position);
        this.dateView.setText(strDate);

        // GONE rather than INVISIBLE also removes the icon's space from the row layout.
        if (this.primaryChecked.get(position)){
            this.primaryIcon.setVisibility(View.VISIBLE);
        }else {
            this.primaryIcon.setVisibility(View.GONE);
        }

        if (this.checked.get(position)){
            this.secondaryIcon.setVisibility(View.VISIBLE);
        }else {
            this.secondaryIcon.setVisibility(View.GONE);
        }
        return v;
    }
}
