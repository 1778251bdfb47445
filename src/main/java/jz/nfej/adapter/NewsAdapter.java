/*
 * Binds news rows in one of two layouts, chosen by the helper's layout id. One is a single-image
 * row with title, counts and a formatted date. The other has three images, each sized to a third
 * of the screen width. That width is computed once in the multi-type constructor and reused by
 * setLayoutParam for all three images.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.MultiItemTypeSupport;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.base.GalobalData;
import jz.nfej.entity.NewsForList;
import jz.nfej.utils.BaseUtils;
import jz.nfej.utils.TimeUtils;

public class NewsAdapter extends QuickAdapter<NewsForList> {

    public NewsAdapter(Context context, int layoutResId, List<NewsForList> data) {
        super(context, layoutResId, data);
    }

    public NewsAdapter(Context context, ArrayList<NewsForList> data, MultiItemTypeSupport<NewsForList> multiItemSupport) {
        super(context, data, multiItemSupport);
        // The screen width minus 30 dp of margins, split three ways: a 1080 px screen where 30 dp
        // is 90 px gives (1080 - 90) / 3 = 330 px. The single-layout constructor leaves this at 0.
        Width = (GalobalData.getInstance().screenWidth - BaseUtils.dip2px(context, 30)) / 3;
    }


    @Override
    protected void convert(BaseAdapterHelper helper, NewsForList item) {
        switch (helper.layoutId) {
            case R.layout.news_item:
                helper.setText(R.id.n_title, item.getNewTitle());
                helper.setText(R.id.news_page_tv1, item.getNewClick() + "");
                helper.setText(R.id.news_page_tv2, item.getR_count() + "");
                helper.setText(R.id.n_l_day, TimeUtils.getInstatnce().formatDataMonth(item.getEditTime()));
                // The raw image string is passed with its ";" separator to BaseUtils.isMulImage,
                // and the result is the URL that gets loaded.
                helper.setImageUrlWithNull(R.id.news_image, BaseUtils.isMulImage(item.getNewImg(), ";"));
                break;
            case R.layout.listitem_multi_news:
                // The image field must hold at least three ";"-separated URLs; with fewer,
                // imageArr[1] or imageArr[2] throws ArrayIndexOutOfBoundsException.
                final String[] imageArr = item.getNewImg().split(";");
                helper.setText(R.id.item_textView1, item.getNewTitle());
                helper.setImageUrlWithNull(R.id.item_imageView1, imageArr[0]);
                helper.setImageUrlWithNull(R.id.item_imageView2, imageArr[1]);
                helper.setImageUrlWithNull(R.id.item_imageView3, imageArr[2]);
                setLayoutParam(helper, R.id.item_imageView1);
                setLayoutParam(helper, R.id.item_imageView2);
                setLayoutParam(helper, R.id.item_imageView3);
                helper.setText(R.id.listitem_multi_tv1, item.getNewClick() + "");
                helper.setText(R.id.listitem_multi_tv2, item.getR_count() + "");
                break;
            default:
                break;
        }


    }

    private void setLayoutParam(BaseAdapterHelper helper, int id) {
        mImageParam = helper.getView(id).getLayoutParams();
        mImageParam.width = Width;
        // The height is the width capped at 150 dp, so images are square unless a third of the
        // screen is wider than 150 dp. For example, a 330 px width under a 450 px cap gives 330 x
        // 330.
        if (Width > BaseUtils.dip2px(context, 150)) {
            mImageParam.height = BaseUtils.dip2px(context, 150);
        } else {
            mImageParam.height = Width;
        }
        helper.SetParam(id, mImageParam);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * A scratch reference to the params of the image being sized; nothing relies on its value
     * between calls.
     */
    private ViewGroup.LayoutParams mImageParam;
    private int Width;

    public static final int SINGLE_ITEM = 1;
    public static final int MULTI_ITEM = 2;
}
