/*
 * Displays works as rows with a picture, a name and a favorite count, and opens the works detail
 * screen when the picture is tapped. getView inflates a row only when no recycled view is given,
 * caching its three child views in a ViewHolder kept as the row's tag. Each bind fills the picture
 * from the shared image cache, sets the texts and replaces the click listener so it refers to the
 * current item.
 */
package com.zenredex.mojing.modules.inspirationModule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import java.util.List;

public class WorksArrayAdapter extends ArrayAdapter<WorksVO> {

    private int resourceId;
    private List<WorksVO> worksVOList;
    private Context context;

    public WorksArrayAdapter(Context context, int textViewResourceId, List<WorksVO> worksVOList)
    {
        super(context, textViewResourceId, worksVOList);
        this.resourceId = textViewResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        ViewHolder viewHolder;

        if(convertView==null)
        {
            // A new row is built only here; the ViewHolder stored as the tag lets later reuses of
            // this view skip the findViewById lookups.
            view = LayoutInflater.from(getContext()).inflate(resourceId,null);
            viewHolder = new ViewHolder();
            viewHolder.worksImage = (ImageView) view.findViewById(R.id.worksImage);
            viewHolder.worksNameTextView = (TextView) view.findViewById(R.id.worksName);
            viewHolder.favoriteNumberTextView = (TextView) view.findViewById(R.id.favoriteNumber);
            view.setTag(viewHolder);
        }
        else
        {
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }

        // getItem reads from the list passed to the constructor; a null entry leaves the row as it
        // was inflated or recycled.
        final WorksVO worksVO = getItem(position);

        if(worksVO != null)
        {
            // Each child view is null-checked on its own, so a layout without one of these ids
            // still binds the others.
            if(viewHolder.worksImage != null){
                // The tag records the collocation image URL for the row this view now shows, set
                // before the cache lookup.
                viewHolder.worksImage.setTag(worksVO.getCollocationImageURL());
                // When the cache reports no image, the old bitmap is cleared so a recycled row
                // does not show another item's picture.
                if(!GlobalValue.IMAGE_CACHE.get(worksVO.getCollocationImageURL(), viewHolder.worksImage))
                {
                    viewHolder.worksImage.setImageBitmap(null);
                }

                // The listener is set on every bind and captures the final worksVO, so a reused
                // row always opens the item it currently displays.
                viewHolder.worksImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("worksVO", worksVO);
                        GlobalMediator.getInstance().showWorksDetail(HomeMediator.getInstance().activity, bundle);
                    }
                });
            }

            if(viewHolder.worksNameTextView != null)
            {
                viewHolder.worksNameTextView.setText(worksVO.getName());
            }

            if(viewHolder.favoriteNumberTextView != null)
            {
                // Concatenating with an empty string turns the count into text, for example 12
                // becomes "12"; passing a bare int to setText would instead be treated as a string
                // resource id.
                viewHolder.favoriteNumberTextView.setText(worksVO.getFavoriteCount() + "");
            }
        }

        return view;
    }

    /**
     * Keeps the given list in the field and calls notifyDataSetChanged so attached list views
     * redraw their rows.
     */
    public void updateView(List<WorksVO> worksVOList)
    {
        this.worksVOList = worksVOList;
        notifyDataSetChanged();
    }

    public static class ViewHolder
    {
        public ImageView worksImage;
        public TextView worksNameTextView;
        public TextView favoriteNumberTextView;
    }
}
