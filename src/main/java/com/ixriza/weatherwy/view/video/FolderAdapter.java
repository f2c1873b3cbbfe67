package com.ixriza.weatherwy.view.video;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;

import viewholder.RecyclerViewHolder;

/**
 * 文件夹Adapter
 */
class FolderAdapter extends BaseRecyclerAdapter<Folder> {

    private ContentResolver resolver;

    FolderAdapter(Context context, com.bumptech.glide.u3007ou30070Ou30070O_2 requestManager) {
        super(context, requestManager);
        resolver = context.getContentResolver();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_video_folder;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Folder folder, int position) {
        holder.setText(R.id.folderName, folder.getName());
        // The count is the size of the folder's video list, so an empty folder shows "0个".
        holder.setText(R.id.folderCount, String.format("%s个", folder.getVideos().size()));

        //创建视频缩略图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both SDK branches do the same thing: a folder without a cover video gets the default
            // icon, otherwise the cover is loaded from its path.
            if (folder.getVideo() == null) {
                holder.getView(R.id.folderLogo).setImageResource(R.drawable.ic_video);
            } else {
                ImageLoader.load(folder.getVideo().getPath()).into(holder.getView(R.id.folderLogo));
            }
        } else {
            if (folder.getVideo() == null) {
                holder.getView(R.id.folderLogo).setImageResource(R.drawable.ic_video);
            } else {
                ImageLoader.load(folder.getVideo().getPath()).into(holder.getView(R.id.folderLogo));
            }
        }
    }
}
