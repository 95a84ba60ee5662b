/*
 * Builds list rows for a Tutorials collection, each with a title, description, image and a lock
 * marker from AsBilling.IsAutorizedTutorial. It mirrors the grid adapter but accepts any Context,
 * and it marks the lock on the image container instead of the whole row. The static inflater is
 * shared across instances and reset by each constructor.
 */
package com.valretec.Fragment.Knowledge.list;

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

public class ListKnowledgeAdapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	private Context activity;

	private Tutorials Object_Tutorials = null;

	public ListKnowledgeAdapter() {	}

	 public ListKnowledgeAdapter(Context a, Tutorials tutorials) {
		activity = a;
		this.Object_Tutorials = tutorials;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }

	public int getCount() {
		return this.Object_Tutorials.getTutorials().size();
	}

	/**
	 * Returns the position, not the Tutorial, so callers must look the tutorial up by index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)	vi = inflater.inflate(R.layout.format_lst_knowledge, null);
		
		RelativeLayout imageViewLayout 	                        = vi.findViewById(R.id.format_knowledge_img_rl);
		ImageView image = vi.findViewById(R.id.format_knowledge_img);
		ImageView lockImageView = vi.findViewById(R.id.format_knowledge_img_lock);
		TextView title 		= vi.findViewById(R.id.format_knowledge_title);
        TextView description 	= vi.findViewById(R.id.format_knowledge_description);

		Tutorial tutorial = this.Object_Tutorials.getTutorials().get(position);

		// Authorized tutorials get a transparent container and no lock, and others show the lock
		// over a lock background. Setting both each time clears state left on a recycled row.
		if(AsBilling.IsAutorizedTutorial("TUTORIAL", tutorial, -1)){
			lockImageView.setVisibility(View.GONE);
			imageViewLayout.setBackgroundResource(android.R.color.transparent);
		} else {
			lockImageView.setVisibility(View.VISIBLE);
			imageViewLayout.setBackgroundResource(R.drawable.background_lock_list);
		}

		title.setText(tutorial.getTitle());
		description.setText(tutorial.getDescription());

		// The application context resolves the image name to a drawable id, while the adapter's
		// own context supplies the resources it is decoded from.
		Bitmap bmp = AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(), AsLibGlobal.getR_drawable(activity.getApplicationContext(), tutorial.getImage()), 200, 200);

		image.setImageBitmap(bmp);

		return vi;
	}

}
