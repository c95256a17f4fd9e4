/*
 * Form holding a box name and a count; isMailBox is true only when boxName exactly equals one
 * fixed name, and false when it is null.
 */
package app.album;

import android.text.TextUtils;

import com.app.model.form.Form;

public class MailForm extends Form {

	//消息类型
	public String boxName;
	public int count;


	public boolean isMailBox(){

		return TextUtils.equals(boxName,"mail_box");
	}
}
