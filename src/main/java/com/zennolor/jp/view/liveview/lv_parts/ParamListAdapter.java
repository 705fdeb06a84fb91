/*
 * Renders the parameter rows, each a ParamItem, as an icon, a text value and two optional side
 * images, and decides which rows can be tapped. The screen pushes each parameter's current state
 * in as a string through the setters. "invalid", and for some rows "off_disable", blanks and
 * disables the matching row, and isEnabled applies the same tests for most rows. The highlighted
 * row is the view model's pending level: selectItem stores a position there and redraws, and
 * getView paints that row amber with its selected icon. Rows are told apart only by their resource
 * id.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.jp.view.liveview.LiveViewBaseViewModel;

import java.util.List;

public class ParamListAdapter extends ArrayAdapter<ParamItem> {

    private int layoutId;
    private List<ParamItem> items;
    private LayoutInflater inflater;
    /**
     * Supplies the pending position, the assist flag and the mode label that are read while
     * drawing. It must be non-null for getView and isEnabled; only selectItem checks it.
     */
    private LiveViewBaseViewModel listener;

    /**
     * Each state starts as "invalid", so its row draws blank and disabled until the matching
     * setter stores another value. Hue and shutter start at "0", so their rows are enabled from
     * the start.
     */
    private String filterValue = "invalid";
    private String saturationValue = "invalid";
    private String kneeValue = "invalid";
    private String brightnessValue = "invalid";
    private String wbValue = "invalid";
    private String isoValue = "invalid";
    private String gainValue = "invalid";
    private String contrastValue = "invalid";
    private String gammaValue = "invalid";
    private String ndValue = "invalid";
    private String tintValue = "invalid";
    private String hueValue = "0";
    private String shutterValue = "0";
    private String fpsValue = "invalid";
    private String sharpnessValue = "invalid";
    private String apertureValue = "invalid";
    private String exposureValue = "invalid";
    private String colorTempValue = "invalid";

    /**
     * An empty mainMode never matches a log mode name. subMode starts as "invalid", which disables
     * row 2131239274 until setSubMode changes it.
     */
    private String mainMode = "";
    private String subMode = "invalid";
    private Context context = null;

    public ParamListAdapter(Context context, int layoutId, List<ParamItem> items, LiveViewBaseViewModel listener) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.context = context;

        // The loop walks backwards so that removing an element does not shift the indices still to
        // be visited. The removal happens on the caller's list, which is also the list given to
        // ArrayAdapter, so the positions seen by getView and isEnabled count only the rows that
        // remain.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            if (this.items.get(i).isHidden()) {
                this.items.remove(i);
            }
        }
    }

    // Maps an item icon to its selected variant
    private int toSelectedIcon(int icon) {
        // Each listed id maps to the id exactly 3 higher, for example 2131239561 to 2131239564.
        // Any id not listed, including 2131239274, falls through to 0.
        if (icon == 2131239561) {
            return 2131239564;
        }
        if (icon == 2131239569) {
            return 2131239572;
        }
        if (icon == 2131239585) {
            return 2131239588;
        }
        if (icon == 2131239601) {
            return 2131239604;
        }
        if (icon == 2131239609) {
            return 2131239612;
        }
        if (icon == 2131239633) {
            return 2131239636;
        }
        if (icon == 2131239641) {
            return 2131239644;
        }
        if (icon == 2131239596) {
            return 2131239599;
        }
        if (icon == 2131239717) {
            return 2131239720;
        }
        if (icon == 2131239733) {
            return 2131239736;
        }
        if (icon == 2131239745) {
            return 2131239748;
        }
        if (icon == 2131239753) {
            return 2131239756;
        }
        if (icon == 2131239556) {
            return 2131239559;
        }
        if (icon == 2131239777) {
            return 2131239780;
        }
        if (icon == 2131239580) {
            return 2131239583;
        }
        if (icon == 2131239697) {
            return 2131239700;
        }
        if (icon == 2131239665) {
            return 2131239668;
        }
        if (icon == 2131239681) {
            return 2131239684;
        }
        if (icon == 2131239705) {
            return 2131239708;
        }
        if (icon == 2131239673) {
            return 2131239676;
        }
        if (icon == 2131239689) {
            return 2131239692;
        }
        // When a selected row's id is not in the table, getView passes this 0 to setImageResource,
        // which clears that row's icon.
        return 0;
    }

    /**
     * The setters only store the string. A change shows on screen after the next
     * notifyDataSetChanged, for example through selectItem.
     */
    public void setExposureValue(String exposureValue) {
        this.exposureValue = exposureValue;
    }

    public void setColorTempValue(String colorTempValue) {
        this.colorTempValue = colorTempValue;
    }

    public void setWbValue(String wbValue) {
        this.wbValue = wbValue;
    }

    public void setNdValue(String ndValue) {
        this.ndValue = ndValue;
    }

    public void setIsoValue(String isoValue) {
        this.isoValue = isoValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its earlier text, images, visibility, colours and enabled state.
        // The steps below overwrite these for each item, and any new per-row state has to be reset
        // the same way.
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            v = inflater.inflate(layoutId, null);
        }

        // Every row gets 1 px of top and bottom padding and a fixed height of 130 px at full
        // width, which replaces the layout params the inflated row came with.
        v.setPadding(0, 1, 0, 1);
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) 130));

        ParamItem item = items.get(position);

        // The item's resource id is used directly as the drawable for the main icon.
        final ImageView okView = (ImageView) v.findViewById(2131297112);
        okView.setImageResource(item.getResourceId());

        TextView textView = (TextView) v.findViewById(2131296671);
        ImageView kindAView = (ImageView) v.findViewById(2131296667);
        ImageView kindBView = (ImageView) v.findViewById(2131296668);
        // Four ids get image-only rows with empty text. 2131239274 shows its picture in kindBView
        // and hides the main icon. 2131239777, 2131239641 and 2131239580 keep the main icon and
        // add kindAView. These images are looked up by name at run time from the item's drawable
        // name.
        if (item.getResourceId() == 2131239274) {
            textView.setText("");

            if (context != null) {
                if (listener.getPendingLevel() == position) {
                    // The selected row uses the name with "_s" appended. getIdentifier returns 0
                    // when no drawable of that name exists, and passing 0 clears the image.
                    kindBView.setImageResource(context.getResources().getIdentifier(item.getDrawableName() + "_s", "drawable", context.getPackageName()));
                } else {
                    // no drawable name: clear the image
                    if (item.getDrawableName() == null) {
                        // The visibility, background and enabled updates below still run, so a
                        // recycled row does not keep its previous state.
                        kindBView.setImageResource(0);
                    } else {
                        kindBView.setImageResource(context.getResources().getIdentifier(item.getDrawableName(), "drawable", context.getPackageName()));
                    }
                }
            }
            kindBView.setVisibility(View.VISIBLE);
            okView.setVisibility(View.GONE);
            kindAView.setVisibility(View.GONE);
        } else if (item.getResourceId() == 2131239777){
            textView.setText("");
            if (context != null) {
                if (listener.getPendingLevel() == position) {
                    kindAView.setImageResource(context.getResources().getIdentifier(item.getDrawableName() + "_s", "drawable", context.getPackageName()));
                } else {
                    // Unlike row 2131239274, these rows append "_n" when not selected, so each
                    // drawable name needs both an _s and an _n variant.
                    kindAView.setImageResource(context.getResources().getIdentifier(item.getDrawableName() + "_n", "drawable", context.getPackageName()));
                }
            }
            okView.setVisibility(View.VISIBLE);
            kindAView.setVisibility(View.VISIBLE);
            kindBView.setVisibility(View.GONE);
        }else if (item.getResourceId() == 2131239641){
            textView.setText("");
            if (context != null) {
                if (listener.getPendingLevel() == position) {
                    kindAView.setImageResource(context.getResources().getIdentifier(item.getDrawableName() + "_s", "drawable", context.getPackageName()));
                } else {
                    kindAView.setImageResource(context.getResources().getIdentifier(item.getDrawableName() + "_n", "drawable", context.getPackageName()));
                }
            }
            okView.setVisibility(View.VISIBLE);
            kindAView.setVisibility(View.VISIBLE);
            kindBView.setVisibility(View.GONE);
        }else if (item.getResourceId() == 2131239580){
            textView.setText("");
            if (context != null) {
                if (listener.getPendingLevel() == position) {
                    kindAView.setImageResource(context.getResources().getIdentifier(item.getDrawableName() + "_s", "drawable", context.getPackageName()));
                } else {
                    kindAView.setImageResource(context.getResources().getIdentifier(item.getDrawableName() + "_n", "drawable", context.getPackageName()));
                }
            }
            okView.setVisibility(View.VISIBLE);
            kindAView.setVisibility(View.VISIBLE);
            kindBView.setVisibility(View.GONE);
        }else {

            //logは特殊なのでvlogの場合分けをしておく
            if (listener.isAssistEnabled() && (mainMode.equalsIgnoreCase("vlog") || subMode.equalsIgnoreCase("vlog") || mainMode.equalsIgnoreCase("vlog_gamma") || subMode.equalsIgnoreCase("vlog_gamma") || mainMode.equalsIgnoreCase("arri_logc3") || subMode.equalsIgnoreCase("arri_logc3") || mainMode.equalsIgnoreCase("rt_lut"))) {
                // In those modes only rows 2131239753 and 2131239717 pass isLogC, so a zero value
                // reads "0" rather than "±0". Every other row uses the same hundredths format with
                // signs.
                if (item.getResourceId() == 2131239753 || item.getResourceId() == 2131239717) {
                    textView.setText(item.formatValue(true, true));
                } else {
                    textView.setText(item.formatValue(true, false));
                }
            } else {
                textView.setText(item.formatValue(true, false));
            }

            // Value rows have no side image. kindAView is cleared and made INVISIBLE, which keeps
            // its space in the layout, while kindBView is GONE and takes no space.
            kindAView.setImageResource(0);
            kindAView.setVisibility(View.INVISIBLE);
            okView.setVisibility(View.VISIBLE);
            kindBView.setVisibility(View.GONE);
        }

        toSelectedIcon(item.getResourceId());
        // Selection comes from the view model's pending level. The pending row gets an opaque
        // amber background (255, 204, 0) and its icon is swapped for the selected variant, and
        // every other row is reset to transparent.
        if (listener.getPendingLevel() == position) {
            int selectedIcon = toSelectedIcon(item.getResourceId());
            v.setBackgroundColor(Color.argb(255, 255, 204, 0));
            okView.setImageResource(selectedIcon);
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }



        // In this second pass each row id is tied to one state field. While that field is
        // "invalid" the text is blanked and the main icon disabled, overriding the text set above.
        // Otherwise the text is black on the amber selected row and white elsewhere.
        if (item.getResourceId() == 2131239274) {
            // For row 2131239274 the sub mode decides. "invalid" blanks the row and disables the
            // main icon, mode label rt_lut disables only the side image, and any other mode
            // re-enables both and sets white text.
            if (subMode.equalsIgnoreCase("invalid")) {
                textView.setText("");
                okView.setEnabled(false);
            }else{
             if(listener.getModeLabel().equalsIgnoreCase("rt_lut")){
                 kindBView.setEnabled(false);
             }else{
                 textView.setTextColor(Color.WHITE);
                 kindBView.setEnabled(true);
                 okView.setEnabled(true);
                 }
            }

        } else if (item.getResourceId() == 2131239569) {
            if(filterValue.equalsIgnoreCase("invalid")) {
                textView.setText("");
                okView.setEnabled(false);
            }else{

                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }

        } else if (item.getResourceId() == 2131239609) {

            if(saturationValue.equalsIgnoreCase("invalid")){
                textView.setText("");
                okView.setEnabled(false);
            }else{
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }


        } else if (item.getResourceId() == 2131239745) {
            if (kneeValue.equalsIgnoreCase("invalid")) {
                textView.setText("");
                okView.setEnabled(false);
            } else {
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }

        } else if (item.getResourceId() == 2131239733) {

            if(brightnessValue.equalsIgnoreCase("invalid")){
                textView.setText("");
                okView.setEnabled(false);
            }else{
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.getResourceId() == 2131239633) {
            if (wbValue.equalsIgnoreCase("invalid")) {
                textView.setText("");
                okView.setEnabled(false);
            } else {
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.getResourceId() == 2131239561) {

            if (isoValue.equalsIgnoreCase("invalid")) {
                textView.setText("");
                okView.setEnabled(false);
            } else {
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.getResourceId() == 2131239585) {
            // gainValue, contrastValue, sharpnessValue and fpsValue also treat "off_disable" as
            // unavailable.
            if (gainValue.equalsIgnoreCase("invalid") || gainValue.equalsIgnoreCase("off_disable")) {
                textView.setText("");
                okView.setEnabled(false);
            } else {
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.getResourceId() == 2131239601) {
            if (contrastValue.equalsIgnoreCase("invalid") || contrastValue.equalsIgnoreCase("off_disable")){
                textView.setText("");
                okView.setEnabled(false);
            } else {
                if (listener.getPendingLevel() == position){
                    textView.setTextColor(Color.BLACK);
                }else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.getResourceId() == 2131239753) {
            if (gammaValue.equalsIgnoreCase("invalid")) {
                textView.setText("");
                okView.setEnabled(false);
            } else {
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.getResourceId() == 2131239556) {
            if (ndValue.equalsIgnoreCase("invalid")) {
                textView.setText("");
                okView.setEnabled(false);
            } else {
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.getResourceId() == 2131239717) {
            if (tintValue.equalsIgnoreCase("invalid")) {
                textView.setText("");
                okView.setEnabled(false);
            } else {
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        }else if (item.getResourceId() == 2131239641) {
                if (hueValue.equalsIgnoreCase("invalid")) {
                    textView.setText("");
                    okView.setEnabled(false);
                } else {
                    if (listener.getPendingLevel() == position) {
                        textView.setTextColor(Color.BLACK);
                    } else {
                        textView.setTextColor(Color.WHITE);
                    }

                    okView.setEnabled(true);
                }
            }else if (item.getResourceId() == 2131239777) {
                if (shutterValue.equalsIgnoreCase("invalid")) {
                    textView.setText("");
                    okView.setEnabled(false);
                } else {
                    if (listener.getPendingLevel() == position) {
                        textView.setTextColor(Color.BLACK);
                    } else {
                        textView.setTextColor(Color.WHITE);
                    }
                    okView.setEnabled(true);
                }
            } else if (item.getResourceId() == 2131239596) {
            if (sharpnessValue.equalsIgnoreCase("invalid") || sharpnessValue.equalsIgnoreCase("off_disable")) {
                    textView.setText("");
                    okView.setEnabled(false);
            } else {
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.getResourceId() == 2131239580) {
            if (fpsValue.equalsIgnoreCase("invalid") || fpsValue.equalsIgnoreCase("off_disable")) {
                textView.setText("");
                okView.setEnabled(false);
            } else {
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.getResourceId() == 2131239705) {
            if (apertureValue.equalsIgnoreCase("invalid")) {
                textView.setText("");
                okView.setEnabled(false);
            } else {
                // Rows 2131239705, 2131239673 and 2131239689 replace the formatted text with the
                // raw label plus "%", so the hundredths formatting does not reach them. For
                // example, a label "40" shows as "40%".
                textView.setText(item.getLabel() + "%");
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.getResourceId() == 2131239673) {
            if (exposureValue.equalsIgnoreCase("invalid")) {
                textView.setText("");
                okView.setEnabled(false);
            } else {
                textView.setText(item.getLabel() + "%");
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.getResourceId() == 2131239689) {
            if (colorTempValue.equalsIgnoreCase("invalid")) {
                textView.setText("");
                okView.setEnabled(false);
            } else {
                textView.setText(item.getLabel() + "%");
                if (listener.getPendingLevel() == position) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.WHITE);
                }
                okView.setEnabled(true);
            }
        } else if (item.isInvalid()) {
            textView.setText("");
            okView.setEnabled(false);
    } else {
        if (listener.getPendingLevel() == position) {
            textView.setTextColor(Color.BLACK);
        } else {
            textView.setTextColor(Color.WHITE);
        }

        okView.setEnabled(true);
    }

    return v;
}

    public void setApertureValue(String apertureValue) {
        this.apertureValue = apertureValue;
    }

    public void setFpsValue(String fpsValue) {
        this.fpsValue = fpsValue;
    }

    /**
     * The list consults this to decide which rows can be clicked. Listed ids return false while
     * their state field is unavailable, and 2131239274 is also refused when the mode label is
     * rt_lut. Every other id, including 2131239705, 2131239673 and 2131239689, is judged only by
     * whether its label is "invalid".
     */
    @Override
    public boolean isEnabled(int position) {
        ParamItem item = items.get(position);
        if (item.getResourceId() == 2131239274) {
            if (subMode.equalsIgnoreCase("invalid") || listener.getModeLabel().equalsIgnoreCase("rt_lut")) {
                return false;
            }
        } else if (item.getResourceId() == 2131239569) {
            if (filterValue.equalsIgnoreCase("invalid")) {
                return false;
            }
        } else if (item.getResourceId() == 2131239609) {
            if (saturationValue.equalsIgnoreCase("invalid")) {
                return false;
            }
        } else if (item.getResourceId() == 2131239745) {
            if (kneeValue.equalsIgnoreCase("invalid")) {
                return false;
            }
        } else if (item.getResourceId() == 2131239733) {
            if (brightnessValue.equalsIgnoreCase("invalid")) {
                return false;
            }
        } else if (item.getResourceId() == 2131239633) {
            if (wbValue.equalsIgnoreCase("invalid")) {
                return false;
            }
        } else if (item.getResourceId() == 2131239561) {
            if (isoValue.equalsIgnoreCase("invalid")) {
                return false;
            }
        } else if (item.getResourceId() == 2131239585) {
            if (gainValue.equalsIgnoreCase("invalid") || gainValue.equalsIgnoreCase("off_disable")) {
                return false;
            }
        } else if (item.getResourceId() == 2131239601){
            if (contrastValue.equalsIgnoreCase("invalid") || contrastValue.equalsIgnoreCase("off_disable")){
                return false;
            }
        } else if (item.getResourceId() == 2131239753) {
            if (gammaValue.equalsIgnoreCase("invalid")) {
                return false;
            }
        } else if (item.getResourceId() == 2131239556) {
            if (ndValue.equalsIgnoreCase("invalid")) {
                return false;
            }
        } else if (item.getResourceId() == 2131239717) {
            if (tintValue.equalsIgnoreCase("invalid")) {
                return false;
            }
        }else if (item.getResourceId() == 2131239641) {
                if (hueValue.equalsIgnoreCase("invalid")) {
                    return false;
                }
            }else if (item.getResourceId() == 2131239596) {
                if (sharpnessValue.equalsIgnoreCase("invalid") || sharpnessValue.equalsIgnoreCase("off_disable")) {
                    return false;
                }
            }else if (item.getResourceId() == 2131239777) {
                if (shutterValue.equalsIgnoreCase("invalid")) {
                    return false;
                }
            }else if (item.getResourceId() == 2131239580) {
            if (fpsValue.equalsIgnoreCase("invalid") || fpsValue.equalsIgnoreCase("off_disable")) {
                return false;
            }
        }else {
            // This branch returns directly, so the item's label alone decides for ids not listed
            // above.
            return !item.isInvalid();
        }
        return true;
    }

    public void setGainValue(String gainValue) {
        this.gainValue = gainValue;
    }

    public void setSharpnessValue(String sharpnessValue){
        this.sharpnessValue = sharpnessValue;
    }

    public void setContrastValue(String contrastValue){
        this.contrastValue = contrastValue;
    }

    public void setSaturationValue(String saturationValue) {
        this.saturationValue = saturationValue;
    }

    public void setHueValue(String hueValue){
        this.hueValue = hueValue;
    }

    public void setTintValue(String tintValue){
        this.tintValue = tintValue;
    }

    /**
     * Must not be null. getView calls equalsIgnoreCase on it whenever assist is enabled.
     */
    public void setMainMode(String mode) {
        this.mainMode = mode;
    }

    public void setBrightnessValue(String brightnessValue) {
        this.brightnessValue = brightnessValue;
    }

    public void setKneeValue(String kneeValue) {
        this.kneeValue = kneeValue;
    }

    public void setGammaValue(String gammaValue) {
        this.gammaValue = gammaValue;
    }

    /**
     * Must not be null. getView and isEnabled call equalsIgnoreCase on it for row 2131239274.
     */
    public void setSubMode(String value) {
        this.subMode = value;
    }

    public void setShutterValue(String value) {
        this.shutterValue = value;
    }

    // The flash setting the screen last reported; kept with the other values of the list.
    private String flashValue = "off";

    public void setFlashValue(String value) {
        this.flashValue = value;
    }

    /**
     * Stores the position as the view model's pending level, which the highlight and text colours
     * in getView read. It then redraws the visible rows, so the old highlight clears and the new
     * one appears. With no view model, only the redraw happens.
     */
    public void selectItem(int position) {
        if (listener != null) {
            listener.setPendingLevel(position);
        }

        notifyDataSetChanged();
    }
}
