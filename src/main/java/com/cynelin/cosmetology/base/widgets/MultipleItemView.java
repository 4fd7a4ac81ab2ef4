/*
 * Builds a settings-style row from an inflated layout: a left icon and label, a right-hand label
 * or editable field, a right icon, and divider lines above and below. The three constructors chain
 * into the last one. It inflates the layout into this view, caches the child views, reads XML
 * attributes into the private fields and then calls applyAttributes to push them onto the
 * children. Every public setter returns this so calls can be chained. Each setter writes straight
 * to a child view rather than to the fields, so the fields hold only the values read at
 * construction.
 */
package com.cynelin.cosmetology.base.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.util.DensityUtil;

public class MultipleItemView extends LinearLayout {

    /**
     * Child views looked up once in the constructor; every setter dereferences them, so the
     * inflated layout must contain each id searched for.
     */
    RelativeLayout container;
    ImageView leftIcon, rightIcon;
    TextView leftTextView, rightTextView;
    EditText rightEditText;
    LinearLayout rightContainer, contentLayout;
    View bottomLine, topLine;

    /**
     * Defaults used when the matching XML attribute is absent; the text colours here are colour
     * values, whereas setLeftTextColor and setRightTextColor take resource ids.
     */
    private int leftTextColor = Color.BLACK;
    private int rightTextColor = Color.GRAY;
    private int rightIconResource = R.mipmap.ic_arrow;
    private int leftIconResource = R.mipmap.ic_launcher;
    private String leftText = "";
    private String rightText = "";
    private boolean topLineVisible = true;
    private boolean bottomLineVisible = true;
    private boolean leftIconVisible = true;
    private boolean rightIconVisible = true;
    private boolean editTextVisible = false;



    public MultipleItemView(Context context) {
        this(context, null);
    }

    public MultipleItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views directly under this LinearLayout
        // and returns this view, so the lookups below search its new children.
        View parent = View.inflate(getContext(), R.layout.layout_multiple_item, this);
        container = parent.findViewById(R.id.rl_layout);
        leftIcon = parent.findViewById(R.id.iv_left);
        leftTextView = parent.findViewById(R.id.tv_left);
        rightIcon = parent.findViewById(R.id.iv_right);
        rightTextView = parent.findViewById(R.id.tv_right);
        rightEditText = parent.findViewById(R.id.edt_text);
        rightContainer = parent.findViewById(R.id.ll_right);
        contentLayout = parent.findViewById(R.id.rl_content);

        topLine = parent.findViewById(R.id.line_top);
        bottomLine = parent.findViewById(R.id.line_bottom);

        // Each numeric index read below must match the position generated for the corresponding
        // attribute in the MultipleItemView styleable.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultipleItemView);




        leftTextColor = a.getColor(2, leftTextColor);
        rightTextColor = a.getColor(5, rightTextColor);

        leftIconResource = a.getResourceId(0, leftIconResource);
        rightIconResource = a.getResourceId(3, rightIconResource);


        // Unlike the other reads these take no default, so an absent attribute yields null instead
        // of the empty-string initial value.
        leftText = a.getString(1);
        rightText = a.getString(4);

        topLineVisible = a.getBoolean(10, topLineVisible);
        bottomLineVisible = a.getBoolean(6, bottomLineVisible);

        leftIconVisible = a.getBoolean(8, leftIconVisible);
        rightIconVisible = a.getBoolean(9, rightIconVisible);
        editTextVisible = a.getBoolean(7, editTextVisible);

        a.recycle();

