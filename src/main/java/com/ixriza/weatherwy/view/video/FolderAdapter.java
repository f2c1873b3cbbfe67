/*
 * Binds each Folder to a row of the video folder list, showing its name, how many videos it holds
 * and a thumbnail. The thumbnail is loaded from the path of the folder's single getVideo() entry
 * through the shared Glide RequestManager, and the built-in video icon is used when that entry is
 * null.
 */
package com.ixriza.weatherwy.view.video;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;

import com.bumptech.glide.RequestManager;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;

import app.touch.CachedViewHolder;

/**
 * 文件夹Adapter
 */
class FolderAdapter extends BaseRecyclerAdapter<Folder> {

    private ContentResolver resolver;

    FolderAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        resolver = context.getContentResolver();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_video_folder;
    }

    @Override
    protected void bindItem(CachedViewHolder holder, Folder folder, int position) {
        holder.setText(R.id.folderName, folder.getName());
        // The count is the size of the folder's video list with "个" appended, so a folder holding
        // 3 videos shows "3个".
        holder.setText(R.id.folderCount, String.format("%s个", folder.getVideos().size()));

        //创建视频缩略图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Rows are recycled, so the icon is set explicitly in the null case; otherwise a
            // thumbnail from an earlier binding would stay on screen.
            if (folder.getVideo() == null) {
                holder.getImageView(R.id.folderLogo).setImageResource(R.drawable.ic_video);
            } else {
                requestManager.load(folder.getVideo().getPath()).into(holder.getImageView(R.id.folderLogo));
            }
        } else {
            if (folder.getVideo() == null) {
                holder.getImageView(R.id.folderLogo).setImageResource(R.drawable.ic_video);
            } else {
                requestManager.load(folder.getVideo().getPath()).into(holder.getImageView(R.id.folderLogo));
            }
        }
    }
}
