/*
 * Shows a full-screen tab switcher overlay. setTabWindowList opens it: it copies the tab list,
 * captures a bitmap of each tab's current view, and adds one gallery item per tab. It then snaps
 * to the current tab and zooms the gallery down from page size. mTabWindows and mSnapshots are
 * parallel lists indexed like the gallery's children, and add and delete change all three
 * together. onFinishInflate must run first to find the gallery, and setToolbarView must be called
 * before any capture. dismiss plays the reverse zoom toward the selected snapshot.
 */
package com.leo.browser.framework.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.AppController;
import com.leo.browser.framework.Tab;
import com.leo.browser.home.LeoHomeView;
import com.leo.browser.sdk.StatsReporter;

import java.util.ArrayList;
import java.util.List;

public class MultiWindowScreenView extends RelativeLayout implements View.OnClickListener, GalleryListener {

	private Context mContext;
	/**
	 * Holds Tab objects; index i matches gallery child i and mSnapshots entry i.
	 */
	private List mTabWindows = new ArrayList();
	private List mSnapshots = new ArrayList();
	SnapshotGallery   mWindowFlow;
	private ImageView mAddButton ;
	private ToolbarView mToolbarView;
	/**
	 * Set while a newly added tab is being brought into view; it blocks further adds until
	 * onGalleryScreenChangeComplete dismisses the overlay.
	 */
	private boolean mAddNewtab = false;
	public MultiWindowScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	

	
	private Bitmap captureWebViewVisibleSize(View mContentView) {
		mContentView.setDrawingCacheEnabled(true);
		int titleBarHeight = (int)mContext.getResources().getDimension(R.dimen.address_bar_hight);
		Bitmap bitmap ;
		// The address-bar strip is cut from the top only when the content is taller than the
		// parent minus the address and tool bars: parent 1000, bars 56 and 48, content 950 gives
		// rows 56 to 950.
		if (mContentView.getHeight() > ((ViewGroup)this.getParent()).getHeight() - titleBarHeight - mToolbarView.getHeight() && mContentView.getHeight() > titleBarHeight) {
			bitmap = Bitmap.createBitmap(mContentView.getDrawingCache(), 0, titleBarHeight, mContentView.getWidth(), mContentView.getHeight() - titleBarHeight);
			
		} else {
			 bitmap = Bitmap.createBitmap(mContentView.getDrawingCache(), 0, 0, mContentView.getWidth(), mContentView.getHeight());
		}
        mContentView.setDrawingCacheEnabled(false) ;
        return bitmap;
    }
	
