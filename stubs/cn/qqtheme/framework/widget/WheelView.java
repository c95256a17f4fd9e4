// Stand-in for AndroidPicker's WheelView: only the divider settings the pickers take.
package cn.qqtheme.framework.widget;

/**
 * Not a View here, unlike the library's drawn wheel widget.
 */
public class WheelView {

    public static class DividerConfig {
        public float thick = 1;
        public int color = 0xFF999999;
        public float ratio;

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }
}
