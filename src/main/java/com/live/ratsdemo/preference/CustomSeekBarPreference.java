/*
 * Shows a preference row with a seek bar and a value label, and stores an integer in the default
 * shared preferences. The constructor reads min, max, default and step from the XML attributes,
 * then loads the stored value as an offset from min. onCreateView builds the bar with the range
 * max minus min. Each progress change is snapped to the step and offered to the change listener;
 * if accepted, it is shown and committed with min added back.
 */
package com.live.ratsdemo.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.live.ratsdemo.R;

public class CustomSeekBarPreference  extends Preference implements SeekBar.OnSeekBarChangeListener{

    
    private static final String ANDROID_NS="http://schemas.android.com/apk/res/android";

    private int mMax;
    private int mMin;
    private int mDefault;
    /**
     * Fallback for android:max when the XML leaves it out; it is read at construction, so changing
     * it affects only later instances.
     */
    public static int maximum=100;
    private int interval=0;

    private TextView monitorBox;
    /**
     * Bar progress relative to mMin, not the stored value; a rejected change rolls back to it.
     */
    private int oldValue;
    
    public CustomSeekBarPreference(Context context, AttributeSet attrs) { 
            super(context,attrs);

            setLayoutResource(R.layout.seek_bar);

            initFromAttributes(attrs);

            restorePreference(context);
            
    }

    protected void initFromAttributes(AttributeSet attrs){
    	
        mMin=attrs.getAttributeIntValue(null,"min",0);//Set minimum to 0
        
        mMax=attrs.getAttributeIntValue(ANDROID_NS,"max",maximum);// Set the default maximum to 100
        
        mDefault=attrs.getAttributeIntValue(ANDROID_NS,"defaultValue",mMin);//Set default to minimum
        
        interval=attrs.getAttributeIntValue(null, "interval",1);
    }
    
    protected void restorePreference(Context context)
    {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
        oldValue=sharedPreferences.getInt(getKey(), mDefault);
        // Converts the stored value to bar progress, e.g. min 10 and stored 25 give 15; values
        // below min are kept unshifted.
        if(oldValue>=mMin)
            oldValue=oldValue-mMin;
    }

    @Override
    protected View onCreateView(ViewGroup parent){

        View view=super.onCreateView(parent);

        LinearLayout seekBarLayout =view.findViewById(R.id.seek_bar_layout);
        TextView title = view.findViewById(R.id.title);
        title.setText(getTitle());
        title.setTextSize(16);
        title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        title.setGravity(Gravity.LEFT);
        title.setPadding(15,0,0,0);
		LinearLayout.LayoutParams seekBarParams= new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.WRAP_CONTENT);

		seekBarParams.setMargins(10,0,10,0);
        SeekBar bar=new SeekBar(getContext());
        // The bar runs from 0 to max minus min, e.g. 0..40 for min 10 and max 50.
        bar.setMax(mMax-mMin);
        bar.setLayoutParams(seekBarParams);
        bar.setProgress(oldValue);
        bar.setOnSeekBarChangeListener(this);
        bar.setPadding(10,0,10,0);
        seekBarLayout.addView(bar);
        
        monitorBox=view.findViewById(R.id.value);
        monitorBox.setTextSize(12);
        monitorBox.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        monitorBox.setPadding(2,5,15,0);        
        monitorBox.setText(Integer.toString(bar.getProgress()+mMin));
        
        return view;     
    }

    public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser){
        // Snaps to the nearest step, e.g. interval 5: 12 gives 2.4, rounded to 2, so 10; 13 gives
        // 2.6, rounded to 3, so 15.
        progress=Math.round(((float)progress)/interval)*interval;
        if(!callChangeListener(progress+mMin))
        {
        	seekBar.setProgress(oldValue);

            return;
        }
        // setProgress calls this listener again when the value changes; the snapped value then
        // maps to itself.
        seekBar.setProgress(progress);
        oldValue=progress;
        monitorBox.setText(Integer.toString(progress+mMin));
        updatePreference(progress+mMin);
    }

    public void onStartTrackingTouch(SeekBar seekBar){}
    public void onStopTrackingTouch(SeekBar seekBar){}

    private void updatePreference(int newValue){

        SharedPreferences.Editor editor=getEditor();
        editor.putInt(getKey(), newValue);
        // commit writes synchronously before returning.
        editor.commit();
    }
    
}
