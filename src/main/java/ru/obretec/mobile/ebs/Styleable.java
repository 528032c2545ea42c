package ru.obretec.mobile.ebs;

import ru.obretec.mobile.ebs.android.R;

/**
 * The attribute arrays of the app's own views, like R.styleable: the widgets read each attribute
 * by its index in these arrays.
 */
public final class Styleable {

    private Styleable() {
    }

    /** 0 text */
    public static final int[] UnorderedListItemView = {R.attr.text};

    /** 0 height, 1 num, 2 padding, 3 selectedColor, 4 unselectedColor */
    public static final int[] StoriesPageIndicator = {
        R.attr.height, R.attr.num, R.attr.padding, R.attr.selectedColor, R.attr.unselectedColor
    };

    /** 0 maxLength, 1 digits, 2 inputType, 3 hint, 4 notEditable, 5 singleLine, 6 title */
    public static final int[] InputLayout = {
        R.attr.maxLength, R.attr.digits, R.attr.inputType, R.attr.hint, R.attr.notEditable,
        R.attr.singleLine, R.attr.title
    };

    /**
     * 0 font, 1 leftImage, 2 leftImageGravity, 3 leftImageScaleType, 4 leftImageSize,
     * 5 marginBetweenLeftIconAndText, 6 marginBetweenRightIconAndText, 7 rightImage,
     * 8 rightImageGravity, 9 rightImageScaleType, 10 rightImageSize, 11 text, 12 textAppearance,
     * 13 textColor
     */
    public static final int[] ImageTextImageView = {
        R.attr.font, R.attr.leftImage, R.attr.leftImageGravity, R.attr.leftImageScaleType,
        R.attr.leftImageSize, R.attr.marginBetweenLeftIconAndText, R.attr.marginBetweenRightIconAndText,
        R.attr.rightImage, R.attr.rightImageGravity, R.attr.rightImageScaleType, R.attr.rightImageSize,
        R.attr.text, R.attr.textAppearance, R.attr.textColor
    };

    /** 0 message, 1 title */
    public static final int[] PersonalDataAgreementParagraphView = {R.attr.message, R.attr.title};
}
