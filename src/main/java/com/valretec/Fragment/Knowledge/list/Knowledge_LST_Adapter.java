/*
 * Renders the items of one Tutorial as list rows, each with an optional left or right image,
 * title, subtitle and body text. getView reads a TutorialItem by position and applies the dark
 * mode and text size from AsKnowledgeSettings, so the three-argument constructor must supply both
 * the tutorial and the settings before the list asks for rows. Each optional part is shown or
 * hidden on every call, which keeps a recycled row from showing fields of the item it held before.
 * The inflater is static and shared, and the latest constructor sets it.
 */
package com.valretec.Fragment.Knowledge.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretec.Fragment.Knowledge.Lib.AsKnowledgeSettings;
import com.valretec.Fragment.Knowledge.Lib.Tutorial;
import com.valretec.Fragment.Knowledge.Lib.TutorialItem;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

public class Knowledge_LST_Adapter extends BaseAdapter {

	private static LayoutInflater inflater = null;
	private Activity activity;
	private Tutorial Object_Tutorial = null;

	private AsKnowledgeSettings asKnowledgeSettings = null;

	public Knowledge_LST_Adapter() {	}
	
	 public Knowledge_LST_Adapter(Activity a, Tutorial object_Tutorial, AsKnowledgeSettings asKnowledgeSettings) {
		activity = a;
		Object_Tutorial = object_Tutorial;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.asKnowledgeSettings = asKnowledgeSettings;
	 }

	public int getCount() {
		// The row count is the tutorial's item count, and positions index directly into
		// getTutorialItems.
		return Object_Tutorial.getTutorialItems().size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)	vi = inflater.inflate(R.layout.format_lst_knowledge_list, null);

		LinearLayout bg = vi.findViewById(R.id.format_lst_knowledgelist_general_ll);

		LinearLayout layout_left      = vi.findViewById(R.id.format_lst_knowledgelst_left_ll);
		ImageView left_image          = vi.findViewById(R.id.format_lst_knowledgelst_left_img);
		TextView title                = vi.findViewById(R.id.format_lst_knowledgelst_title_txt);
		TextView subtitle             = vi.findViewById(R.id.format_lst_knowledgelst_subtitle_txt);
		TextView content              = vi.findViewById(R.id.format_lst_knowledgelst_content_txt);
		LinearLayout layout_right     = vi.findViewById(R.id.format_lst_knowledgelst_right_ll);
		ImageView right_image         = vi.findViewById(R.id.format_lst_knowledgelst_right_img);

		TutorialItem tutorialItem = Object_Tutorial.getTutorialItems().get(position);

		// Dark mode gives a dark grey background with light grey text, and light mode a white
		// background with darker grey text. Both branches set all four views so a recycled row
		// switches cleanly.
		if(asKnowledgeSettings.isModeDark()) {
		    bg.setBackgroundColor(Color.parseColor("#414141"));
		    title.setTextColor(Color.parseColor("#CCCCCC"));
			subtitle.setTextColor(Color.parseColor("#CCCCCC"));
			content.setTextColor(Color.parseColor("#CCCCCC"));
		} else {
		    bg.setBackgroundColor(Color.parseColor("#ffffff"));
            title.setTextColor(Color.parseColor("#686461"));
            subtitle.setTextColor(Color.parseColor("#686461"));
            content.setTextColor(Color.parseColor("#686461"));
        }

		// The left slot appears only when there is an image name and its direction is exactly
		// LEFT. The right slot needs exactly RIGHT, so at most one side shows, and neither shows
		// for any other direction value.
		if(AsLibGlobal.StringEmptyOrNull(tutorialItem.getImage()) || !tutorialItem.getDirectionImage().equals("LEFT")){
			layout_left.setVisibility(View.GONE);
		} else {
			layout_left.setVisibility(View.VISIBLE);
			// -1 is the fallback when the name matches no drawable; then the slot is cleared.
			int resID = AsLibGlobal.getR_drawable(activity, tutorialItem.getImage(), -1);
			if(resID != -1 ) {
				Bitmap bmp = AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(), resID, 200, 200);
				left_image.setImageBitmap(bmp);
			} else {
				left_image.setImageDrawable(null);
			}
		}

		if(!AsLibGlobal.StringEmptyOrNull(tutorialItem.getTitle())) {
			title.setVisibility(View.VISIBLE);
			// The title uses the settings text size directly, while the subtitle and content use a
			// size derived from it.
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, asKnowledgeSettings.getTextSize());
			// On API 24 and later, the flag-taking fromHtml is used in compact mode; older
			// releases have only the one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				title.setText(Html.fromHtml(tutorialItem.getTitle(), Html.FROM_HTML_MODE_COMPACT));
			} else {
				title.setText(Html.fromHtml(tutorialItem.getTitle()));
			}
		} else {
			title.setVisibility(View.GONE);
		}

		if(AsLibGlobal.StringEmptyOrNull(tutorialItem.getSubTitle())) {
			subtitle.setVisibility(View.GONE);
		} else {
			// The size passed is three below the base text size, so a base of 18 passes 15, and
			// GetControlTextSize turns it into the value applied.
			int sizeContent = asKnowledgeSettings.GetControlTextSize(asKnowledgeSettings.getTextSize()-3);

			subtitle.setVisibility(View.VISIBLE);
			// Unlike the title and content, the subtitle is set as plain text, so any markup in it
			// is shown literally.
			subtitle.setText(tutorialItem.getSubTitle());
			subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeContent);
		}

		if(AsLibGlobal.StringEmptyOrNull(tutorialItem.getContent())) {
			content.setVisibility(View.GONE);
		} else {
			int sizeContent = asKnowledgeSettings.GetControlTextSize(asKnowledgeSettings.getTextSize()-3);
			content.setVisibility(View.VISIBLE);
			content.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeContent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				content.setText(Html.fromHtml(tutorialItem.getContent(), Html.FROM_HTML_MODE_COMPACT));
			} else {
				content.setText(Html.fromHtml(tutorialItem.getContent()));
			}
		}

		if(AsLibGlobal.StringEmptyOrNull(tutorialItem.getImage()) || !tutorialItem.getDirectionImage().equals("RIGHT")){
			layout_right.setVisibility(View.GONE);
		} else {
			layout_right.setVisibility(View.VISIBLE);
			// Resolves the image the same way as the left slot: a -1 result clears the image so a
			// recycled row shows no stale bitmap.
			int resID = AsLibGlobal.getR_drawable(activity, tutorialItem.getImage(), -1);
			if(resID != -1 ) {
				Bitmap bmp = AsLibGlobal.decodeSampledBitmapFromResource(activity.getResources(), resID, 200, 200);
				right_image.setImageBitmap(bmp);
			} else {
				right_image.setImageDrawable(null);
			}
		}

		return vi;
	}

}
