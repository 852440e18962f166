/*
 * Displays scene items as clickable image rows and opens the collocation screen for the tapped
 * scene. getView reuses a recycled row when it can, reading its ImageView from the ViewHolder
 * stored in the view's tag. It shows the scene picture through the shared image cache and binds a
 * click listener that carries the scene in a Bundle.
 */
package com.zenredex.mojing.modules.inspirationModule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.SceneVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import java.util.List;

/**
 * Rows are read through getItem, so the list given to the constructor is what getView draws.
 */
public class SceneArrayAdapter extends ArrayAdapter<SceneVO> {

    private int resourceId;
    private List<SceneVO> sceneVOList;
    private Context context;

    public SceneArrayAdapter(Context context, int textViewResourceId, List<SceneVO> sceneVOList)
    {
        super(context, textViewResourceId, sceneVOList);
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
            // The layout is inflated only for a fresh row; the ViewHolder saved as its tag lets
            // later reuses skip the findViewById lookup.
            view = LayoutInflater.from(getContext()).inflate(resourceId,null);
            viewHolder = new ViewHolder();
            viewHolder.sceneImage = (ImageView) view.findViewById(R.id.sceneImage);
            view.setTag(viewHolder);
        }
        else
        {
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }

        final SceneVO sceneVO = getItem(position);
        if(sceneVO != null)
        {
            if(viewHolder.sceneImage != null){
                // The view's tag is set to the current scene's URL before the cache lookup, so the
                // tag always matches the row the view now shows.
                viewHolder.sceneImage.setTag(sceneVO.getImageURL());
                // When the cache reports no image for this URL, the bitmap is cleared so a
                // recycled view does not keep showing the previous row's picture.
                if(!GlobalValue.IMAGE_CACHE.get(sceneVO.getImageURL(), viewHolder.sceneImage))
                {
                    viewHolder.sceneImage.setImageBitmap(null);
                }

                // The listener is replaced on every bind; the captured final sceneVO makes a
                // recycled view open the scene it now shows, not the one it showed before.
                viewHolder.sceneImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("sceneVO", sceneVO);
                        // The "type" entry marks this collocation as coming from a scene, next to
                        // the serialized scene under "sceneVO".
                        bundle.putString("type", GlobalValue.COLLOCATION_TYPE_SCENE);
                        GlobalMediator.getInstance().showCollocation(HomeMediator.getInstance().activity, bundle);
                    }
                });
            }
        }

        return view;
    }

    /**
     * Stores the list and calls notifyDataSetChanged, which makes attached list views request
     * their rows again through getView.
     */
    public void updateView(List<SceneVO> sceneVOList)
    {
        this.sceneVOList = sceneVOList;
        notifyDataSetChanged();
    }

    public static class ViewHolder
    {
        public ImageView sceneImage;
    }
}
