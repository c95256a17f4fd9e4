/*
 * Marker type for the about-us screen's view; it adds nothing to BaseView.
 */
package aboutus;

import base.BaseView;

public interface AboutUsView extends BaseView {
}
