package com.elvano.h5sdklib.imagepicker.bean;

import java.io.Serializable;

/**
 * 选中的一张图片
 */
public class ImageItem implements Serializable {
}
