/*
 * Binds a list of reciter entries to rows that each show an image, a name, an action icon and a
 * delete icon, and wires each icon to a click listener. The chapter ID given to the constructor
 * picks the mode: "999" switches rows to whole-collection download and delete, and any other value
 * makes them act on that single chapter. Download listeners pack Document entries into a
 * LstDocuments and start DownloadFile with it under the "Documents" extra. Play stores the reciter
 * code in AsQuranSettings and finishes the activity. Delete listeners confirm with a dialog,
 * delete stored files, then remove the row from the shared list and refresh.
 */
package com.valretec.Fragment.Quran.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Fragment.DownloadFile.DownloadFile;
import com.valretec.Fragment.DownloadFile.LstDocuments;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Fragment.Quran.Lib.Template_Reciters;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.util.ArrayList;
import java.util.List;

public class ListQuranRecitersAdapter extends BaseAdapter {

	private Activity activity;
	private List<Template_Reciters> Lst_Reciters;
	/**
	 * Static, so every instance shares one inflater and each call to the three-argument
	 * constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Compared against "999" in getView to choose between all-chapters mode and single-chapter
	 * mode; in single-chapter mode it is passed as the chapter of the queued download.
	 */
	private String ChapterID;
	
	/**
	 * Sets no fields; getCount and getView read the list and chapter ID that only the
	 * three-argument constructor assigns.
	 */
	public ListQuranRecitersAdapter(){
		
	}
	
	public ListQuranRecitersAdapter(Activity activity, List<Template_Reciters> Lst_Reciters, String ChapterId) {
		super();
		this.activity=activity;
		this.Lst_Reciters = Lst_Reciters;
		this.ChapterID = ChapterId;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}

	
	@Override
	public int getCount() {
		return this.Lst_Reciters.size();
	}

	@Override
	public Object getItem(int position) {		
		// Returns the boxed position rather than the reciter, so callers look the entry up in
		// Lst_Reciters themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View vi;

		// Reuses a recycled row when the list view supplies one, otherwise inflates a new row
		// without attaching it to the parent.
		vi = (convertView == null) ? (convertView = inflater
				.inflate(R.layout.format_lst_quranrecitations, null))
				: convertView;

		ImageView img = (ImageView) vi.findViewById(R.id.format_quranrecitations_img);

		TextView textTitle = (TextView) vi
				.findViewById(R.id.format_quranrecitations_title);

		ImageView ivAction = (ImageView) vi
				.findViewById(R.id.format_quranrecitations_img_action);
		
		ImageView ivDelete = (ImageView) vi
				.findViewById(R.id.format_quranrecitations_delete_img);
		
		LinearLayout llDelete = (LinearLayout) vi
				.findViewById(R.id.format_quranrecitations_delete_ll);

		Template_Reciters templateReciters = Lst_Reciters.get(position);
		
	    img.setImageResource(templateReciters.getImageResource());
	    textTitle.setText(templateReciters.getName()); 
	    // In all-chapters mode, a missing reciter offers the download-all action and an available
	    // one shows a check with no action.
	    if(ChapterID.equals("999")){ 
		    // ===========  [ ACTION ] ===========  
	    	if (!templateReciters.isAvailable()) {
	    		ivAction.setImageResource(R.drawable.icon_download_all_brown);
		    	ivAction.setOnClickListener(GetListenerDownloadAllReciter(position));			    	
		    } else {
		    	ivAction.setImageResource(R.drawable.icon_check);
		    	// Clearing the listener matters because a recycled row may still hold the listener
		    	// bound for a previous entry.
		    	ivAction.setOnClickListener(null);
		    }	    			
	    }else{	    	
		    // ===========  [ ACTION ] ===========
			if (templateReciters.isAvailable()) {
		    	ivAction.setImageResource(R.drawable.icon_play);
		    	ivAction.setOnClickListener(GetListenerPlay(position));			    	
		    } else {
		    	ivAction.setImageResource(R.drawable.icon_download);
		    	ivAction.setOnClickListener(GetListenerDownload(position));
		    }
	    }
  
	    // ===========  [ DELETE ] ===========
	    if(ChapterID.equals("999")){
	    	 if (templateReciters.isAvailable()) {
				    	llDelete.setVisibility(View.VISIBLE);
				    	ivDelete.setOnClickListener(GetListenerDeleteQuranAll(position, templateReciters.getCode(), templateReciters.getSubCode()));
			}else{
				    	llDelete.setVisibility(View.GONE);
		 	}
	    }else{
	    	if (templateReciters.isAvailable()) {
		    	llDelete.setVisibility(View.VISIBLE);
		    	ivDelete.setOnClickListener(GetListenerDeleteQuran(position, templateReciters.getCode(), templateReciters.getSubCode()));
	    	}else{
	    		llDelete.setVisibility(View.GONE);
	    	}
	    }
	   	    
		return vi;
	}