	private void createZoomAnimations(View coverFlow) {
		Tab  mRootTab = (Tab)mTabWindows.get(0);
		View mContentView = mRootTab.getCurrentView();
			
		// Scale at which a snapshot matches the page width: content 1080 px and snapshot width 540
		// px gives 2, animated down to 1. mTabWindows must not be empty, and tab 0's width is
		// used.
		float imgScale = mContentView.getWidth()/mContext.getResources().getDimension(R.dimen.snapshot_widht);
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mWindowFlow, "scaleX",  imgScale, 1f);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mWindowFlow, "scaleY",  imgScale, 1f);
		ObjectAnimator addButtonAnim = ObjectAnimator.ofFloat(mAddButton, "scaleY", 0f, 1f);
		ValueAnimator mBackgroundDim = ValueAnimator.ofFloat(0f, 1f);
		AnimatorSet mZoomInAnimation = new AnimatorSet();
			
		mZoomInAnimation.playTogether(scaleXAnim, scaleYAnim, mBackgroundDim, addButtonAnim);
		mZoomInAnimation.setDuration(300);
		mZoomInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		mZoomInAnimation.start();
		// A listener added after start still gets every later frame of the dim animator.
		mBackgroundDim.addUpdateListener(new BackgroundDimListener(this));	

	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch its children leave, so touches do not reach views beneath the
		// overlay.
		return true;
	}
	
	public void dismiss() {
		
		// Does nothing when already hidden, and nothing either when no tabs are listed.
		if (getVisibility() == View.GONE) {
			return;
		}
		float height = mWindowFlow.getY();
		// Layout transitions are cleared so the gallery does not also animate layout changes while
		// it scales.
		mWindowFlow.setLayoutTransition(null);
		
		if (mTabWindows.size() > 0) {
			Tab mRootTab = (Tab)mTabWindows.get(0);
			View mContentView = mRootTab.getCurrentView();
			float imgScale = mContentView.getWidth()/mContext.getResources().getDimension(R.dimen.snapshot_widht);
			LinearLayout mTitleBar = (LinearLayout)((RelativeLayout)mWindowFlow.getSelectedView()).findViewById(R.id.thumbnail_title);
			ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mWindowFlow, "scaleX",  1f, imgScale);
			ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mWindowFlow, "scaleY",  1f, imgScale);
			ObjectAnimator titleAlphaAnim = ObjectAnimator.ofFloat(mTitleBar, "alpha", 1f, 0f);
			ObjectAnimator addButtonAnim = ObjectAnimator.ofFloat(mAddButton, "scaleY", 1f, 0f);
			// Moves the gallery so the scaled snapshot's top, below the scaled title strip, lands
			// at the address bar height: bar 56, scale 2, title 40, height 1800, item 700 gives 56
			// - 80 - 200 = -224.
			ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(mWindowFlow, "translationY", mContext.getResources().getDimension(R.dimen.address_bar_hight) - (imgScale * mTitleBar.getHeight()) - (getHeight() - mWindowFlow.getSelectedView().getHeight() * imgScale)/2);
			ValueAnimator mBackgroundDim = ValueAnimator.ofFloat(1f, 0f);
			
			AnimatorSet mZoomInAnimation = new AnimatorSet();
			mZoomInAnimation.playTogether(scaleXAnim, scaleYAnim, 
					titleAlphaAnim, addButtonAnim, translationYAnim, mBackgroundDim);
			mZoomInAnimation.setDuration(300);
			mZoomInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			mZoomInAnimation.start();
			// The gallery's starting Y and the title bar go to the end listener.
			mZoomInAnimation.addListener(new WindowResetListener(this, height, mTitleBar));

			mBackgroundDim.addUpdateListener(new BackgroundDimListener(this));

		}

	}

	public View createView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Item views are inflated without attaching, and their child lookups are cached in a
		// GalleryItemHolder tag.
		View itemView = inflater.inflate(R.layout.multic_windwo_scrollview_item, parent ,false);
        GalleryItemHolder holder = new GalleryItemHolder();
        holder.itemView = itemView.findViewById(R.id.recent_item);
        holder.icon = (ImageView) itemView.findViewById(R.id.window_thumbnail);
        holder.container = (LinearLayout) itemView.findViewById(R.id.thumbnail_title);
        holder.title = (TextView) itemView.findViewById(R.id.title);
        holder.cancelButton = (ImageView) itemView.findViewById(R.id.cancel_button);
        itemView.setTag(holder);
        return itemView;
	}

	public View getCoverFlowItem(int position, ViewGroup parent) {
		View itemView = createView(parent);
        GalleryItemHolder holder = (GalleryItemHolder) itemView.getTag();
        holder.position = position;
        holder.item = (Tab) mTabWindows.get(position);
        // A position beyond the captured snapshots is shown without an image.
        if (position < mSnapshots.size()) {
        	Bitmap bitmap = (Bitmap) mSnapshots.get(position);
            holder.icon.setImageBitmap(bitmap);
        }

        String titleText = ((Tab) mTabWindows.get(position)).getTitle();
        // Home pages and tabs with an empty title show the app name instead.
        if (holder.item.getCurrentView() instanceof LeoHomeView || TextUtils.isEmpty(titleText)) {
        	holder.title.setText(R.string.app_name);
        } else {
        	holder.title.setText(titleText);
        }
        // Both clickable children carry the item view as their tag, so their listeners can reach
        // the holder and position.
        holder.cancelButton.setTag(itemView);
        holder.cancelButton.setOnClickListener(new CancelClickListener(this));
        holder.icon.setTag(itemView);
        holder.icon.setOnClickListener(new ThumbnailClickListener(this));
		return itemView;
	}


	public void goback() {
		// Switches to the tab under the gallery's current screen before the overlay zooms away.
		AppController.getInstance().getTabManager().switchToWindow(mWindowFlow.getCurScreen());
        dismiss();

	}
	@Override
	protected void onFinishInflate() {
		LayoutInflater.from(getContext()).inflate(R.layout.multi_window_screen_layout, this, true);
		mWindowFlow = (SnapshotGallery)findViewById(R.id.recents_linear_layout);
		mWindowFlow.setHomeGalleryListener(this);
		mAddButton = (ImageView)findViewById(R.id.add_tab_button);
		mAddButton.setOnClickListener(this);
		super.onFinishInflate();
		
	}



	@Override
	public void onGalleryScreenChanged(View newScreen, int currentScreen) {
	}



	/**
	 * This interface is responsible for delete a tab
	 */
	@Override
	public void onSelectedViewDelete() {
		deleteWindow(mWindowFlow.getCurScreen());
    }
	final void deleteWindow(int position) {
		// The count is taken before removal, so this branch handles closing the last window: it
		// only dismisses and leaves the local lists as they are.
		if (AppController.getInstance().getTabManager().getWindows().size() == 1) {
			AppController.getInstance().getTabManager().removeWindow(position);
			dismiss();
		} else {
			AppController.getInstance().getTabManager().removeWindow(position);
			// The tab, its snapshot bitmap and the gallery child are removed at the same index to
			// keep the three lists aligned.
			mTabWindows.remove(position);
			((Bitmap)mSnapshots.get(position)).recycle();
			mSnapshots.remove(position);
			mWindowFlow.removeViewAt(position);
			Runnable  runnable = new DeleteWindowRunnable(this, position);
			new Handler().postDelayed(runnable, 200);
		}
		
	}
	private void  snapshotZoomIn(View view) {

		// Shrinks the view to nothing in both axes over 300 ms.
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX",  1f, 0f);
		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY",  1f, 0f);
		
		AnimatorSet mZoomInAnimation = new AnimatorSet();
		
		mZoomInAnimation.playTogether(scaleXAnim, scaleYAnim);
		mZoomInAnimation.setDuration(300);
		mZoomInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		mZoomInAnimation.start();
		
	}
	
	private void snapshotZoomOut(View view) {
		// View animation that grows the view from half to full size about its centre, reporting to
		// SnapshotZoomOutListener.
		ScaleAnimation aa = new ScaleAnimation(0.5f,1.0f,0.5f,1.0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
				android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
		aa.setDuration(300);
		aa.setAnimationListener(new SnapshotZoomOutListener(this));
		view.startAnimation(aa);
		
	}

	@Override
	public void onXChange(int x) {
	}

	@Override
	public void onScrollXChanged(int x) {
	}



	@Override
	public void onGalleryScreenChangeComplete(View newScreen, int currentScreen) {
		// The overlay closes only when the scroll finishes after an add; ordinary swipes leave it
		// open.
		if (mAddNewtab) {
			dismiss();
			mAddNewtab = false;
		}

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_tab_button:
			if (!mAddNewtab) {
				StatsReporter.report(getContext(), 1, "multiWindows", "add");
				// Java evaluates the left operand first, so the window count before the add is
				// compared with what addWindow returns.
				if (AppController.getInstance().getTabManager().getWindows().size() != AppController.getInstance().getTabManager().addWindow(mContext, Tab.MOD_ONHOME, true)) {
					mAddNewtab = true;
					int size = AppController.getInstance().getTabManager().getWindows().size();
					// The new tab is taken as the last window and added to the end of all three
					// lists.
					Tab mTab = (Tab)AppController.getInstance().getTabManager().getWindows().get(size - 1);
					mTabWindows.add(mTab);
					mSnapshots.add(captureWebViewVisibleSize(mTab.getCurrentView()));
					mWindowFlow.addView(getCoverFlowItem(size - 1, mWindowFlow));
					// The gallery scroll is posted 200 ms later with the new window count.
					Runnable  runnable = new ScreenSnapRunnable(this, size);
					new Handler().postDelayed(runnable, 200);
				}
				
			}
			break;
		}
		
	}
	public void release() {
		// Clears the tabs, recycles the snapshots, hides the overlay and drops every gallery item.
		mTabWindows.clear();
		releaseResource();
		this.setVisibility(View.GONE);
		mWindowFlow.removeAllViews();
	}
	
	public void releaseResource() {
		int size = mSnapshots.size();
		// Every snapshot is recycled before the list is cleared.
		for (int i = 0; i < size; i ++) {
			((Bitmap)mSnapshots.get(i)).recycle();
		}
		mSnapshots.clear();
	}
	
	public void setTabWindowList(List mList) {
		mTabWindows.clear();
		mTabWindows.addAll(mList);
		int size = mTabWindows.size();
		// Earlier snapshots are recycled before new ones are captured for the new list.
		releaseResource();
		for (int i = 0; i < size; i ++) {
			mSnapshots.add(captureWebViewVisibleSize(((Tab)mTabWindows.get(i)).getCurrentView()));
			mWindowFlow.addView(getCoverFlowItem(i, mWindowFlow));
		}
		this.setVisibility(View.VISIBLE);
		// Snapping without animation puts the current tab in view before the zoom starts.
		int mPosition = AppController.getInstance().getTabManager().getCurrentIndex();

		mWindowFlow.snapToScreenNoAnim(mPosition);
		createZoomAnimations(mWindowFlow);
	}



	public void setToolbarView(ToolbarView mToolbarView) {
		this.mToolbarView = mToolbarView;
	}




}
