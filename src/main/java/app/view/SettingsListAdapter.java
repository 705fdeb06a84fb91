/*
 * List adapter backed by nine parallel lists set from outside, with one row per title. getView
 * binds the title, subtitle and date text, and shows one of two button labels plus an outline
 * image depending on the checked entry. Taps on a label, the button and the outline go to the
 * parent ListView as item clicks for that position. removeItem drops the same index from every
 * list so the lists stay aligned.
 */
package app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingsListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> titles;             // title shown in the list row
    private ArrayList<String> subtitles;          // subtitle shown in the list row
    private ArrayList<String> dates;              // date shown in the list row
    private ArrayList<String> labels;
    private ArrayList<String> keys;
    private ArrayList<String> paths;
    private ArrayList<String> sizes;
    private ArrayList<String> extras;
    private ArrayList<Boolean> checked;

    private TextView title;
    private TextView subtitle;
    private TextView date;
    private Button checkbox;
    private ImageView btn_outline;

    /**
     * Set from checked for each row as it is bound, and read by the button's click listener.
     */
    private Boolean pressed;
    /**
     * The parent passed to getView, kept so click listeners can call performItemClick. It is cast
     * to ListView, so this adapter must be used by a ListView.
     */
    private ViewGroup listView;

    /**
     * Only the context is kept. All lists stay null until their setters run, so getCount throws
     * until setTitles is called.
     */
    public SettingsListAdapter(Context c){
        this.context = c;
        this.title = null;
        this.subtitle = null;
        this.date = null;
        this.pressed = false;
    }

    /**
     * Getters index their list directly. An unset list throws NullPointerException, and a bad
     * position throws IndexOutOfBoundsException.
     */
    public String getTitle(int position) {
        return titles.get(position);
    }
    public Boolean isChecked(int position) {
        return checked.get(position);
    }
    /**
     * Returns the live list, so a caller that changes it alters what getView shows on the next
     * bind.
     */
    public ArrayList<Boolean> getChecked() {
        return checked;
    }
    public String getLabel(int position) {
        return labels.get(position);
    }
    public String getKey(int position) {
        return keys.get(position);
    }
    public String getPath(int position) {
        return paths.get(position);
    }
    public String getDate(int position) {
        return dates.get(position);
    }
    public String getExtra(int position) {
        return extras.get(position);
    }
    public String getSubtitle(int position) {
        return subtitles.get(position);
    }
    public String getSize(int position) {
        return sizes.get(position);
    }
    /**
     * Removes index position from all nine lists, so every list must be set and long enough; a
     * failing list stops the removal partway, after the earlier lists have already shrunk. For
     * example, removing 2 from five-row lists leaves four rows, with old rows 3 and 4 now at 2 and
     * 3. It does not notify, so the caller must call notifyDataSetChanged.
     */
    public void removeItem(int position) {
        titles.remove(position);
        paths.remove(position);
        subtitles.remove(position);
        dates.remove(position);
        sizes.remove(position);
        checked.remove(position);
        keys.remove(position);
        labels.remove(position);
        extras.remove(position);
    }

    @Override
    public int getCount() {
        // The row count is the title count. subtitles, dates and checked must be at least that
        // long for getView.
        return titles.size();
    }

    @Override
    public Object getItem(int i) {
        return titles.get(i); //item
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0. The click listeners below pass the tapped control's view id as the
        // id instead.
        return 0;

    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        View v = view;
        listView = parent;

        // Inflates only when no recycled row is offered. A recycled row is rebound below,
        // including fresh click listeners for its new position.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(2131492975, null);
        }
        // View references are stored in fields and rebound on each call, so after getView they
        // refer to the most recent row.
        this.title = v.findViewById(2131296685);
        this.subtitle = v.findViewById(2131297510);
        this.date = v.findViewById(2131297317);
        this.checkbox = v.findViewById(2131297502);
        this.btn_outline = v.findViewById(2131296680);

        final String titlestr = titles.get(position);
        title.setText(titlestr);
        final String substr = subtitles.get(position);
        subtitle.setText(substr);
        final String datestr = dates.get(position);
        date.setText(datestr);

        TextView label1 = v.findViewById(2131297245);
        // Tapping this label raises the ListView's item click for this row. The label's view id is
        // passed as the id, so the listener can tell which control was pressed.
        label1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ((ListView) listView).performItemClick(view, position, view.getId());
            }
        });

        // Assigns pressed from checked and tests it in one step; a null entry throws when unboxed.
        // Checked rows get the first label and a visible outline, unchecked rows the other label
        // and no outline.
        if (pressed = checked.get(position)){
            checkbox.setText(2131691011);
            btn_outline.setVisibility(View.VISIBLE);
        }else{
            checkbox.setText(2131691010);
            btn_outline.setVisibility(View.GONE);
        }

        // The button forwards its tap to the ListView with its own view id as the id.
        checkbox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(pressed){
                    ((ListView)listView).performItemClick(view, position, view.getId());
                }else{
                    ((ListView) listView).performItemClick(view, position, view.getId());
                }
            }
        });

        // The outline image forwards its tap the same way with its own id, so all three controls
        // reach one item-click listener.
        btn_outline.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((ListView)listView).performItemClick(view, position, view.getId());
            }
        });

        return v;
    }

    /**
     * Setters keep the caller's list without copying, so removeItem also removes entries from the
     * caller's lists.
     */
    public void setTitles(ArrayList<String> items){
        this.titles = items;
    }
    public void setChecked(ArrayList<Boolean> items){
        this.checked = items;
    }
    public void setLabels(ArrayList<String> items){
        this.labels = items;
    }
    public void setKeys(ArrayList<String> items){
        this.keys = items;
    }
    public void setPaths(ArrayList<String> items){
        this.paths = items;
    }
    public void setDates(ArrayList<String> items){
        this.dates = items;
    }
    public void setExtras(ArrayList<String> items){
        this.extras = items;
    }
    public void setSubtitles(ArrayList<String> items){
        this.subtitles = items;
    }
    public void setSizes(ArrayList<String> items){
        this.sizes = items;
    }
}
