/*
 * Builds a popup menu anchored to a view from a list of MenuItem entries. The constructor inflates
 * the popup layout with its two arrow images, item container and scroll view, and addItem collects
 * entries. show2 first calls the base show(), then adds one row per entry and measures the
 * content. It next caps the scroll view height to what fits on the display and aligns the popup's
 * right edge with the anchor's right edge. Finally it points an arrow at the anchor's centre,
 * picks an animation and shows the popup at the bottom gravity.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.log.AppUtils;

import java.util.ArrayList;

public class SelectMenuPopup extends AnchoredPopup {
	
    private final ImageView arrowView;
    private final ImageView altArrowView;
    /**
     * Selects the branch in applyAnimation. The constructor sets 5, which picks the style from the
     * arrow's position on the display.
     */
    private int animationMode;
    /**
     * Entries are kept in insertion order, and rows are created in that order.
     */
    private ArrayList <MenuItem> items = new ArrayList<MenuItem>();
    
    /** the xml layout used for this anchored popup */
    private final View popupView;
    /** inflater for the popup and its item views */
    private final LayoutInflater inflater;
    
    private ViewGroup itemContainer;
    private ScrollView scrollView;

    /**
     * create an anchored popup with specified anchor view
     * 
     * @param anchor
     */
    public SelectMenuPopup(View anchor)
    {
        super(anchor);
        // The inflater comes from the anchor's context, so rows use that context's theme and
        // resources.
        inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(2131492893, null);
        // Two arrow images are looked up; positionArrow shows one of them and hides the other.
        altArrowView = (ImageView) popupView.findViewById(2131296543);
        arrowView = (ImageView) popupView.findViewById(2131296544);
        setContentView(popupView);
        itemContainer = (ViewGroup) popupView.findViewById(2131297491);
        scrollView = (ScrollView) popupView.findViewById(2131297281);
        
        animationMode = 5; 
    }

    private void addItemViews()
    {
    	// Rows are made focusable and clickable so each entry's listener receives taps.
    	for(int i=0; i<items.size();i++)
        {
        	View anItemView = createItemView(items.get(i).getTitle(),items.get(i).getIcon(),items.get(i).getOnClickListener(),items.get(i).getBadge());
            anItemView.setFocusable(true);
            anItemView.setClickable(true);
            itemContainer.addView(anItemView);
        }
    }
    
    /**
     * Icon and title are each optional. An empty title gets zero text width so the row holds only
     * its icon. When a listener is given, the entry's badge value becomes the row's tag, which a
     * click handler can read with getTag.
     */
    private View createItemView(String title, Drawable icon, View.OnClickListener listener, Integer id)
    {
        LinearLayout container = (LinearLayout) inflater.inflate(2131492892, null);
        ImageView img = (ImageView) container.findViewById(2131296770);
        TextView txt = (TextView) container.findViewById(2131297452);

        if (icon != null) {
            img.setImageDrawable(icon);
        }

        if (title != null) {
            txt.setText(title);
            if(title.equals("")){
                txt.getLayoutParams().width = 0;
            }
        }

        if (listener != null) {
            container.setOnClickListener(listener);
            container.setTag(id);
        }
        
        return container;
    }

    /**
     * Chooses the popup's animation style from the animation mode;
     * mode 5 chooses it from the arrow position on the display.
     */
    private void applyAnimation(int displayW, int anchorCenterX, boolean isOnTopOfAnchor)
    {
        // The arrow's left edge is the anchor centre minus half the arrow's measured width, so the
        // arrow must already be measured.
        int arrowLeftOffset = anchorCenterX - arrowView.getMeasuredWidth() / 2;

        switch (animationMode) {

        case 1:
            popupWindow.setAnimationStyle(isOnTopOfAnchor ? 2131755025 : 2131755020);
            break;
        case 2:
            popupWindow.setAnimationStyle(isOnTopOfAnchor ? 2131755027 : 2131755022);
            break;
        case 3:
            popupWindow.setAnimationStyle(isOnTopOfAnchor ? 2131755024 : 2131755019);
            break;
        case 4:
            popupWindow.setAnimationStyle(isOnTopOfAnchor ? 2131755026 : 2131755021);
            break;

        /*
         * use arrow position to determine animation style
         */
        case 5:
            // The display width is split into quarters: an arrow in the left quarter, the middle
            // half or the right quarter picks one of three styles. Each style has an above and a
            // below variant. With displayW 1080, anchorCenterX 1000 and arrow width 40, the offset
            // is 980, which exceeds 810, so the last branch applies.
            if (arrowLeftOffset <= displayW / 4) {
                popupWindow.setAnimationStyle(isOnTopOfAnchor ? 2131755025 : 2131755020);
            } else if (arrowLeftOffset > displayW / 4 && arrowLeftOffset < displayW / 4 * 3) {
                popupWindow.setAnimationStyle(isOnTopOfAnchor ? 2131755024 : 2131755019);
            } else {
                popupWindow.setAnimationStyle(isOnTopOfAnchor ? 2131755027 : 2131755022);
            }
            break;
        }
    }

    /**
     * Needed height is two dimensions (in pixels) summed and multiplied by the entry count. The
     * cap is the display height minus two other dimensions and the arrow's measured height. With
     * rows totalling 50 pixels, ten entries need 500, and if only 400 fit the scroll view is set
     * to 400 and scrolls.
     */
    private void resizeScrollView()
    {
        Resources resources = anchorView.getContext().getResources();

        int neededDisplayHeight = (int) ((resources.getDimension(2131165426)
                + resources.getDimension(2131165427)) * items.size());
        float maxDisplayHeight = AppUtils.getDisplay(windowManager).getHeight()
                - resources.getDimension(2131165468)
                - resources.getDimension(2131165270)
                - arrowView.getMeasuredHeight();
        
        if (maxDisplayHeight < neededDisplayHeight) {
            /* turn on vertical scrolling */
            neededDisplayHeight = (int) maxDisplayHeight ;
        }
        scrollView.getLayoutParams().height = neededDisplayHeight;
    }
    
    /**
     * The arrow whose id matches arrowId is shown, and the other is hidden. The left margin
     * centres that arrow on arrowLeftOffset, which is measured from the popup's left edge.
     */
    private void positionArrow(int arrowId, int arrowLeftOffset)
    {
        ImageView theArrow = (arrowId == 2131296544) ? arrowView : altArrowView;
        ImageView theOtherArrow = (arrowId == 2131296544) ? altArrowView : arrowView;

        // set arrow visible, calculate its actual position, hide the other one
        int arrowWidth = arrowView.getMeasuredWidth();
        theArrow.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams arrowMargin = (ViewGroup.MarginLayoutParams) theArrow.getLayoutParams();
        arrowMargin.leftMargin = arrowLeftOffset - arrowWidth / 2;
        theOtherArrow.setVisibility(View.GONE);
    }
    
    //Public method to add Items
    public void addItem(MenuItem item)
    {
    	items.add(item);
    }
    
    public void show2(){
    	show();
    	
    	Resources resources = anchorView.getContext().getResources();
    	View contentView = popupView;
        
        // The anchor's left edge in screen coordinates is the base for the horizontal alignment
        // below.
        int[] location = new int[2];
        // anchor's location on screen
        anchorView.getLocationOnScreen(location);
        final int anchorViewOffsetLeft = location[0];
    	
    	// Rows must be added before measuring, so that the measured width and the scroll view
    	// height reflect all entries.
    	addItemViews();
        
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Called after measure because it reads the arrow's measured height.
        resizeScrollView();
        
        // display dimensions
        final int displayW = AppUtils.getDisplay(windowManager).getWidth();
        int yOffset = AppUtils.getBottomOffset(windowManager);

        // the popup's right edge is aligned with the anchor's right edge
        int anchoredX = anchorView.getWidth() + anchorViewOffsetLeft - contentView.getMeasuredWidth();
        // With Gravity.BOTTOM the y value is a distance up from the bottom of the window, here a
        // dimension plus the bottom offset reported by AppUtils.
        int anchoredY = (int) resources.getDimension(2131165270) + yOffset;
        int anchorCenterX = anchorViewOffsetLeft + anchorView.getWidth() / 2;

        // This id is the one looked up for altArrowView, so that arrow is shown and arrowView is
        // hidden.
        positionArrow(2131296543, anchorCenterX - anchoredX);
        
        // Animation
        applyAnimation(displayW, anchorCenterX, true);
        
        // display popup
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, anchoredX, anchoredY);
    }
}
