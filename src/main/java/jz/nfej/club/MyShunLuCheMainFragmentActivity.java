/*
 * Hosts three fragments in a ViewPager under three tab labels, and closes on the header's left
 * button. A label click only moves the pager. The page-change listener then colors the selected
 * label orange and the other labels black, so clicks and swipes share one coloring path.
 * onCreate's order matters, since intiFragment uses the pager and the labels found by initView.
 */
package jz.nfej.club;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import jz.nfej.activity.R;
import jz.nfej.orders.fragment.OrderFragmentPagerAdapter;

public class MyShunLuCheMainFragmentActivity extends FragmentActivity
        implements View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * The order of this list is the page index: 0, 1 and 2 match mAllTieZi, mHotActive and
     * mShunLuChe in onClick and onPageSelected.
     */
    private ArrayList<Fragment> listFragments = new ArrayList<Fragment>();

    private TextView mHeadLeft, mHeadRight, mHeadTitle;
    private TextView mAllTieZi, mHotActive, mShunLuChe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myslc_mainfragment);

        initTitle();

        initView();

        // This must run after initView, because it uses mViewPager and mAllTieZi.
        intiFragment(getIntent());

        setOnClickListerner();
    }

    /**
     * 初始化title
     */
    private void initTitle() {

        mHeadLeft = (TextView) findViewById(R.id.head_left);
        mHeadRight = (TextView) findViewById(R.id.head_right);
        mHeadTitle = (TextView) findViewById(R.id.head_title);
        mHeadLeft.setBackgroundResource(R.drawable.return_left);
        mHeadRight.setVisibility(View.GONE);
        mHeadTitle.setText("我的顺路车");

    }

    /**
     * 找到ui标签
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.club_viewpage);
        mAllTieZi = (TextView) findViewById(R.id.club_all_tiezi);
        mHotActive = (TextView) findViewById(R.id.club_hot_active);
        mShunLuChe = (TextView) findViewById(R.id.club_shunluche);
    }

    /**
     * 设置点击监听事件
     */
    private void setOnClickListerner() {

        mHeadLeft.setOnClickListener(this);
        mHeadRight.setOnClickListener(this);
        mAllTieZi.setOnClickListener(this);
        mHotActive.setOnClickListener(this);
        mShunLuChe.setOnClickListener(this);

    }

    /**
     * 初始化Fragment
     */
    private void intiFragment(Intent intent) {

        MySlcFaBuFragment allOrderFragmen = new MySlcFaBuFragment();
        MySlcCanYuFragment nonpaymentFragmen = new MySlcCanYuFragment();
        MySlcLiuYanFragment paidOrderFragmen = new MySlcLiuYanFragment();

        listFragments.add(allOrderFragmen);
        listFragments.add(nonpaymentFragmen);
        listFragments.add(paidOrderFragmen);

        mViewPager.setAdapter(new OrderFragmentPagerAdapter(
                getSupportFragmentManager(), listFragments));

        mViewPager.setCurrentItem(0);
        // Page 0's label is colored here directly; later page changes are colored by the listener
        // registered below.
        mAllTieZi.setTextColor(getResources().getColor(R.color.orange_color));

        // 注册 ViewPager 监听
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 设置控件的颜色为黑色
     */
    private void setTextColor() {
        // All three labels are reset first, so only the label that onPageSelected colors next
        // stays orange.
        mAllTieZi.setTextColor(getResources().getColor(R.color.black));
        mHotActive.setTextColor(getResources().getColor(R.color.black));
        mShunLuChe.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.head_left:
                finish();
                break;
            case R.id.club_all_tiezi:
                // Label clicks only change the page; the label color follows through
                // onPageSelected.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.club_hot_active:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.club_shunluche:
                mViewPager.setCurrentItem(2);
                break;

            default:
                break;
        }

    }

    /**
     * Only page selection is handled; the scroll callbacks are left empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            setTextColor();

            // arg0 is the page index, 0 to 2, in listFragments order; any other value leaves all
            // labels black.
            switch (arg0) {
                case 0:
                    mAllTieZi.setTextColor(getResources().getColor(
                            R.color.orange_color));
                    break;

                case 1:
                    mHotActive.setTextColor(getResources().getColor(
                            R.color.orange_color));
                    break;
                case 2:
                    mShunLuChe.setTextColor(getResources().getColor(
                            R.color.orange_color));
                    break;

                default:
                    break;
            }
        }

    }

}
