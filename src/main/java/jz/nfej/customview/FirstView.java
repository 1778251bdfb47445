/*
 * Shows the names of a list of TypeEntity items in a list panel and reports which one the user
 * taps. Each constructor stores the caller's list, then inflates the layout and builds a name list
 * that parallels it, one name per entry and in the same order. That name list goes to an adapter
 * whose click callback finds the entry at the tapped position and passes its id, name and parent
 * id to the registered OnSelectListener. setMenuData swaps in new entries and refills the same
 * name list before refreshing the adapter.
 */
package jz.nfej.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import jz.nfej.activity.R;
import jz.nfej.adapter.DropDownMenuAdapter;
import jz.nfej.entity.TypeEntity;
import jz.nfej.interfaces.ViewBaseAction;

public class FirstView extends RelativeLayout implements
        ViewBaseAction {

    private Context mContext;
    private ListView mListView;
    private OnSelectListener mOnSelectListener;
    private DropDownMenuAdapter adapter;
    private ArrayList<TypeEntity> mTypeList;
    private List<String> mNameList;
    private String showText = "item1";
    private String mDistance;

    /**
     * The list must be stored before init runs, because init reads its size and names; a null list
     * fails there.
     */
    public FirstView(Context context, ArrayList<TypeEntity> mTypeList) {
        super(context);
        this.mTypeList = mTypeList;
        init(context);
    }

    public FirstView(Context context, AttributeSet attrs,
                     ArrayList<TypeEntity> mTypeList) {
        super(context, attrs);
        this.mTypeList = mTypeList;
        init(context);

    }

    public FirstView(Context context, AttributeSet attrs,
                     int defStyle, ArrayList<TypeEntity> mTypeList) {
        super(context, attrs, defStyle);
        this.mTypeList = mTypeList;
        init(context);
    }

    /**
     * Returns "item1" until a click happens while a listener is registered.
     */
    public String getShowText() {
        return showText;
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_drowdown_select, this, true);
        this.setBackgroundResource(R.color.whiteColor);
        mListView = (ListView) findViewById(R.id.listView);

        LogUtils.d("------------------------------------------------");
        mNameList = new ArrayList<String>();

        if (mDistance != null) {
            for (int i = 0; i < mTypeList.size(); i++) {
                if (mTypeList.get(i).getCyName().equals(mDistance)) {
                    adapter.setSelectedPositionNoNotify(i);
                    showText = mTypeList.get(i).getCyName();
                    LogUtils.d(mTypeList.get(i).getCyName());
                }
            }
        }


        // Names are copied in list order, so adapter positions match mTypeList indexes: position 2
        // is mTypeList.get(2).
        for (int k = 0; k < mTypeList.size(); k++) {
            mNameList.add(mTypeList.get(k).getCyName());
        }
        adapter = new DropDownMenuAdapter(context, mNameList, R.drawable.select_item, R.drawable.choose_eara_item_selector);
        adapter.setTextSize(16);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DropDownMenuAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                if (mOnSelectListener != null) {
                    showText = mTypeList.get(position).getCyName();
                    // The numeric id is turned into a String by appending "", while the parent id
                    // is passed as an int.
                    mOnSelectListener.getValue(mTypeList.get(position).getCyId() + "", mTypeList.get(position).getCyName(), mTypeList.get(position).getCyParentId());
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * These overrides are empty, so showing or hiding the panel runs no code of this class.
     */
    @Override
    public void show() {

    }

    @Override
    public void hide() {
    }

    public interface OnSelectListener {
        void getValue(String cyId, String cyName, int cyParentId);
    }


    public void setMenuData(ArrayList<TypeEntity> list) {
        // This empties the list object held until now, which may be the caller's list passed at
        // construction, unless it is the same object as the list now given.
        if (mTypeList != list) {
            mTypeList.clear();
        }
        mTypeList = list;
        // The same name list object given to the adapter in init is refilled here rather than
        // replaced, and notifyDataSetChanged then tells the adapter its data changed.
        mNameList.clear();
        for (int i = 0; i < mTypeList.size(); i++) {
            mNameList.add(mTypeList.get(i).getCyName());
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Only forwards the flag to the adapter's isFirstLineSelect.
     */
    public void setFirstLineState(boolean isChecked) {
        adapter.isFirstLineSelect(isChecked);
    }
}
