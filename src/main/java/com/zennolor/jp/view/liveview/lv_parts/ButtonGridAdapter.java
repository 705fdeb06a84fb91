/*
 * Draws a fixed grid of twelve image cells and decides which of them accept clicks. Each cell's
 * picture is a drawable looked up by a base name held in this adapter, and the highlighted cell
 * comes from the shared view model's zoom index. Callers set the names, state strings and flag
 * lists first; the grid then calls getView to bind each cell and isEnabled to gate clicks.
 * selectItem writes the chosen position back as the zoom index and redraws every cell. Cells 1 and
 * 3 to 7 are gated by a state string, cell 8 by its name, and cells 0, 2, 9, 10 and 11 by their
 * flag lists.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennolor.jp.view.liveview.LiveViewBaseViewModel;

import java.util.List;

/**
 * Positions are fixed at 0 to 11, and each has its own name field, so adding a cell means a new
 * field, setter, switch case and isEnabled branch.
 */
public class ButtonGridAdapter extends BaseAdapter {
    
    /**
     * Flag lists that only isEnabled reads. A cell counts as enabled when any entry is true, and a
     * null or empty list disables it. Entries are unboxed, so a null element throws
     * NullPointerException.
     */
    private List<Boolean> enabled0 ,enabled2,enabled9,enabled10,enabled11;
	
    /**
     * Used both to inflate new cells and to resolve drawable names against this package's
     * resources.
     */
    private Context context;
	
	/**
	 * Holds the zoom index that marks the highlighted cell. getView calls it without a null check
	 * for every cell whose name is set, so it must be non-null before the grid draws.
	 */
	private LiveViewBaseViewModel listener;
	
    /**
     * Drawable base names, one per position (str0 and str2 are declared below). A null name makes
     * getView leave that cell untouched.
     */
    private String str8 ,str3,str4,str5,str6,str7,str11,str1,str9,str10 ;
	
	/**
	 * The layout inflated for new cells; its root must be an ImageView, because getView casts it
	 * to one.
	 */
	private int    layoutId;
    /**
     * State strings for cells 1 and 3 to 7. The value "invalid" or "hidden", in any letter case,
     * disables the cell in both getView and isEnabled. The "invalid" default keeps these cells
     * disabled until a setter supplies another value. A null value makes the later
     * equalsIgnoreCase calls throw NullPointerException.
     */
    private  String  state1 = "invalid";
    private String state3 = "invalid";

    private String state4 = "invalid";

    private String state5 = "invalid";

    private String state6 = "invalid";

    private String state7 = "invalid";

    private String str0 , str2;

    /**
     * No views are built here. Names start null, states start "invalid" and lists start null, so
     * every cell draws no image and only cell 8 reports enabled until the setters are called.
     */
    public ButtonGridAdapter(Context context, int layoutId,LiveViewBaseViewModel listener){
    	this.context  = context;
        this.layoutId = layoutId;
        this.listener = listener;
    }
    
	@Override
	public int getCount() {
		// Always twelve, matching switch cases 0 to 11 in getView, whether or not the names are
		// set.
		return 12;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, boxed as an Integer; no data object stands behind a cell.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

    /**
     * No setter redraws the grid. The new values appear only after a later notifyDataSetChanged,
     * such as the one in selectItem. The list is stored by reference, so later changes to it are
     * seen by isEnabled.
     */
    public void setEnabled0(List <Boolean> arg)
    {
    	enabled0 = arg;
    }
    
    public void setStr0(String val)
    {
    	this.str0 = val;
    }
    
    public void setEnabled2(List <Boolean> arg)
    {
    	enabled2 = arg;
    }
    
    public void setStr2(String val)
    {
    	this.str2 = val;
    }
    
	@Override
	public View getView(int position, View givenView, ViewGroup arg2) {
		 ImageView imgView = null;
        
        // A recycled view is reused as it is. Only a new cell is inflated, with no parent, so its
        // own layout params are replaced below.
        if(null == givenView){
        	LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imgView = (ImageView) inf.inflate(layoutId,null);
        }else{
        	imgView = (ImageView) givenView;
		}
        
        // The image is set on this child of the cell, while the background colours are set on the
        // outer cell view.
        ImageView findView = (ImageView)imgView.findViewById(2131297209);
        findView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// Both sides come from the minimum width, so the image area is square. The params are
		// replaced on every bind, including for recycled views.
		int defaultWidth  = findView.getMinimumWidth() ;
		int defaultHeight = findView.getMinimumWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
        findView.setLayoutParams(lp);
		
		
        // Each case sets the image only when its name is non-null. With a null name the cell keeps
        // whatever image, background and enabled state a recycled view already had.
        switch(position){
			
			case 0:{
				if(str0 != null)
					{
					// The cell at the zoom index shows the "<name>_s" drawable on a translucent
					// amber background (alpha 200). Any other cell shows "<name>" on translucent
					// dark grey. For example, with str0 "iso" and zoom index 0 the lookup is
					// "iso_s". getIdentifier returns 0 when no drawable has that name.
					if(listener.getZoomIndex()== position){
						
						int resID = context.getResources().getIdentifier(str0+"_s", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));
						
						
						}
						else{
							int resID = context.getResources().getIdentifier(str0, "drawable", context.getPackageName());
							findView.setImageResource(resID);
							imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));

						}
				}
			}
			break;
			
