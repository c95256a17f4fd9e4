/*
 * Empty handler for the live dialog's popup request on dismiss.
 */
package k.i.w.i.m.upgrade_remind;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

public final class LiveUpgradeCallback extends RequestDataCallback<GeneralResultP> {

}
