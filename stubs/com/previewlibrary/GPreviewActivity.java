// Stand-in for com.previewlibrary.GPreviewActivity (ImagePreview 2.x): a full-screen pager over
// the items given by GPreviewBuilder, opened at the given position. Each page shows its image
// through ZoomMediaLoader's loader; a tap closes the preview (or plays the item's video).
// The layout from setContentLayout() must hold the views with ids viewPager (a ViewPager),
// ltAddDot (the indicator's container) and bezierBannerView (a wight.BezierBannerView).
package com.previewlibrary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.previewlibrary.wight.BezierBannerView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Abstract in this stub, so a subclass must supply the layout; the library's GPreviewActivity can
 * be started as it is and then uses a layout of its own.
 */
public abstract class GPreviewActivity extends FragmentActivity {

    static final String KEY_DATA = "com.previewlibrary.data";
    static final String KEY_INDEX = "com.previewlibrary.index";
    static final String KEY_TYPE = "com.previewlibrary.type";

    /** The layout of the preview screen. */
    public abstract int setContentLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentLayout());
        final ArrayList<IThumbViewInfo> items = getIntent().getParcelableArrayListExtra(KEY_DATA);
        int count = items == null ? 0 : items.size();
        int index = Math.max(0, Math.min(getIntent().getIntExtra(KEY_INDEX, 0), count - 1));

        ViewPager viewPager = findViewById(viewId("viewPager"));
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PageFragment.newInstance(items.get(position));
            }

            @Override
            public int getCount() {
                return items == null ? 0 : items.size();
            }
        });
        viewPager.setCurrentItem(index, false);

        View dotBar = findViewById(viewId("ltAddDot"));
        boolean dots = count > 1 && GPreviewBuilder.IndicatorType.Dot.name().equals(getIntent().getStringExtra(KEY_TYPE));
        dotBar.setVisibility(dots ? View.VISIBLE : View.GONE);
        if (dots) {
            BezierBannerView bannerView = findViewById(viewId("bezierBannerView"));
            bannerView.attachToViewPager(viewPager);
        }
    }

    private int viewId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZoomMediaLoader.getInstance().getLoader().clearMemory(this);
    }

    /** One page: the image, with a spinner until the loader reports. */
    public static class PageFragment extends Fragment {

        private static final String KEY_ITEM = "com.previewlibrary.item";

        static PageFragment newInstance(IThumbViewInfo item) {
            PageFragment fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putParcelable(KEY_ITEM, item);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Each page here is a plain image with a spinner: the item's bounds are never read, so
            // there is no zoom in from the thumbnail, no pinch zoom and no drag to close, all of
            // which the library's pages have.
            FrameLayout page = new FrameLayout(inflater.getContext());
            final ImageView imageView = new ImageView(inflater.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            final ProgressBar progressBar = new ProgressBar(inflater.getContext());
            page.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            final IThumbViewInfo item = getArguments().getParcelable(KEY_ITEM);
            imageView.setOnClickListener(v -> {
                if (item.getVideoUrl() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(item.getVideoUrl()), "video/*");
                    startActivity(intent);
                } else {
                    getActivity().finish();
                }
            });

            MySimpleTarget target = new MySimpleTarget() {
                @Override
                public void onResourceReady() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    progressBar.setVisibility(View.GONE);
                    if (errorDrawable != null) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                }
            };
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            String path = item.getUrl();
            String plainPath = path == null ? "" : path.split("\\?")[0].toLowerCase(Locale.ROOT);
            if (plainPath.endsWith(".gif")) {
                loader.displayGifImage(this, path, imageView, target);
            } else {
                loader.displayImage(this, path, imageView, target);
            }
            return page;
        }

        @Override
        public void onStop() {
            ZoomMediaLoader.getInstance().getLoader().onStop(this);
            super.onStop();
        }
    }
}
