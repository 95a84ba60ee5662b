/*
 * Feeds a grid with one cell per Qibla template, each showing that template's compass base and
 * Mecca indicator images. getView decodes both images through AsLibGlobal at 200x200 and falls
 * back to 50x50 on any error. It then rotates them with zero-length animations held by fillAfter,
 * using the static angles FrgQibla.GLOBAL_KAABA_DEGREE and FrgQibla.GLOBAL_CURRENT_DEGREE. Those
 * angles are read only while a cell is being built, so cells follow a new heading only after
 * RefreshGrid asks the grid to redraw.
 */
package com.valretec.Fragment.Qibla.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valretec.Fragment.Qibla.FrgQibla;
import com.valretec.Fragment.Qibla.lib.Template_Qibla;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.List;

@SuppressWarnings("deprecation")
public class GridQiblaTemplateAdapter extends BaseAdapter {
	//---------------------------------------------
    //objects Globals
	private Activity activity;
    /**
     * Static, so it is shared by all adapters and replaced each time the two-argument constructor
     * runs.
     */
    private static LayoutInflater inflater=null;
    private List<Template_Qibla> Lst_TQibla;
    private String ChapterID;

    /**
     * This constructor leaves the list null, so getCount throws a NullPointerException on an
     * adapter built this way.
     */
    public GridQiblaTemplateAdapter() {
        //EMPTY
    }

    public GridQiblaTemplateAdapter(Activity a, List<Template_Qibla> lst_TQibla) {
        activity = a;
        Lst_TQibla=lst_TQibla;
        // The Activity must be non-null here, because the inflater and later the resources for
        // decoding are taken from it.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void RefreshGrid() {
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return Lst_TQibla.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the template; callers that need the Template_Qibla must
        // index the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        try {
            // A recycled cell is reused as it is; only a null convertView inflates a new layout,
            // but both ImageViews are looked up again on every call.
            if(convertView==null)
                vi = inflater.inflate(R.layout.format_grid_qibla, null);
            ImageView ImgQibla_Base = (ImageView)vi.findViewById(R.id.format_qibla_compass_base);
            ImageView ImgQibla_Indicator = (ImageView)vi.findViewById(R.id.format_qibla_compass_indicator);

            Template_Qibla obj_TQibla = Lst_TQibla.get(position);            //position = position de la imagen actual.
            try {
                ImgQibla_Base.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(),
                        obj_TQibla.getImageResource_CompassBase(),200,200));
                ImgQibla_Indicator.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(),
                        obj_TQibla.getImageResource_CompassIndicator(),200,200));
            }catch (OutOfMemoryError e){
                // Both images are decoded again at 50x50, even when only the indicator failed; an
                // error in this retry is not caught by the inner block and falls to the outer
                // catch, which skips the rotations.
                ImgQibla_Base.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(),
                        obj_TQibla.getImageResource_CompassBase(),50,50));
                ImgQibla_Indicator.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(),
                        obj_TQibla.getImageResource_CompassIndicator(),50,50));

            }catch (Exception e){
                ImgQibla_Base.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(),
                        obj_TQibla.getImageResource_CompassBase(),50,50));
                ImgQibla_Indicator.setImageBitmap(AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(),
                        obj_TQibla.getImageResource_CompassIndicator(),50,50));
            }

            //-----------------------------------------------------------------------------------------------
            //position of indicator:
            float toDegree,fromDegree;

            // The indicator angle is the Kaaba bearing minus the current heading, e.g. a bearing
            // of 120 and a heading of 30 give 90; start and end are equal, so the animation only
            // sets a fixed rotation.
            toDegree = fromDegree = FrgQibla.GLOBAL_KAABA_DEGREE - FrgQibla.GLOBAL_CURRENT_DEGREE;

            RotateAnimation Animation_KaabaIndicator = new RotateAnimation(
                    fromDegree,   // Start angle
                    toDegree,   // End angle
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            // Zero duration together with setFillAfter(true) applies the rotation at once and
            // keeps it; without fillAfter the image would return to its unrotated pose.
            Animation_KaabaIndicator.setDuration(0);  // dur en milliseconds

            // keep the final state after the animation ends
            Animation_KaabaIndicator.setFillAfter(true);
            // Start Animate Kaaba
            ImgQibla_Indicator.clearAnimation();
            // clearAnimation removes any rotation still held by a recycled view before the new one
            // starts.
            ImgQibla_Indicator.startAnimation(Animation_KaabaIndicator);
            //-----------------------------------------------------------------------------------------------
            //position of compass:
            RotateAnimation Animation_Compass = new RotateAnimation(
                    FrgQibla.GLOBAL_CURRENT_DEGREE,   // Start angle
                    FrgQibla.GLOBAL_CURRENT_DEGREE,     // End angle
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);

            // The base turns by the heading alone, e.g. 30, while the indicator turns by bearing
            // minus heading, e.g. 90; both pivot on their own centre (0.5, 0.5 relative to self).
            Animation_Compass.setDuration(0);  // dur en milliseconds
            // keep the final state after the animation ends
            Animation_Compass.setFillAfter(true);
            // Start Animate Compass
            ImgQibla_Base.clearAnimation();
            ImgQibla_Base.startAnimation(Animation_Compass);
            //-----------------------------------------------------------------------------------------------

        } catch (OutOfMemoryError error) {
            //EMPTY
        } catch (Exception e) {
            //EMPTY
        }
        // Errors above are swallowed, so a cell can come back with images unset or unrotated; if
        // inflating a new layout failed, the null convertView is what gets returned.
        return vi;
    }
}
