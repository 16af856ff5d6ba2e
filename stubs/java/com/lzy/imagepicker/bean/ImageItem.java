// Stands in for com.lzy.widget:imagepicker 0.6.x (not served): one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
