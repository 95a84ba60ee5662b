/*
 * Builds one grid cell per tutorial in a Tutorials collection. getCount sizes the grid from that
 * list, and getView fills a recycled or newly inflated cell with the tutorial's title, description
 * and image. Each cell is styled as locked or unlocked from AsBilling.IsAutorizedTutorial, so the
 * lock icon and background follow that check each time the cell is rebound. The inflater is
 * static, so the latest constructor call sets it for every instance.
 */
package com.valretec.Fragment.Knowledge.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valretec.BillingGoogleTools.AsBilling;
import com.valretec.Fragment.Knowledge.Lib.Tutorial;
import com.valretec.Fragment.Knowledge.Lib.Tutorials;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

public class GridKnowledgeAdapter extends BaseAdapter {

    private static LayoutInflater inflater = null;
    private Activity activity;

    private Tutorials Object_Tutorials = null;

    public GridKnowledgeAdapter() {
    }

    /**
     * Use this constructor rather than the empty one, because getCount and getView read the
     * tutorials and the inflater that are set here.
     */
    public GridKnowledgeAdapter(Activity a, Tutorials tutorials) {
        activity = a;
        this.Object_Tutorials = tutorials;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.Object_Tutorials.getTutorials().size();
    }

    /**
     * Returns the index itself, not the Tutorial, so callers must look the tutorial up by
     * position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.format_grid_knowledge, null);

        RelativeLayout bg_rr = vi.findViewById(R.id.format_grid_knowledge_general_ll);
        ImageView imageView = vi.findViewById(R.id.format_grid_knowledge_img);
        ImageView lockImageView = vi.findViewById(R.id.format_knowledge_img_lock);
        TextView title = vi.findViewById(R.id.format_grid_knowledge_title_txt);
        TextView description = vi.findViewById(R.id.format_grid_knowledge_content_txt);

        Tutorial tutorial = this.Object_Tutorials.getTutorials().get(position);

        // Both branches set visibility and background because a recycled cell keeps whatever the
        // previous tutorial left. An authorized tutorial hides the lock and gets the normal
        // background.
        if(AsBilling.IsAutorizedTutorial("TUTORIAL", tutorial, -1)){
            lockImageView.setVisibility(View.GONE);
            bg_rr.setBackgroundResource(R.drawable.background_format_list_adhan);
        } else {
            lockImageView.setVisibility(View.VISIBLE);
            bg_rr.setBackgroundResource(R.drawable.background_lock_grid);
        }

        title.setText(tutorial.getTitle());
        description.setText(tutorial.getDescription());

        // Resolves the tutorial's image name to a drawable id, then decodes it with 200 by 200
        // passed as the requested size.
        Bitmap bmp = AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(), AsLibGlobal.getR_drawable(activity.getApplicationContext(), tutorial.getImage()), 200, 200);
        imageView.setImageBitmap(bmp);

        return vi;
    }
}
