// Stand-in for the banner slider library's BannerSlider: a row of clickable ImageViews,
// banner i is getChildAt(i); a tap reports i to the OnBannerClickListener.
package ss.com.bannerslider.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;
import ss.com.bannerslider.events.OnBannerClickListener;

public class BannerSlider extends LinearLayout {
    private OnBannerClickListener listener;

    public BannerSlider(Context context) {
        super(context);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<Banner> banners) {
        removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            final int position = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            iv.setClickable(true);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onClick(position);
                }
            });
            String url = ((RemoteBanner) banners.get(i)).getUrl();
            if (url == null) iv.setImageDrawable(new ColorDrawable(Color.LTGRAY));
            else Glide.with(getContext()).load(url).into(iv);
            addView(iv);
        }
    }

    /** This stand-in has no indicators. */
    public void setHideIndicators(boolean hide) {
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }
}
