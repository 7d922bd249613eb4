/*
 * Click handler bound to one grid cell's position: a tap on the icon opens the item through the
 * adapter's callback unless the home view is in long-press edit mode, and a tap on the delete
 * badge asks the callback to delete it.
 */
package com.leo.browser.home;

import android.view.View;

import com.cool1.coolbrowser.R;
import com.leo.browser.app.AppController;

final class GridItemClickListener implements View.OnClickListener {

    final HomeGridAdapter adapter;
    private int position;
    
    public GridItemClickListener(HomeGridAdapter adapter,int position) {
        this.adapter = adapter;
        // Fixed when getView binds the cell, so a click reports the slot as of that bind.
        this.position = position;
    }
    
    @Override
    public final void onClick(View v) {
        switch(v.getId()){
            case R.id.item_imagesa:
                if(!((LeoHomeView)AppController.getInstance().getTabManager().getCurrentWindow().getCurrentView()).isLongClick){
                    adapter.callback.onItemClick(position);
                }
                break;
            case R.id.delete_img:
                adapter.callback.onItemDelete(position);
                break;
            default:
                break;
        }
    }
}
