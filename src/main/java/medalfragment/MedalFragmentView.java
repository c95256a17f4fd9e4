/*
 * The medal tab screen: shows a loaded page and a single medal's detail.
 */
package medalfragment;

import base.BaseView;

import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;

public interface MedalFragmentView extends BaseView {

    void onMedalsLoaded(MedalsListP p);

    void showMedalDetail(Medals medal);
}
