/*
 * A single shared adapter backs a popup list of strings. initData must be called with the strings,
 * context, target text field and popup before the list is shown, because getCount and getView read
 * those fields. Tapping an entry copies its text into the field and dismisses the popup.
 */
package jz.nfej.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import jz.nfej.activity.R;

public class PopUpAdapter extends BaseAdapter{
    /**
     * One instance for the whole process, so each initData call replaces the data and targets used
     * by every list attached to it.
     */
    private  static PopUpAdapter popAdapter=new PopUpAdapter();
    private String[] stringDatas;
    private Context context;
    private PopUpAdapter(){
    }
    public static PopUpAdapter getInstance(){
        return popAdapter;
    }
    public void initData(String[] datas,Context context,EditText addJobText,PopupWindow pop){
        this.stringDatas=datas;
        this.context=context;
        this.editText=addJobText;
        this.pop=pop;
    }
    private EditText editText;
    private PopupWindow pop ;

    @Override
    public int getCount() {
        return stringDatas.length;
    }

    @Override
    public Object getItem(int position) {
        return stringDatas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view==null){
                // The view is inflated with no parent, so the layout root's own layout params are
                // not applied.
                view= LayoutInflater.from(context).inflate(R.layout.email_popup_item,null);


        }
        TextView text = (TextView) view.findViewById(R.id.pop_item);
        text.setText(stringDatas[position]);
        // The handler reads the tapped view's current text rather than a captured position, so a
        // recycled row sends the text it shows.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("ceshi", "tiaomuBeiDianJi");
                TextView tip = (TextView) v;
                editText.setText(tip.getText().toString());
                pop.dismiss();
                Log.v("ceshi", "zhishi==" + tip.getText().toString());
            }
        });

        return view;
    }
}
