/*
 * Binds a list of body-type choices to rows. Each row shows one of two image resources from the
 * item, picked by its selected flag, and a caption derived from the item's numeric body type. Rows
 * use the modular_hardware_fat_select_man layout, and the base adapter calls convert once for each
 * row it binds.
 */
package com.cynelin.cosmetology.modular_hardware.fat.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cynelin.cosmetology.modular_base.util2.ImageLoader;
import com.cynelin.cosmetology.modular_hardware.R;
import com.cynelin.cosmetology.modular_hardware.bean.FatListBean;

import java.util.List;

public class FatListAdapter extends BaseQuickAdapter<FatListBean, BaseViewHolder> {

    public FatListAdapter(@Nullable List<FatListBean> data) {
        super(R.layout.modular_hardware_fat_select_man, data);
    }

    /**
     * Maps body-type codes 1 to 9 to fixed captions in tv_body. Any other code matches no case and
     * leaves the view's current text untouched.
     */
    public void setBodyTypeText(BaseViewHolder helper,int boduType) {
        switch (boduType) {
            case 1:
                helper.setText(R.id.tv_body, "隐形肥胖型");
                break;
            case 2:
                helper.setText(R.id.tv_body, "偏胖型");
                break;
            case 3:
                helper.setText(R.id.tv_body, "结实偏胖型");
                break;
            case 4:
                helper.setText(R.id.tv_body, "缺乏运动型");
                break;
            case 5:
                helper.setText(R.id.tv_body, "标准型");
                break;
            case 6:
                helper.setText(R.id.tv_body, "健壮型");
                break;
            case 7:
                helper.setText(R.id.tv_body, "精瘦型");
                break;
            case 8:
                helper.setText(R.id.tv_body, "模特型");
                break;
            case 9:
                helper.setText(R.id.tv_body, "健美型");
                break;

        }
    }
    @Override
    protected void convert(BaseViewHolder helper, FatListBean item) {
        ImageView imageView = helper.getView(R.id.ic_iamge);
        // A selected item shows the getManSelected resource and any other item shows getManNormal,
        // so toggling isSelected and refreshing the row swaps the picture.
        if (item.isSelected()) {
            ImageLoader.loadResourceImage(imageView,item.getManSelected());
        } else {
            ImageLoader.loadResourceImage(imageView,item.getManNormal());
        }
        setBodyTypeText(helper,item.getBodyType());
    }

}
