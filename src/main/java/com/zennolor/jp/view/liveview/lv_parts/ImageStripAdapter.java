/*
 * Draws a strip of image items whose count and drawable names are set separately from outside,
 * while the selected index is kept in the shared view model. getView sizes each item from the
 * display width and orientation, then shows "<name>_s" for the selected position and "<name>" for
 * the others. selectItem stores a new index in the view model and calls notifyDataSetChanged so
 * every visible item rebinds.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennolor.jp.view.liveview.LiveViewBaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class ImageStripAdapter extends BaseAdapter {
	
	private LiveViewBaseViewModel listener;
	
	private Context context;
    private int    layoutId;
    /**
     * The count is set independently of imgNames, and getView binds nothing for positions past the
     * end of the name list.
     */
    private int count =0;
	private ArrayList<String> imgNames;
	private List<Boolean> enableList;

    public ImageStripAdapter(Context context, int layoutId,LiveViewBaseViewModel listener){
    	this.context  = context;
        this.layoutId = layoutId;
        this.listener = listener;
    }
    
    public void setCount(int count){
		this.count = count;
	}
    
    public void setEnabledFlags(List<Boolean> enableList){
		this.enableList = enableList ;
	}
    
    public void setImageNames(ArrayList<String> names){
    	this.imgNames = names;
    }
    
    /**
     * The null check covers only this call, because getView reads the selected index from listener
     * without one.
     */
    public void selectItem(int aPos){
		if(null != listener){
			listener.setSelectedImageIndex(aPos);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View givenView, ViewGroup arg2) {
		 ImageView imgView = null;
        
        if(null == givenView){
        	LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imgView = (ImageView)inf.inflate(layoutId,null);
        }else{
        	imgView = (ImageView)givenView;
		}
        // Nothing is bound when the name list is null or empty, or when the position is past its
        // end. The view is then returned as inflated or recycled.
        if((null != imgNames) && (imgNames.size() != 0) ){
            
            if(position > imgNames.size() - 1)
            {
                return imgView;
            }
            
            String resName = imgNames.get(position) ;
            ImageView findView = (ImageView) imgView.findViewById(2131297209);
            
            /* Setting default image or selected image */
            int displayWidth       = 0; /* Item width */
            int displayHeight      = 0; /* Item height */
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenOrientation = context.getResources().getConfiguration().orientation;
            
            /* Setting size of items based on device orientation */
            if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
                
            	// Landscape fits eleven items across and portrait fits six. A 1920-pixel-wide
            	// landscape display gives 174 by 139 pixels (174 × 0.8 = 139.2, truncated). A
            	// 1080-pixel-wide portrait display gives 180 by 126. The padding is 20 raw pixels
            	// on each side.
            	displayWidth  = dm.widthPixels / 11 ;
                displayHeight = (int) (displayWidth * 0.8);
                
                findView.setPadding(20, 0, 20, 0);
                
            }else{
            	/* Orientation - Potrait */
            	displayWidth  = dm.widthPixels / 6;
                displayHeight = (int) (displayWidth * 0.7);
                
                findView.setPadding(20, 0, 20, 0);
            }
            
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(displayWidth, displayHeight);
            findView.setLayoutParams(lp);
			
			// Only the item at the view model's selected index gets the "_s" variant. Both
			// branches re-enable the image, so a recycled view never stays disabled.
			int selectedVal = listener.getSelectedImageIndex();
			if( selectedVal == position){
				resName = resName+"_s";
				int resID = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
				findView.setEnabled(true);
				findView.setImageResource(resID);
				
			}
			else{
				int resID = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
				findView.setEnabled(true);
				findView.setImageResource(resID);
			}
        }
        
        return imgView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position reports enabled, including positions past the name list.
		return true;
	}
    
}
