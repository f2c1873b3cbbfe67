/*
 * Hosts a tabbed message screen: a view pager of message list fragments, with a tab strip bound to
 * it, themed from the current theme and closed through the left icon. Users with a uid of 30000 or
 * more get only the system list. Other users get a tweet message list first and the system list
 * second, and the launch extra can open the second tab directly. The binding made in
 * getViewBinding is used by initViews, applyTheme and initListeners, so it has to exist before
 * they run.
 */
package com.ixriza.weatherwy.view.message;

import app.binding.TabBarBinding;
import app.paging.CachedFragmentAdapter;
import app.view.RootProvider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.message.system.MessageFragment;
import com.ixriza.weatherwy.view.message.tweet.TweetMessageFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.AppSettings;
import app.util.ColorUtils;

@SuppressLint("NonConstantResourceId")
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private TabBarBinding binding;

    private CachedFragmentAdapter pagerAdapter;

    /**
     * Launches the screen and stores showAnnounce under the showSystem extra, which initViews
     * reads to pick the starting tab.
     */
    public static void start(Context context, boolean showAnnounce) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("showSystem", showAnnounce);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        pagerAdapter = new CachedFragmentAdapter(getSupportFragmentManager());
        List<Fragment> fragments = new ArrayList<>();
        User user = AppSettings.getInstance().getUser();
        // Titles and fragments are added in the same order, so the title at index i labels the
        // fragment at index i.
        if(user.getUid() >= 30000){
            pagerAdapter.setTitles(new String[]{ "系统" });
            fragments.add(MessageFragment.newInstance());
        } else {
            pagerAdapter.setTitles(new String[]{ "树洞", "系统" });
            fragments.add(TweetMessageFragment.newInstance());
            fragments.add(MessageFragment.newInstance());
        }

        pagerAdapter.setFragments(fragments);
        binding.viewPager.setAdapter(pagerAdapter);

        binding.tabTextLayout.setupWithViewPager(binding.viewPager);

        // With a single tab the system list is already the current page, so the showSystem extra
        // is not read.
        if(user.getUid() >= 30000)
            return;
        boolean showAnnounce = getIntent().getBooleanExtra("showSystem", false);
        if(showAnnounce){
            binding.viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // In night mode, or with no theme, the theme overlay view is hidden. A theme without a
        // content model returns early and leaves that view as it is.
        if (theme != null && !nightMode) {
            BackgroundLayer model = theme.getContentModel();
            if (model == null) {
                return;
            }
            binding.tabTextLayout.setTabColors(ColorUtils.parseColorSafe(model.getMainTextColor()),
                    ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
            applyImageTheme(binding.leftIcon);
        } else {
            binding.themeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected RootProvider getViewBinding() {
        binding = TabBarBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initListeners() {
        binding.leftIcon.setOnClickListener(this);
    }
}