			case 1:{
				if(str1 != null )
				{
					if(listener.getZoomIndex()== position){
						
						int resID = context.getResources().getIdentifier(str1+"_s", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));
						}
						else{
							int resID = context.getResources().getIdentifier(str1, "drawable", context.getPackageName());
							findView.setImageResource(resID);
							
							// Only the unhighlighted branch applies the state: "invalid" or
							// "hidden" disables the image view and anything else enables it. The
							// highlighted branch leaves the enabled flag as it was.
							if(state1.equalsIgnoreCase("invalid") ||  state1.equalsIgnoreCase("hidden")){
                                findView.setEnabled(false);
                            }
                            else{
                                findView.setEnabled(true);
                            }
	                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
                            imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));
                            findView.setLayoutParams(lp1);
						}
				}
			}
                break;
			
			case 2:{
				// Same as cell 0, with no state check.
				if(str2 != null)
					{
					if(listener.getZoomIndex()== position)
					{
							int resID = context.getResources().getIdentifier(str2+"_s", "drawable", context.getPackageName());
							findView.setImageResource(resID);
							imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));
					}
					else{
							int resID = context.getResources().getIdentifier(str2, "drawable", context.getPackageName());
							findView.setImageResource(resID);
							imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));

					}
				}
			}
			break;
			
			case 3:{
				// Same state handling as cell 1, using state3.
				if(str3 != null )
				{
					if(listener.getZoomIndex()== position){
						
						int resID = context.getResources().getIdentifier(str3+"_s", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));
						}
						else{
							int resID = context.getResources().getIdentifier(str3, "drawable", context.getPackageName());
							findView.setImageResource(resID);
							
							if(state3.equalsIgnoreCase("invalid") ||  state3.equalsIgnoreCase("hidden")){
                                findView.setEnabled(false);
                            }
                            else{
                                findView.setEnabled(true);
                            }
	                        
	                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
                            imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));
                            findView.setLayoutParams(lp1);

						}
				}
			}
			break;
			// Cells 4 to 7 repeat cell 1's pattern, each with its own state field.
			case 4:{
				if(str4 != null )
				{
					if(listener.getZoomIndex()== position){
						int resID = context.getResources().getIdentifier(str4+"_s", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));
						}
						else{
							int resID = context.getResources().getIdentifier(str4, "drawable", context.getPackageName());
							findView.setImageResource(resID);
							
							if(state4.equalsIgnoreCase("invalid") ||  state4.equalsIgnoreCase("hidden")){
                                findView.setEnabled(false);
                            }
                            else{
                                findView.setEnabled(true);
                            }
	                        
	                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
                            imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));
                            findView.setLayoutParams(lp1);
                            
						}
				}
			}
			break;
			case 5:{
				if(str5 != null )
				{
					if(listener.getZoomIndex()== position){
						int resID = context.getResources().getIdentifier(str5+"_s", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));
						}
						else{
							int resID = context.getResources().getIdentifier(str5, "drawable", context.getPackageName());
							findView.setImageResource(resID);
							
							if(state5.equalsIgnoreCase("invalid") ||  state5.equalsIgnoreCase("hidden")){
                                findView.setEnabled(false);
                            }
                            else{
                                findView.setEnabled(true);
                            }
	                        
	                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
                            imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));
                            findView.setLayoutParams(lp1);
                            
						}
				}
			}
			break;

			case 6:{
				if(str6 != null)
				{
					if(listener.getZoomIndex()== position){
						int resID = context.getResources().getIdentifier(str6+"_s", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));
                        
					}
					else{
						int resID = context.getResources().getIdentifier(str6, "drawable", context.getPackageName());
						findView.setImageResource(resID);
						
						if(state6.equalsIgnoreCase("invalid") ||  state6.equalsIgnoreCase("hidden")){
                            findView.setEnabled(false);
                        }
                        else{
                            findView.setEnabled(true);
                        }
                        
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
                        imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));
                        findView.setLayoutParams(lp1);

					}
				}
			}
			break;
			case 7:{
				if(str7 != null)
				{
					if(listener.getZoomIndex()== position){
						int resID = context.getResources().getIdentifier(str7+"_s", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));
					}
					else{
						int resID = context.getResources().getIdentifier(str7, "drawable", context.getPackageName());
						findView.setImageResource(resID);
						if(state7.equalsIgnoreCase("invalid") ||  state7.equalsIgnoreCase("hidden")){
                            findView.setEnabled(false);
                        }
                        else{
                            findView.setEnabled(true);
                        }
                        
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
                        imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));
                        findView.setLayoutParams(lp1);

					}
				}
			}
			break;
			
			case 8:{
				if(str8 != null)
				{
					// An exact, case-insensitive match with "rec_single" overrides the highlight.
					// It shows the "_d" drawable on a transparent background and disables the
					// image, even when this cell is the zoom index.
					if(str8.equalsIgnoreCase("rec_single")){
						int resID = context.getResources().getIdentifier(str8+"_d", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.TRANSPARENT);
						findView.setEnabled(false);
					}
					else if(listener.getZoomIndex()== position){
						int resID = context.getResources().getIdentifier(str8+"_s", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));

					}
					else{
						int resID = context.getResources().getIdentifier(str8, "drawable", context.getPackageName());
						findView.setImageResource(resID);
				    	imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));
					}
				}
			}
			break;
			case 9:{
				// Cells 9 to 11 only switch image and background here. Whether they take clicks
				// depends on their flag lists in isEnabled.
				if(str9 != null)
				{
					if(listener.getZoomIndex()== position){
						int resID = context.getResources().getIdentifier(str9+"_s", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));
					}
					else{
						int resID = context.getResources().getIdentifier(str9, "drawable", context.getPackageName());
						findView.setImageResource(resID);
				    	imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));

					}
				}
			}
                break;
                
			case 10:{
				if(str10 != null)
				{
					if(listener.getZoomIndex()== position){
						int resID = context.getResources().getIdentifier(str10+"_s", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));
					}
					else{
						int resID = context.getResources().getIdentifier(str10, "drawable", context.getPackageName());
						findView.setImageResource(resID);
				    	imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));

					}
				}
			}
			break;
			case 11:{
				if(str11 != null)
				{
					if(listener.getZoomIndex()== position){
						int resID = context.getResources().getIdentifier(str11+"_s", "drawable", context.getPackageName());
						findView.setImageResource(resID);
						imgView.setBackgroundColor(Color.argb(200, 255, 190, 90));
					}
					else{
						int resID = context.getResources().getIdentifier(str11, "drawable", context.getPackageName());
						findView.setImageResource(resID);
						
				    	imgView.setBackgroundColor(Color.argb(200, 28, 28, 28));

					}
				}
			}
					
                break;
        
		}
		
		// The outer cell view is returned so the grid can hand it back as givenView for recycling.
		return imgView;
	}
    
    /**
     * The null check guards only this call, since the redraw still reads the zoom index from
     * listener in getView. notifyDataSetChanged rebinds every visible cell, which moves the
     * highlight to aPos. A value outside 0 to 11 highlights no cell.
     */
    public void selectItem(int aPos){
		if(null != listener){
			listener.setZoomIndex(aPos);
		}
		notifyDataSetChanged();
	}

	/**
	 * Decides per position whether the grid treats the cell as clickable. It ignores the zoom
	 * index, so the highlighted cell can still be disabled.
	 */
	@Override
	public boolean isEnabled(int position) {
        
        // State cells return false for "invalid" or "hidden" and otherwise fall through to the
        // final true.
        if(position == 1){
            if(state1.equalsIgnoreCase("invalid") ||  state1.equalsIgnoreCase("hidden")){
                return false;
            }
        }else if(position == 3){
        	if(state3.equalsIgnoreCase("invalid") ||  state3.equalsIgnoreCase("hidden")){
                return false;
            }
        }else if(position == 4){
        	if(state4.equalsIgnoreCase("invalid") ||  state4.equalsIgnoreCase("hidden")){
                return false;
            }
        }else if(position == 5){
        	if(state5.equalsIgnoreCase("invalid") ||  state5.equalsIgnoreCase("hidden")){
                return false;
            }
        }
        else if(position == 6){
        	if(state6.equalsIgnoreCase("invalid") ||  state6.equalsIgnoreCase("hidden")){
                return false ;
            }
        }
        else if(position == 7){
        	if(state7.equalsIgnoreCase("invalid") ||  state7.equalsIgnoreCase("hidden")){
                return false ;
            }
        }
        else if(position == 8){
        	// Here any name that contains "rec_single" blocks the cell, while getView draws the
        	// disabled look only for an exact, case-insensitive match.
        	if(str8 != null &&  str8.contains("rec_single")){
                return false ;
            }
        }
        else if(position == 0)
        {
            // The cell is enabled when at least one flag is true. For [false, true] the loop
            // returns true at index 1. A null, empty or all-false list falls through to false.
            if(enabled0 != null)
        	{
				for(int i=0; i<enabled0.size(); i++)
				{
					if(enabled0.get(i))
						return true;
				}
        	}
            
        	return false ;
        }
        else if(position == 2)
        {
            // Same any-true rule for cell 2, and below for cells 9, 10 and 11.
            if(enabled2 != null)
            	{
					for(int i=0; i<enabled2.size(); i++){
						if(enabled2.get(i))
							return true;
					}
            	}
        	return false ;
        }
        else if(position == 9)
        {
            if(enabled9 != null)
            	{
					for(int i=0; i<enabled9.size(); i++){
						if(enabled9.get(i))
							return true;
					}
            	}
        	return false ;
        }
        else if(position == 10)
        {
            if(enabled10 != null)
            	{
					for(int i=0; i<enabled10.size(); i++){
						if(enabled10.get(i))
							return true;
					}
            	}
        	return false ;
        }
        else if(position == 11)
        {
            if(enabled11 != null)
            	{
					for(int i=0; i<enabled11.size(); i++){
						if(enabled11.get(i)){
							return true;
                        }
					}
            	}
        	return false ;
        }
		
		// Reached by state cells whose state is not "invalid" or "hidden", by cell 8 without
		// "rec_single", and by positions outside 0 to 11.
		return true;
	}
    
    /**
     * Cell 8's name is both its image and its click gate, so changing it can enable or disable the
     * cell.
     */
    public void setStr8(String arg){
    	this.str8 = arg;
    	
    }
    
    // The quick menu names each cell's icon (a drawable name) as its image.
    public void setImage0(String name) {
        setStr0(name);
    }

    public void setImage1(String name) {
        setStr1(name);
    }

    public void setImage2(String name) {
        setStr2(name);
    }

    public void setImage3(String name) {
        setStr3(name);
    }

    public void setImage4(String name) {
        setStr4(name);
    }

    public void setImage5(String name) {
        setStr5(name);
    }

    public void setImage6(String name) {
        setStr6(name);
    }

    public void setImage7(String name) {
        setStr7(name);
    }

    public void setImage8(String name) {
        setStr8(name);
    }

    public void setImage9(String name) {
        setStr9(name);
    }

    public void setImage10(String name) {
        setStr10(name);
    }

    public void setImage11(String name) {
        setStr11(name);
    }

    // The quick-menu values the screen reports; each goes to the state of its cell.
    public void setExposureText(String text) {
        // The text becomes state1 as it is. "invalid" or "hidden" in any case disables cell 1, and
        // any other non-null text enables it.
        setState1(text);
    }

    public void setZoomValueText(String text) {
        setState3(text);
    }

    public void setOverlayText(String text) {
        setState4(text);
    }

    public void setPeakingLabel(String text) {
        setState5(text);
    }

    public void setTitleText(String text) {
        setState6(text);
    }

    public void setOverlayLabel(String text) {
        setState7(text);
    }

    public void setStr3(String arg3){
    	this.str3 = arg3;
    }
    
    public void setState1(String state1)
    {
        this.state1 = state1;
    }
    
    public void setState3(String state3)
    {
    	this.state3 = state3;
    }
    
    public void setState4(String state4)
    {
    	this.state4 = state4;
    }
    
    public void setState5(String state5)
    {
    	this.state5 = state5;
    }
    
    public void setState6(String state6)
    {
    	this.state6 = state6;
    }
    
    public void setState7(String state7)
    {
    	this.state7 = state7;
    }
    
    /**
     * Cell 9 stays disabled while this list is null or holds no true entry.
     */
    public void setEnabled9(List <Boolean> arg)
    {
    	enabled9 = arg;
    }
    
    public void setStr9(String val)
    {
    	this.str9 = val;
    }

    public void setStr1(String val)
    {
    	this.str1 = val;
    }

    public void setStr4(String val)
    {
    	this.str4 = val;
    }
    
    public void setEnabled10(List <Boolean> arg)
    {
    	enabled10 = arg;
    }

	public void setStr10(String val)
	{
		this.str10= val;
	}

    public void setEnabled11(List <Boolean> arg)
    {
    	enabled11 = arg;
    }

	public void setStr11(String val)
	{
		this.str11= val;
	}

	public void setStr5(String val)
	{
		this.str5 = val;
	}
	
	public void setStr6(String val)
	{
		this.str6 = val;
	}
	
	public void setStr7(String val)
	{
		this.str7 = val;
	}

}
