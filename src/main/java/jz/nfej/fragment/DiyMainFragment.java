/*
 * Shows a menu screen whose round piece view holds six category labels, and routes taps on those
 * pieces and on the header buttons. initView builds the views and registers the listeners.
 * initData fills strs and the view's items, and it must run before any piece tap, because the
 * piece handler indexes strs and menuId by the tapped index. The fragment is the click listener
 * for both the header views and the search dialog's controls, so onClick dispatches on view id
 * across both layouts.
 */
package jz.nfej.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.activity.NowDiyActivity;
import jz.nfej.activity.ProductMainActivity;
import jz.nfej.activity.R;
import jz.nfej.customview.GossipView;
import jz.nfej.entity.GossipItem;
import jz.nfej.orders.fragment.BaseFragment;
import jz.nfej.utils.ToastUtils;

public class DiyMainFragment extends BaseFragment implements View.OnClickListener {

    private View basicView;
    private TextView mBackBtn;
    private TextView TitleTv;
    private TextView collBtn;

    private GossipView mGsooipView;

    private String[] strs;

    /**
     * Runs parallel to strs: entry i is the menu id sent for category i, so both arrays must keep
     * the same order and length; index 4 sends "56".
     */
    String[] menuId = { "58", "59", "60", "61", "56", "57" };

    private List<GossipItem> mItems;

    /**
     * The search dialog view and its controls stay null until the first centre-piece tap inflates
     * them.
     */
    private View mDialogView;
    private Dialog dialog;
    private EditText mSearContent;
    private ImageView mSearEnter;
    private ImageView mBtnClose;

    private TextView mBtnHomeVip;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        basicView = View.inflate(getActivity(), R.layout.fragment_cusotmade,
                null);
        mBackBtn = (TextView) basicView.findViewById(R.id.head_left);
        TitleTv = (TextView) basicView.findViewById(R.id.head_title);
        collBtn = (TextView) basicView.findViewById(R.id.head_right);
        TitleTv.setText("家庭100");

        mBackBtn.setBackgroundResource(R.drawable.return_left);
        collBtn.setBackgroundResource(R.drawable.tel_ico);

        mBackBtn.setOnClickListener(this);

        collBtn.setOnClickListener(this);

        mBtnHomeVip = (TextView) basicView.findViewById(R.id.dz_tv_homevip);
        mBtnHomeVip.setOnClickListener(this);

        mGsooipView = (GossipView) basicView.findViewById(R.id.gossipview);

        mGsooipView.setOnPieceClickListener(new GossViewListener());

        return basicView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.head_left:
            getActivity().finish();
            break;
        case R.id.head_right: // 一键拨打客服电话
            // ACTION_CALL places the call directly instead of opening the dialer, so it relies on
            // the call permission being granted.
            Intent intent = new Intent("android.intent.action.CALL",
                    Uri.parse("tel:" + "400-000-0000"));
            startActivity(intent);
            break;
        // This id and the next one live in the search dialog layout, which registers this fragment
        // as its click listener.
        case R.id.diy_tv_close:
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            break;
        case R.id.diy_search_ico:
            Intent intent1 = new Intent(getActivity(), NowDiyActivity.class);
            // mSearContent is set when the dialog is inflated, and this icon only exists in that
            // dialog, so it is non-null here; the typed text is passed as it stands, even when
            // empty.
            intent1.putExtra("searchKey", mSearContent.getText().toString());
            startActivity(intent1);
            break;
        case R.id.dz_tv_homevip:
            showToast("暂未实现,期待更新噢");
            break;
        default:
            break;
        }

    }

    @Override
    public void initData() {

        // The order of these labels fixes the piece indices 0–5 that the listener and menuId rely
        // on.
        strs = new String[] { "配套服务", "健身健康", "房屋家装", "教育移民", "家庭生活", "车辆服务" };

        mItems = new ArrayList<GossipItem>();

        for (int i = 0; i < strs.length; i++) {
            GossipItem item = new GossipItem(strs[i], 3);

            mItems.add(item);
        }
        mGsooipView.setItems(mItems);
        mGsooipView.setNumber("我要定制");

    }

    class GossViewListener implements GossipView.OnPieceClickListener {

        @Override
        public void onPieceClick(int index) {

            if (index == -1) { // 正中央的我要定制
                // Inflated only once; later centre taps reuse the same view and its listeners.
                if (mDialogView == null) {
                    mDialogView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.dialog_diy_search, null);

                    mSearContent = (EditText) mDialogView
                            .findViewById(R.id.diy_search_content);
                    mSearEnter = (ImageView) mDialogView
                            .findViewById(R.id.diy_search_ico);

                    mBtnClose = (ImageView) mDialogView
                            .findViewById(R.id.diy_tv_close);

                    mSearContent.setOnClickListener(DiyMainFragment.this);

                    mSearEnter.setOnClickListener(DiyMainFragment.this);

                    mBtnClose.setOnClickListener(DiyMainFragment.this);

                }

                // The dialog is built once around the cached view. A touch outside cancels it and
                // the close icon dismisses it through onClick, so later taps only show it again.
                if (dialog == null) {
                    dialog = new Dialog(getActivity(),
                            R.style.Translucent_NoTitle);
                    dialog.setContentView(mDialogView);
                    dialog.setCanceledOnTouchOutside(true);

                    dialog.show();
                } else {
                    dialog.show();
                }

            }

            else if (index == -2) { // 不做处理

            } else {
                // Only index 4 leads anywhere: it opens the product screen with menuId[4] and
                // strs[4]. The other five show a toast, and an index outside 0–5 matches no case
                // and is ignored.
                switch (index) {
                case 0: // 配套服务
                case 1: // 健身健康
                case 2: // 房屋家装
                case 3: // 教育移民
                case 5: // 车辆服务
                    ToastUtils.showToast(context, "招商中，试下家庭生活吧！");
                    break;
                case 4: // 家庭生活
                    Intent intentId = new Intent(getActivity(),
                            ProductMainActivity.class);
                    intentId.putExtra("menuId", menuId[index]);
                    intentId.putExtra("typeName", strs[index]);
                    startActivity(intentId);
                    break;

                }

            }

        }
    }

}
