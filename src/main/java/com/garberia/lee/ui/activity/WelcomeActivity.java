/*
 * Shows the intro pages: four drawables in a banner that does not loop. The page listener keeps
 * the tvToMain view visible only on the last page. Both buttons open the main screen and finish
 * this activity.
 */
package com.garberia.lee.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.garberia.lee.R;
import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.ui.adapter.WelcomeAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    @BindView(R.id.banner)
    ConvenientBanner banner;
    @BindView(R.id.tvContinue)
    TextView tvContinue;
    @BindView(R.id.tvToMain)
    TextView tvToMain;

    /**
     * Number of pages loaded into the banner, set in initBanner and used by onPageSelected to spot
     * the last page.
     */
    private int bannerCount = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void init() {

        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.wel_1);
        list.add(R.drawable.wel_2);
        list.add(R.drawable.wel_3);
        list.add(R.drawable.wel_4);

        initBanner(list);

    }

    private void initBanner(List<Integer> urlList) {
        // A null or empty list leaves the banner unconfigured, with no pages and no page listener.
        if ((urlList != null) && (urlList.size() > 0)) {
            bannerCount = urlList.size();
            // The page indicator is added only when there is more than one page.
            if (urlList.size() > 1) {
                banner.setPageIndicator(new int[]{R.drawable.img_page_indicator_focused,
                        R.drawable.img_page_indicator});
            }
            // With looping off, swiping cannot wrap from the last page back to the first, so the
            // last page really is the end.
            banner.setCanLoop(false);

            banner.setPages(new CBViewHolderCreator<WelcomeAdapter>() {
                @Override
                public WelcomeAdapter createHolder() {
                    return new WelcomeAdapter();
                }
            }, urlList);
            banner.setOnPageChangeListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the @BindView fields and wires the @OnClick handler for this activity.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tvContinue, R.id.tvToMain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvContinue:
                // Both buttons go to the same main screen and finish the welcome pages.
                openActivityThenKill(com.garberia.lee.ui.activity.external.MainActivity.class);
                break;
            case R.id.tvToMain:
                openActivityThenKill(com.garberia.lee.ui.activity.external.MainActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With four pages only position 3 shows the button. Swiping back to an earlier page hides
        // it again.
        if (position == bannerCount - 1) {
            tvToMain.setVisibility(View.VISIBLE);
        } else {
            tvToMain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
