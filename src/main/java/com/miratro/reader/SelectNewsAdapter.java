/*
 * List adapter for selected news rows. It keeps items in the inherited items list plus an id-keyed
 * map used to skip duplicates. getView inflates select_row only for new rows, caches their child
 * views in a ViewHolder tag, and then fills in the title, subtitle, category and image.
 * updateHeadNews appends unseen items and returns the largest id in the batch, and updateTailNews
 * puts unseen items at the front. clear empties both collections so they stay in step.
 */
package com.miratro.reader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvano.xiaoyou.utils.AvatarColors;
import com.solvano.xiaoyou.utils.ImageUtils;
import com.solvano.xiaoyou.dta.News;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectNewsAdapter extends AbstractListAdapter {
	
	/**
	 * Keyed by item id: a second item with an id already present is skipped, whatever its other
	 * fields are.
	 */
	Map newsMap=new HashMap();
	public SelectNewsAdapter(Context context, List objects) {
		super(context, objects);
	}

	public View createView( int position, ViewGroup parent){
 		 LayoutInflater inflater = LayoutInflater.from(getContext());
 		 News news = (News)getItem(position);
 		 return inflater.inflate(R.layout.select_row, parent, false);
	 }

	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		  ViewHolder holder;
		  // Only freshly inflated rows get a holder; recycled rows reuse the tag set when they
		  // were created.
		  if (convertView == null) {
	    	  convertView =createView(position,parent);
	    	  holder = new ViewHolder();
	    	  if(convertView != null){
			      holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			      holder.title = (TextView) convertView.findViewById(R.id.title);
			      holder.srcText = (TextView) convertView.findViewById(R.id.srcText);
			      holder.numText = (TextView) convertView.findViewById(R.id.numText);
			      holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
			      holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
			      convertView.setTag(holder);
	    	  }
		  }
	   News news = (News)getItem(position); 
	   
	   if(convertView != null){
		   ViewHolder viewHolder = (ViewHolder) convertView.getTag();
	       String title = news.getTitle();
	       String brief = news.getSubtitle();
	       if(viewHolder.subtitle != null){
			       viewHolder.subtitle.setText(brief);
	       }
	       if(viewHolder.title != null){
	   	       viewHolder.title.setText(title);
	       }
	       
	       if(viewHolder.dateText != null){
       	       // The category is shown in dateText, hidden when empty, and coloured by
       	       // AvatarColors.colorFor from the category text.
       	       if(TextUtils.isEmpty(news.getCategory())){
       	    	   viewHolder.dateText.setVisibility(View.GONE);
       	       }else{
	       	      viewHolder.dateText.setVisibility(View.VISIBLE);
	       	      viewHolder.dateText.setText(news.getCategory());
	       	      viewHolder.dateText.setTextColor(AvatarColors.colorFor(news.getCategory()));
       	       }
	       }
	       
	       if(viewHolder.mainimage != null){
	    		// The placeholder background is set on every bind, so rows without an image URL
	    		// still show it.
	    		viewHolder.mainimage.setBackgroundResource(R.drawable.wait_bgimg);
	     		if(!TextUtils.isEmpty(news.getImageUrls())) ImageUtils.showImageView(viewHolder.mainimage,news.getImageUrls());
       	   }
	    }
	    return convertView;
	 }  
	 @Override 
	 public void clear(){ 
	    	newsMap.clear();
	    	items.clear();
	    }
	 
	 public long updateHeadNews(List datas){
		 if(datas!=null){ 
			 // Starts at 0, so ids 5, 9 and 7 return 9, and a batch whose ids are all 0 or less
			 // returns 0.
			 long m=0;
		     for(Object obj:datas){
		    	 News news =(News)obj;
		    	 News tmpNews=(News)newsMap.get(news.getId());
		         if(tmpNews==null){
		        		newsMap.put(news.getId(), news);
		        		items.add(news); 
		         }
		         // Skipped duplicates still count toward the returned maximum.
		         if(news.getId()>m)m=news.getId();
		     }
		     notifyDataSetChanged();
		     return m;
		 }  
		 return 0;
	}

    public void updateTailNews(List datas){
			if(datas!=null){
			     for(Object obj:datas){
			    	 News news =(News)obj; 
			    	 News tmpNews=(News)newsMap.get(news.getId());
			         if(tmpNews==null){
			        		newsMap.put(news.getId(), news);
			        		// Each item goes to index 0, so the batch [a, b, c] ends up at the
			        		// front as c, b, a.
			        		items.add(0,news); 
			         } 
			     }
			     notifyDataSetChanged();
			 }
		}
	class ViewHolder{ 
		 TextView subtitle;
		 TextView title;
		 TextView srcText;
		 TextView dateText;
		 TextView numText;
		 ImageView mainimage;
	}

}
