// Stands in for com.lzy.widget:imagepicker 0.6.x (not served): only the crop shape names (no crop view here).
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