        applyAttributes();
    }

    /**
     * Applies the attribute values through the public setters, then sets colours directly, because
     * the colour setters expect resource ids rather than the colour values read from XML.
     */
    private void applyAttributes(){


        setLeftIconResource(leftIconResource);
        setRightIconResource(rightIconResource);
        setLeftText(leftText);
        setRightText(rightText);
        setLeftIconVisible(leftIconVisible);
        setRightIconVisible(rightIconVisible);
        setTopLineVisible(topLineVisible);
        setBottomLineVisible(bottomLineVisible);

        setEditTextVisible(editTextVisible);

        leftTextView.setTextColor(leftTextColor);
        rightEditText.setTextColor(rightTextColor);
        rightTextView.setTextColor(rightTextColor);

        // A background given to this view in XML is copied onto the inner container; without one
        // the container is painted white.
        Drawable background = getBackground();
        if (background != null) {
            container.setBackground(background);
        } else {
            container.setBackgroundColor(Color.WHITE);

        }
    }

    /**
     * Passing true swaps the right-hand label for the editable field, which is the field
     * getRightTex reads.
     */
    public MultipleItemView setEditTextVisible(boolean visible){
        if (visible) {

            rightEditText.setVisibility(VISIBLE);
            rightTextView.setVisibility(GONE);
        }
        return this;
    }

    /**
     * resId must be a colour resource id; it is resolved through the resources, so a raw colour
     * value would be looked up as an id.
     */
    public MultipleItemView setLeftTextColor(int resId){
        leftTextView.setTextColor(getResources().getColor(resId));
        return this;
    }

    public MultipleItemView setLeftTextSize(int size){
        leftTextView.setTextSize(size);
        return this;
    }

    public MultipleItemView setLeftText(String txt){
        leftTextView.setText(txt);
        return this;
    }

    public MultipleItemView setLeftIconResource(int resId){
        leftIcon.setBackgroundResource(resId);
        return this;
    }

    /**
     * Width and height are dp converted to pixels, while the right margin of 4 is raw pixels. A
     * fresh LayoutParams replaces the old one, so margins set earlier through setLeftIconMargins
     * are lost.
     */
    public MultipleItemView setLeftIconSize(int width, int height){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), width),
                DensityUtil.dp2px(getContext(), height));

        params.setMargins(0, 0, 4, 0);
        leftIcon.setLayoutParams(params);

        return this;
    }

    /**
     * Edits the icon's existing params in place, so the icon's params must be
     * LinearLayout.LayoutParams; all four margins are dp converted to pixels.
     */
    public MultipleItemView setLeftIconMargins(int l, int t, int r, int b){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftIcon.getLayoutParams();

        params.setMargins(DensityUtil.dp2px(getContext(), l), DensityUtil.dp2px(getContext(), t),
                DensityUtil.dp2px(getContext(), r), DensityUtil.dp2px(getContext(), b));

        return this;
    }

    public MultipleItemView setLeftIconVisible(boolean visible){
        leftIcon.setVisibility(visible ?VISIBLE:GONE);
        return this;
    }

    public MultipleItemView setTopLineVisible(boolean visible){
        topLine.setVisibility(visible ?VISIBLE:GONE);
        return this;
    }

    public MultipleItemView setRightTextColor(int resId){
        rightTextView.setTextColor(getResources().getColor(resId));
        rightEditText.setTextColor(getResources().getColor(resId));
        return this;
    }

    public MultipleItemView setRightTextSize(int size){
        rightTextView.setTextSize(size);
        rightEditText.setTextSize(size);
        return this;
    }

    /**
     * The same text goes to both the label and the editable field, so whichever one
     * setEditTextVisible leaves showing displays it.
     */
    public MultipleItemView setRightText(String txt){
        rightTextView.setText(txt);
        rightEditText.setText(txt);
        return this;
    }

    public MultipleItemView setRightIconResource(int resId){
        rightIcon.setBackgroundResource(resId);
        return this;
    }

    /**
     * The new params carry no margins, so setRightIconMargins must be called after this to keep
     * its margins.
     */
    public MultipleItemView setRightIconSize(int width, int height){
        rightIcon.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), width),
                DensityUtil.dp2px(getContext(), height)));

        return this;
    }

    public MultipleItemView setRightIconMargins(int l, int t, int r, int b){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightIcon.getLayoutParams();

        params.setMargins(DensityUtil.dp2px(getContext(), l), DensityUtil.dp2px(getContext(), t),
                DensityUtil.dp2px(getContext(), r), DensityUtil.dp2px(getContext(), b));

        return this;
    }

    public MultipleItemView setRightIconVisible(boolean visible){
        rightIcon.setVisibility(visible ?VISIBLE:GONE);
        return this;
    }

    /**
     * Removes everything in the right-hand container first, so afterwards it holds only view.
     */
    public MultipleItemView setRightContent(View view){
        rightContainer.removeAllViews();
        rightContainer.addView(view);
        return this;
    }

    public MultipleItemView setBottomLineVisible(boolean visible){
        bottomLine.setVisibility(visible ?VISIBLE:GONE);
        return this;
    }

    public MultipleItemView setContentPadding(int l, int t, int r, int b){
        contentLayout.setPadding(DensityUtil.dp2px(getContext(), l), DensityUtil.dp2px(getContext(), t),
                DensityUtil.dp2px(getContext(), r), DensityUtil.dp2px(getContext(), b));
        return this;
    }

    public MultipleItemView setContentPadding(int padding){
        return setContentPadding(padding, padding, padding, padding);
    }

    /**
     * Reads only the editable field, trimmed of surrounding whitespace; text shown in the plain
     * right label is not returned.
     */
    public String getRightTex(){
        return rightEditText.getText().toString().trim();
    }
}