	public View.OnClickListener GetListenerDownload(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				LstDocuments LstDocuments = new LstDocuments(new ArrayList<Document>());
				// Queues exactly one document: this row's reciter code with the chapter ID held by
				// the adapter.
				LstDocuments.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_QURAN,Lst_Reciters.get(position).getCode() ,ChapterID));
				
				Bundle extras = new Bundle();
				Intent i = new Intent(activity, DownloadFile.class);
				
				i.putExtra("Documents", LstDocuments);
				// The extras bundle is empty, so this adds nothing beyond the "Documents" extra.
				i.putExtras(extras);
				
				activity.startActivity(i);
			}
		};
	}
	
	/**
	 * Opens a yes/no dialog; only the yes button builds and starts a download.
	 */
	public View.OnClickListener GetListenerDownloadAllReciter(final int position) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
										 
						// Set title
						builder.setTitle(activity.getString(R.string.lib_download_all_audio_quran));
						// Set Message
						builder.setMessage(activity.getString(R.string.lib_questions_download_quran_all));
									
						// Set cancelable false
						builder.setCancelable(false);
										
						builder.setPositiveButton(activity.getString(R.string.lib_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
									LstDocuments LstDocuments = new LstDocuments(new ArrayList<Document>());
									AsQuranSettings QuranSettings = new AsQuranSettings(activity);
										
									// Chapters run 1 to 114 inclusive, and a chapter is queued
									// only when CheckIfExistFile finds no file at its storage
									// path. If chapters 1 and 2 are stored, 112 documents are
									// queued for chapters 3 to 114. If all are stored, an empty
									// list is still sent.
									for(int i =1; i <= 114; i++){
										if(!AsLibGlobal.CheckIfExistFile(QuranSettings.GetUrlMemoryDocument(Lst_Reciters.get(position).getCode(), String.valueOf(i)))){
											LstDocuments.getLstDocuments().add(new Document(Document.TypeDownload.DOWNLOAD_QURAN, Lst_Reciters.get(position).getCode(), String.valueOf(i)));
										}
									}
									Bundle extras = new Bundle();
									Intent intent = new Intent(activity, DownloadFile.class);
									
									intent.putExtra("Documents", LstDocuments);
									intent.putExtras(extras);
									
									activity.startActivity(intent);
							}
						});
						
						builder.setNegativeButton(activity.getString(R.string.lib_no), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();			
							}
						});    
									
						AlertDialog alertDialog = builder.create();		
						// show it
						alertDialog.show();
			}
		};
	}

	/**
	 * Saves this row's reciter code as the chosen reciter and closes the activity, returning to
	 * the one below it.
	 */
	public View.OnClickListener GetListenerPlay(final int position) {
		
		return new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
	    	   AsQuranSettings QuranSettings = new AsQuranSettings(activity);
		    	   
                QuranSettings.setParameterReciterCode(Lst_Reciters.get(position).getCode());
				QuranSettings.Save();
				
				activity.finish(); 
	       }
		};
	}
	
	public View.OnClickListener GetListenerDeleteQuran(final int position, final String Code,final String SubCode) {
		
		return new View.OnClickListener() {
	       
			@Override
	       public void onClick(View arg0) {
				// Any exception while building or showing the dialog is caught and ignored, so the
				// click then has no effect.
				try{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			 
			 		// Set title
					builder.setTitle(activity.getString(R.string.lib_confirm));	
							
				    // Set Message
					builder.setMessage(activity.getString(R.string.lib_quran_question_deleted_confirm));
												
					// Set cancelable false
					builder.setCancelable(false);
							
					// ===========  [ YES ] ===========
					builder.setPositiveButton(activity.getString(R.string.lib_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {			

							AsQuranSettings QuranSettings = new AsQuranSettings(activity);
							// Deletes using the Code and SubCode captured when the row was bound,
							// not the adapter's ChapterID.
							QuranSettings.DeleteMemoryDocument(Code, SubCode);
									
							// The position was captured at bind time. Removing it shifts later
							// entries down, so notifyDataSetChanged rebinds the rows and their
							// listeners pick up the new positions.
							Lst_Reciters.remove(position) ; 			
							notifyDataSetChanged();
						}
					});
					
					// ===========  [ NO ] ===========
					builder.setNegativeButton(activity.getString(R.string.lib_no), new DialogInterface.OnClickListener() {
										
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});    
													
					AlertDialog alertDialog = builder.create();		
					// show it
					alertDialog.show();
							
					
				}catch(Exception ex){
						
				}
	       }
		};
	}
	
	/**
	 * The confirm handler deletes chapters 1 to 114 for code, then drops the row.
	 */
	public View.OnClickListener GetListenerDeleteQuranAll(final int position,
			final String code, final String subCode) {
		
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// Set title
				builder.setTitle(activity.getString(R.string.lib_confirm));
				// Set Message
				builder.setMessage(activity.getString(R.string.lib_quran_question_deleted_confirm));
				// Set cancelable
				builder.setCancelable(false);
													
				builder.setPositiveButton(activity.getString(R.string.lib_yes), new DialogInterface.OnClickListener() {
						@Override
					public void onClick(DialogInterface dialog, int id) {												    
													    
						AsQuranSettings QuranSettings = new AsQuranSettings(activity);
						
						// Delete All chapters
						for(int i =1; i <= 114; i++){
							QuranSettings.DeleteMemoryDocument(code, String.valueOf(i));
							
							// The row is removed only after the delete call for the last chapter,
							// 114, so the list changes once per confirmation.
							if(i == 114){
								Lst_Reciters.remove(position);
								notifyDataSetChanged();
							}
						}
																	
					}
				});
														
				// Cancel only dismisses the dialog, leaving files and the list untouched.
				builder.setNegativeButton(activity.getString(R.string.lib_no), new DialogInterface.OnClickListener() {													
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
														
				AlertDialog alertDialog = builder.create();	
				// Show it
				alertDialog.show();
														
			}
		}; 
	}
	
}
