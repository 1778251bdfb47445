/*
 * A bottom-anchored popup offering camera, album or cancel choices. The constructor inflates the
 * dialog layout and makes this object the click handler for its three buttons. A click closes the
 * popup and then reports the choice to whatever listener `setOnPopClickListener` stored. The size,
 * focus and outside-touch setters are overridden so any caller always gets fixed values.
 */
package jz.nfej.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lidroid.xutils.util.LogUtils;

import jz.nfej.activity.R;
import jz.nfej.interfaces.PopWindowSelect;

public class SelectImagePopView extends PopupWindow implements View.OnClickListener{

    private Button mCameraBtn,mAlbumBtn,mCancelBtn;
    private View mSelectView;
    private PopWindowSelect mPopListener;
    private Context context;

    public SelectImagePopView(Context context) {
        super();
        LogUtils.d("第一个构造方法");
        this.context = context;
        // The layout must contain the `fromCamera`, `fromPhoto` and `cancel` ids; if one is
        // missing, `findViewById` returns null and the `setOnClickListener` call below throws.
        mSelectView = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_select_image, null);
        setContentView(mSelectView);
        mCameraBtn = (Button) mSelectView.findViewById(R.id.fromCamera);
        mAlbumBtn = (Button) mSelectView.findViewById(R.id.fromPhoto);
        mCancelBtn = (Button) mSelectView.findViewById(R.id.cancel);
        mCameraBtn.setOnClickListener(this);
        mAlbumBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        LogUtils.d("第一个构造方法结束");
    }

    public void showPop(final View v){
        // The popup sits at the bottom of the window with zero x and y offsets; `v` is only needed
        // to reach the window it is shown in.
        showAtLocation(v, Gravity.BOTTOM,0,0);
    }

    public void hidePop(){
        this.dismiss();
    }

    public void setLayoutParam(){

    }

    // The following setters ignore their argument and always apply fixed values.
    @Override
    public void setWidth(int width) {
        super.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(true);
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(true);
    }

    /**
     * 方法描述：设置点击事件监听器
     *
     */
    public void setOnPopClickListener(PopWindowSelect listener) {
        // May be null or replaced at any time, since `onClick` checks for null before each call.
        mPopListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each choice dismisses before notifying, so the popup is already closed when `popCamera`
        // or `popAlbum` runs. Cancel only dismisses, and any other id does nothing.
        switch (v.getId()) {

            case R.id.fromCamera:
                dismiss();
                if (null != mPopListener) {
                    mPopListener.popCamera();
                }
                break;

            case R.id.fromPhoto:
                dismiss();
                if (null != mPopListener) {
                    mPopListener.popAlbum();
                }
                break;

            case R.id.cancel:
                dismiss();

                break;

            default:
                break;
        }
    }

}
