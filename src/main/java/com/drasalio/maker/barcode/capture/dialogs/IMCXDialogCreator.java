package com.drasalio.maker.barcode.capture.dialogs;

import android.app.Dialog;

/**
 * Implementers map an integer id to a Dialog; the id meanings are theirs to define.
 */
public interface IMCXDialogCreator {

	/**
	 * @param id
	 *            Dialog Identifier
	 * @return Dialog instance
	 */
	public Dialog createDialog(int id);

}
