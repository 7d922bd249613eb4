/*
 * Shows the detector's three dialog states (loading, result list and error) in one activity,
 * chosen by the content_type extra. startLoading sets the static launching flag and opens the
 * loading view. showResult and showError relaunch the activity only while that flag is still set,
 * so an outcome arriving after finish has cleared it is dropped. Each relaunch reaches the running
 * instance through SINGLE_TOP and CLEAR_TOP; onNewIntent stores the new intent and onResume
 * rebuilds the layout from it.
 */
package com.leo.browser.detector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cool1.coolbrowser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectorActivity extends Activity
{

    private static final String TAG = DetectorActivity.class.getSimpleName();
    /**
     * True from startLoading until the first showResult, showError or finish. Both show methods
     * clear it, so each loading run shows at most one outcome.
     */
    private static boolean launching = false;
    /**
     * Callback stored by showError. It is static and never cleared in this class, so it stays
     * until the next showError replaces it.
     */
    static DetectorCompletionCallback pendingResult = null;
    RelativeLayout animationLayer;
    /**
     * DetectedItem list shown by the result view's adapter. It is cleared and refilled on every
     * result intent.
     */
    List items;

    public static void showError(Context context, DetectorCompletionCallback detectorcompletioncallback)
    {
        if(launching)
        {
            launching = false;
            pendingResult = detectorcompletioncallback;
            Intent intent = new Intent(context, DetectorActivity.class);
            intent.putExtra("content_type", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    public static void showResult(Context context, String title, String json)
    {
        if(launching)
        {
            launching = false;
            Intent intent = new Intent(context, DetectorActivity.class);
            intent.putExtra("content_type", 1);
            intent.putExtra("title", title);
            intent.putExtra("json", json);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    public static void startLoading(Context context)
    {
        launching = true;
        Intent intent = new Intent(context, DetectorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("content_type", 0);
        context.startActivity(intent);
    }

    @Override
    public void finish()
    {
        super.finish();
        launching = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A restored instance is finished rather than shown, but onCreate still goes on to create
        // items and set the click listener.
        if(savedInstanceState != null)
            finish();
        items = new ArrayList();
        findViewById(android.R.id.content).setOnClickListener(new ActivityDismissClickListener(this));
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would keep returning the loading intent, and
        // the result or error would never appear.
        setIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Intent intent = getIntent();
        // A missing extra defaults to 0, so an intent without content_type shows the loading view.
        int content_type = intent.getIntExtra("content_type", 0);
        if(content_type == 0)
        {
            setContentView(R.layout.dialog_detector_loading);
            ((TextView)findViewById(R.id.cancel_button)).setOnClickListener(new ActivityFinishClickListener(this));
        } else
        if(content_type == 1)
        {
            String s = intent.getStringExtra("title");
            items.clear();
            String json = intent.getStringExtra("json");
            try
            {
                // On a JSONException, parsing stops at the bad element. Items parsed before it
                // stay in the list, and the result view is still shown, possibly empty.
                JSONArray jsonarray = new JSONArray(json);
                for(int i = 0; i < jsonarray.length(); i++)
                {
                    DetectedItem detecteditem = new DetectedItem(this, (byte)0);
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    detecteditem.name = jsonobject.getString("name");
                    detecteditem.url = jsonobject.getString("url");
                    detecteditem.info = jsonobject.getString("info");
                    detecteditem.referer = jsonobject.getString("referer");
                    items.add(detecteditem);
                }

            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
            setContentView(R.layout.dialog_detector_result);
            animationLayer = (RelativeLayout)findViewById(R.id.animation_layer);
            ListView listview = (ListView)findViewById(R.id.dlg_listview);
            if(!TextUtils.isEmpty(s))
                ((TextView)findViewById(R.id.dlg_content)).setText(s);
            listview.setAdapter(new DetectorResultAdapter(this, (byte)0));
            ((FrameLayout)findViewById(R.id.close)).setOnClickListener(new ActivityCloseClickListener(this));
        } else
        if(content_type == 2)
        {
            setContentView(R.layout.dialog_detector_error);
            ((TextView)findViewById(R.id.cancel_button)).setOnClickListener(new ActivityExitClickListener(this));
            ((TextView)findViewById(R.id.retry_button)).setOnClickListener(new FinishAndNotifyClickListener(this));
        }
    }

}
