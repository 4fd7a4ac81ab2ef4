// Stand-in for Android-PickerView 4.1 (not served by any registry): only what this app calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Up to three linked wheels: the second lists options2Items[first], the third
 * options3Items[first][second]. Items show their picker text (IPickerViewData) or toString().
 */
public class OptionsPickerView<T> extends BasePickerView {

    private List<? extends T> options1Items;
    private List<? extends List<? extends T>> options2Items;
    private List<? extends List<? extends List<? extends T>>> options3Items;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        initViews("optionspicker");
        wheel1 = addWheel(null);
        wheel2 = addWheel(null);
        wheel3 = addWheel(null);
        wheel1.setOnValueChangedListener((p, o, n) -> refill(false));
        wheel2.setOnValueChangedListener((p, o, n) -> refill(false));
    }

    public void setPicker(List<? extends T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        fill(wheel1, options1Items);
        refill(true);
    }

    private void refill(boolean reset) {
        int first = wheel1.getValue();
        List<? extends T> second = options2Items != null && first < options2Items.size() ? options2Items.get(first) : null;
        fill(wheel2, second);
        if (reset) wheel2.setValue(0);
        int secondIndex = wheel2.getValue();
        List<? extends List<? extends T>> thirdLists = options3Items != null && first < options3Items.size() ? options3Items.get(first) : null;
        List<? extends T> third = thirdLists != null && secondIndex < thirdLists.size() ? thirdLists.get(secondIndex) : null;
        fill(wheel3, third);
        if (reset) wheel3.setValue(0);
    }

    private static String text(Object item) {
        if (item instanceof com.contrarywind.interfaces.IPickerViewData) return ((com.contrarywind.interfaces.IPickerViewData) item).getPickerViewText();
        return String.valueOf(item);
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        int keep = wheel.getValue();
        String[] texts;
        if (items == null || items.isEmpty()) {
            texts = new String[]{""};
        } else {
            texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) texts[i] = text(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.min(keep, texts.length - 1));
    }

    /** Reports the selected indices to the listener. */
    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                    options2Items == null ? 0 : wheel2.getValue(), options3Items == null ? 0 : wheel3.getValue(), clickView);
        }
    }
}
