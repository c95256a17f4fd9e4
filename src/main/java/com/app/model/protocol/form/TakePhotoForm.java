/*
 * A Form subclass that adds no fields or methods of its own.
 */
package com.app.model.protocol.form;

import com.app.model.form.Form;

public class TakePhotoForm extends Form {
}
